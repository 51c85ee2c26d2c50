/*
 * One test of the calendar screen: an active profile is saved, the splash routes into
 * MainActivity, and screen "4" is shown. The chart's visible lines and the allergen list then have
 * to agree with the region's set of allergens. A tap on a row's status icon works in one of two
 * ways. For an allergen missing from the calendar it opens an info dialog. For a present allergen
 * it toggles both the row's tick and the chart line, so the chart and the adapter share that
 * state.
 */
package pl.jalnenor.claritine.claritineallergy.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;

public class CalendarFragmentTest extends AppTestCase {

    /** Allergens of the selected city's region are ticked and charted; a tick toggles its line. */
    @Test
    public void calendarTicksAndChartsTheRegionsAllergensAndTogglesLines() throws Exception {
        // The trailing ints are id, level pairs, so this profile has allergen 5 at level 2.
        saveUser("Jana", true, 5, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchSplash(new Intent())).setup().get();
        // Idling commits the fragment transaction, so the main_container fragment and its view
        // exist when they are looked up.
        main.showScreen("4");
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        CalendarChartView chart = page.findViewById(R.id.calendar_chart);
        ListView list = page.findViewById(R.id.calendar_allergens);
        ListAdapter adapter = list.getAdapter();
        int grey = main.getResources().getColor(R.color.grey_day);

        // region 1 (Praha) in calendar.json
        Set<Integer> inCalendar = Set.of(5, 6, 7, 8, 9, 10, 14, 15, 16, 18, 19, 21, 24, 25, 27);
        // At start, exactly the region's 15 allergens are charted, no more and no fewer.
        assertEquals(inCalendar, new HashSet<>(chart.getVisibleLines()));
        // The list holds 23 allergens, more than the calendar's 15, so some rows must be of the
        // missing kind.
        assertEquals(23, adapter.getCount());
        View hazelRow = null;
        int hazel = -1;
        View missingRow = null;
        // Each row is checked: a present allergen shows "✓" and a dot in its own chart colour, and
        // an absent one shows "∗" with the grey dot. missingRow ends as the last absent row, and
        // hazel keeps the position of allergen 5.
        for (int i = 0; i < adapter.getCount(); i++) {
            AllergenDB allergen = (AllergenDB) adapter.getItem(i);
            View row = adapter.getView(i, null, list);
            int dot = ((ColorDrawable) ((ImageView) row.findViewById(R.id.allergen_chart_status)).getDrawable()).getColor();
            boolean present = inCalendar.contains(allergen.getAllergenId());
            assertEquals(allergen.getName(), present ? "✓" : "∗", text(row, R.id.allergen_tick));
            if (present) {
                assertNotEquals(grey, dot);
                assertEquals(allergen.getChartColor(), dot);
            } else {
                assertEquals(grey, dot);
                missingRow = row;
            }
            if (allergen.getAllergenId() == 5) {
                hazelRow = row;
                hazel = i;
            }
        }

        // Tapping the icon of an absent allergen opens a message dialog instead of toggling
        // anything.
        missingRow.findViewById(R.id.allergen_chart_status).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(main.getString(R.string.allergen_missing_from_calendar),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());

        hazelRow.findViewById(R.id.allergen_chart_status).performClick();
        assertEquals("", text(hazelRow, R.id.allergen_tick));
        assertFalse(chart.getVisibleLines().contains(5));
        // drawn again, as after a scroll, the row keeps its untick
        hazelRow = adapter.getView(hazel, hazelRow, list);
        assertEquals("", text(hazelRow, R.id.allergen_tick));
        hazelRow.findViewById(R.id.allergen_chart_status).performClick();
        assertEquals("✓", text(hazelRow, R.id.allergen_tick));
        assertTrue(chart.getVisibleLines().contains(5));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
