/*
 * Robolectric tests of the mood diary in MainActivity. Profiles and moods go straight into the
 * database through saveUser and saveMood. openDiary then launches the main screen through the
 * splash, waits for forecasts to load and opens the diary from the drawer. The calendar GridView
 * starts each week on Monday, with empty cells before the 1st, whose offset firstCell computes.
 * Assertions cover cells, good and bad day counters, the day dialog and the shared e-mail report.
 * All expectations come from the real current date, read into the fields below, and some branches
 * handle today being the 1st or the last day of a month.
 */
package pl.jalnenor.claritine.claritineallergy.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;
import com.rey.material.widget.Slider;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.api.model.bayer.Forecast;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.database.UserMoodDB;
import pl.jalnenor.claritine.claritineallergy.forecast.AllergyForecastFragment;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;

public class MoodDiaryFragmentTest extends AppTestCase {
    /**
     * Read once per test instance, which JUnit creates afresh for each test method. Month is
     * zero-based, as in Calendar.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH);
    private final int today = now.get(Calendar.DAY_OF_MONTH);

    @Test
    public void diaryShowsTheMonthRatesADayAndSharesTheReport() throws Exception {
        UserDB user = saveUser("Eva", true, 10, 1, 5, 2);
        user.setSex("female");
        user.save();
        saveMood(user, year, month, today, true);
        MainActivity activity = openDiary();
        Spinner spinner = (Spinner) activity.findViewById(R.id.mood_month_spinner);
        GridView grid = (GridView) activity.findViewById(R.id.calendar);

        // One spinner entry per month of the year, with the current month selected.
        assertEquals(12, spinner.getCount());
        assertEquals(month, spinner.getSelectedItemPosition());
        int first = firstCell(month);
        assertEquals("1", cell(grid, first).getValue());
        // Day d sits at position first + d - 1. For example, with first 2 and today 15, today's
        // cell is at position 16.
        View todayCell = grid.getAdapter().getView(first + today - 1, null, grid);
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.today).getVisibility());
        assertEquals(View.VISIBLE, todayCell.findViewById(R.id.mood_marker).getVisibility());
        // Today's row drawn again for another day gets the usual text colour back.
        int other = today == 1 ? first + 1 : first;
        TextView otherDay = (TextView) grid.getAdapter().getView(other, todayCell, grid).findViewById(R.id.day_value);
        assertEquals(activity.getColor(R.color.layout_text), otherDay.getCurrentTextColor());
        // The total counts the days of the month up to today.
        assertEquals("Celkem " + today, text(activity, R.id.all_counter));
        assertEquals("1", text(activity, R.id.good_mood_days_num));
        int full = activity.findViewById(R.id.mood_layout).getLayoutParams().width;
        // The good bar's width is the full width times good days over all days. With one good day,
        // full 300 and today 15, that is 300 / 15 = 20, using integer division.
        assertEquals(full / today, activity.findViewById(R.id.good_mood_layout).getLayoutParams().width);

        // Today's dialog lists allergen 5 (pollen today), past allergen 10 (no forecast) before it.
        grid.performItemClick(null, first + today - 1, first + today - 1);
        ListView allergens = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.allergen_forecast_listview);
        assertEquals(1, allergens.getAdapter().getCount());
        assertEquals(5L, ((Forecast) allergens.getAdapter().getItem(0)).getId());

        // The 1st is a past day (today on a 1st, which keeps the layout's header).
        grid.performItemClick(null, first, first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A past day gets a header in the female form for this profile. When today is the 1st, the
        // 1st is today and the layout's default question stays.
        assertEquals(today > 1 ? "Jak ses cítila?" : activity.getString(R.string.layout_mood_question),
                ((TextView) dialog.findViewById(R.id.header)).getText().toString());
        ((Slider) dialog.findViewById(R.id.mood_slider)).setValue(5, false);
        dialog.findViewById(R.id.add).performClick();
        assertTrue(cell(grid, first).isBad());
        assertEquals("1", text(activity, R.id.bad_mood_days_num));
        // When today is the 1st, rating the 1st replaces the good mood saved for today, so good
        // drops to 0.
        String good = today > 1 ? "1" : "0";
        assertEquals(good, text(activity, R.id.good_mood_days_num));

        MenuItem share = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_share);
        assertTrue(share.isVisible());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an e-mail intent whose text lists the counts and each bad day with its
        // date and rating, with lines separated by CRLF.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The 1st of the current month, formatted with the default locale to match the report's
        // date line.
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        assertTrue(report, report.contains("Dny: " + today + "\r\n\r\nDobrý: " + good + "\r\n"));
        assertTrue(report, report.contains("Špatný: 1\r\n"
                + new SimpleDateFormat("dd. MMMM yyyy").format(firstDay.getTime()) + ", hodnocení - 5"));

        // A later day: tomorrow, or the 1st of next month on a month's last day (none after 31 December).
        Dialog last = ShadowDialog.getLatestDialog();
        boolean monthEnd = today == now.getActualMaximum(Calendar.DAY_OF_MONTH);
        // On a month's last day, tomorrow falls in the next month, which is shown first and has no
        // days counted yet. The spinner holds only this year's months, so December is not
        // advanced, and the click lands on the cell after the 31st.
        if (monthEnd && month < 11) {
            select(spinner, month + 1);
            assertEquals("Celkem 0", text(activity, R.id.all_counter));
        }
        int later = monthEnd && month < 11 ? firstCell(month + 1) : first + today;
        grid.performItemClick(null, later, later);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void countersCountTheShownMonthOfTheCurrentProfileOnly() throws Exception {
        // The previous month, or February in January, so the month always stays within this year.
        int otherMonth = month == 0 ? 1 : month - 1;
        // This profile has moods on the same days, but the diary opened later belongs to the
        // profile saved with true, and these must not count.
        UserDB other = saveUser("Jan", false);
        saveMood(other, year, month, 1, true);
        saveMood(other, year, month, 2, false);
        UserDB user = saveUser("Eva", true);
        saveMood(user, year, month, 1, true);
        saveMood(user, year, month, 2, false);
        saveMood(user, year, month, 3, false);
        saveMood(user, year, otherMonth, 1, true);
        // Same month and day range but last year, so it must be excluded by year.
        saveMood(user, year - 1, month, 4, true);
        MainActivity activity = openDiary();
        Spinner spinner = (Spinner) activity.findViewById(R.id.mood_month_spinner);

        // Current month: good on the 1st, bad on the 2nd and 3rd. The other month has only one
        // good day, and switching back restores the first counts.
        assertCounters(activity, "1", "2");
        select(spinner, otherMonth);
        assertCounters(activity, "1", "0");
        select(spinner, month);
        assertCounters(activity, "1", "2");
    }

    @Test
    public void aProfileWithoutSexRatesAPastDayUnderTheMensHeader() throws Exception {
        UserDB user = saveUser("Anonymní", true);
        user.setSex(null);
        user.save();
        MainActivity activity = openDiary();
        GridView grid = (GridView) activity.findViewById(R.id.calendar);

        grid.performItemClick(null, firstCell(month), firstCell(month));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null sex falls back to the male header. On the 1st, the clicked day is today and keeps
        // the default question.
        assertEquals(activity.getString(today > 1 ? R.string.how_did_you_feel_man : R.string.layout_mood_question),
                ((TextView) dialog.findViewById(R.id.header)).getText().toString());
    }

    private static MainActivity openDiary() throws Exception {
        // Reset so that the wait below sees forecasts loaded by this launch and not by an earlier
        // test.
        AllergyForecastFragment.currentForecasts = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launchSplash(new Intent())).setup().get();
        waitFor(() -> AllergyForecastFragment.currentForecasts != null);
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_mood_diary));
        // Gives the main looper 400 ms, so that delayed work after the drawer selection runs
        // before the caller reads views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    private static void select(Spinner spinner, int position) {
        // Selects without animation, then runs the main looper for 50 ms so that the selection
        // listener updates the counters.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Grid position of the 1st of a month of this year in a Monday-first week. */
    private int firstCell(int shownMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, shownMonth, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and adding 5 modulo 7 maps Monday (2)
        // to 0 and Sunday (1) to 6.
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static CalendarItem cell(GridView grid, int position) {
        return (CalendarItem) grid.getAdapter().getItem(position);
    }

    private static void assertCounters(MainActivity activity, String good, String bad) {
        assertEquals(good, text(activity, R.id.good_mood_days_num));
        assertEquals(bad, text(activity, R.id.bad_mood_days_num));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void saveMood(UserDB user, int year, int month, int day, boolean good) {
        Calendar midnight = Calendar.getInstance();
        // Clearing first removes the time of day and milliseconds, so the timestamp is local
        // midnight of the given date.
        midnight.clear();
        midnight.set(year, month, day);
        UserMoodDB mood = new UserMoodDB();
        mood.setUserId(user.getId());
        mood.setTimestamp(midnight.getTimeInMillis());
        mood.setYear(year);
        mood.setMonth(month);
        mood.setDay(day);
        // Both the number and the flag are set. The diary's counters in these tests follow the
        // good or bad flag.
        mood.setMoodNumber(good ? 2 : 8);
        mood.setMood(good);
        mood.save();
    }
}
