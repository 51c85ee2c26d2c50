package pl.jalnenor.claritine.claritineallergy.tools;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for sizes set in code.
 */
public class DimensionUtils {

    /**
     * Converts density-independent pixels to whole screen pixels, e.g. 10 dp is 20 px at density
     * 2.0.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
