package pl.jalnenor.claritine.claritineallergy.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Chart of the calendar: one line per allergen, its level (0-3) in each of the 36 month decades.
 *
 */
public class CalendarChartView extends View {
    /** Twelve months of three decades each. */
    public static final int POINTS = 36;
    private static final int MAX_LEVEL = 3;

    private final Map<Integer, int[]> levels = new HashMap<>();
    private final Map<Integer, Integer> colors = new HashMap<>();
    // Ids of the lines drawn, in the order they were added.
    private final Set<Integer> visible = new LinkedHashSet<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    public CalendarChartView(Context context) {
        this(context, null);
    }

    public CalendarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Adds a shown line of the allergen; levels holds one value per decade, index
     * (month - 1) * 3 + (decade - 1).
     */
    public void addLine(int allergenId, int[] allergenLevels, int color) {
        levels.put(allergenId, allergenLevels);
        colors.put(allergenId, color);
        visible.add(allergenId);
        invalidate();
    }

    /**
     * Shows or hides the line added for the allergen.
     */
    public void setLineVisible(int allergenId, boolean show) {
        if (show) {
            visible.add(allergenId);
        } else {
            visible.remove(allergenId);
        }
        invalidate();
    }

    /**
     * Ids of the allergens whose lines are drawn.
     */
    public Set<Integer> getVisibleLines() {
        return visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float labelHeight = textPaint.getTextSize() + 4 * density;
        float top = 4 * density;
        float bottom = getHeight() - labelHeight;
        float slot = getWidth() / (float) POINTS;
        float step = (bottom - top) / MAX_LEVEL;

        // month grid and numbers, one column of three decades each
        for (int m = 0; m <= 12; m++) {
            canvas.drawLine(m * 3 * slot, top, m * 3 * slot, bottom, gridPaint);
            if (m < 12) {
                canvas.drawText(String.valueOf(m + 1), (m * 3 + 1.5f) * slot, getHeight() - 2 * density, textPaint);
            }
        }
        for (int l = 0; l <= MAX_LEVEL; l++) {
            canvas.drawLine(0, bottom - l * step, getWidth(), bottom - l * step, gridPaint);
        }

        for (Integer id : visible) {
            int[] line = levels.get(id);
            path.reset();
            for (int i = 0; i < POINTS; i++) {
                float x = (i + 0.5f) * slot;
                float y = bottom - line[i] * step;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(colors.get(id));
            canvas.drawPath(path, linePaint);
        }
    }
}
