/*
 * Checks the mood dialog opened from the toolbar's mood action. startMain clears the static
 * forecast list and waits until the main screen has loaded it again. openMoodDialog fires the menu
 * action and returns the latest dialog. rate sets the slider and clicks add. Results are read from
 * the UserMoodDB row of the chosen profile, stored under today's local midnight, and from the
 * resource id of the toolbar icon. The tests show which allergens the dialog lists, where the good
 * and bad boundary lies, that saving again updates the one row, and that another profile's row
 * stays unchanged.
 */
package pl.jalnenor.claritine.claritineallergy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;
import com.rey.material.widget.Slider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.database.UserMoodDB;
import pl.jalnenor.claritine.claritineallergy.forecast.AllergyForecastFragment;

public class MoodDialogTest extends AppTestCase {

    @Test
    public void moodDialogSavesTodaysMoodAndShowsItAgain() throws Exception {
        UserDB user = saveUser("Eva", true, 10, 1, 5, 2, 8, 1);
        MainActivity activity = startMain();
        // With no mood saved for today, the icon is the not-specified one.
        assertEquals(R.drawable.mood_not_specified, moodIcon(activity));

        Dialog dialog = openMoodDialog(activity);
        // The header uses SimpleDateFormat with the default locale, as the dialog is expected to.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), text(dialog, R.id.header_today));
        // Allergen 5 has pollen today in the feed; allergen 8 has concentration 0 and 10 no forecast.
        ListView allergens = (ListView) dialog.findViewById(R.id.allergen_forecast_listview);
        assertEquals(1, allergens.getAdapter().getCount());
        View row = allergens.getAdapter().getView(0, null, allergens);
        assertEquals("A5", ((TextView) row.findViewById(R.id.forecast_allergen_name)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.forecast_level)).getText().toString());
        rate(dialog, 7);

        // The row's timestamp is today's local midnight, not the time of saving.
        UserMoodDB mood = todaysMood(user);
        assertEquals(todayMidnight(), mood.getTimestamp());
        assertEquals(7, mood.getMoodNumber());
        // A rating of 7 is stored as not a good mood, and the toolbar switches to the bad icon.
        assertFalse(mood.isMood());
        assertEquals(R.drawable.user_mood_bad, moodIcon(activity));
        Dialog again = openMoodDialog(activity);
        // Reopening the dialog loads the saved value into the slider and shows the view for that
        // value.
        assertEquals(7, ((Slider) again.findViewById(R.id.mood_slider)).getValue());
        assertEquals(View.VISIBLE, again.findViewById(R.id.mood_7).getVisibility());
    }

    @Test
    public void fourIsGoodFiveIsBadAndSavingAgainUpdatesTheProfilesOneRow() throws Exception {
        // A row for another profile dated today, with value 9, must not be loaded into this
        // profile's dialog or changed by its saves.
        UserDB other = saveUser("Jan", false);
        UserMoodDB theirs = new UserMoodDB();
        theirs.setUserId(other.getId());
        theirs.setTimestamp(todayMidnight());
        theirs.setMoodNumber(9);
        theirs.save();
        UserDB user = saveUser("Eva", true);
        MainActivity activity = startMain();

        Dialog first = openMoodDialog(activity);
        // The slider starts at 0 because this profile has no row yet, even though the other
        // profile has one for today.
        assertEquals(0, ((Slider) first.findViewById(R.id.mood_slider)).getValue());
        rate(first, 5);
        assertFalse(todaysMood(user).isMood());
        assertEquals(R.drawable.user_mood_bad, moodIcon(activity));
        // 5 is stored as a bad mood and 4 as a good one, so the boundary lies between them.
        rate(openMoodDialog(activity), 4);
        assertTrue(todaysMood(user).isMood());
        assertEquals(R.drawable.user_mood, moodIcon(activity));

        // Still one row after two saves, so the second save updated the row instead of adding one.
        assertEquals(1, new Select().from(UserMoodDB.class).where("userId = ?", user.getId()).count());
        UserMoodDB theirsAfter = new Select().from(UserMoodDB.class).where("userId = ?", other.getId()).executeSingle();
        assertEquals(9, theirsAfter.getMoodNumber());
    }

    /** Starts the main screen as the splash routes to it and waits for today's forecast rows. */
    private static MainActivity startMain() throws Exception {
        // Resetting the static list first makes the wait below detect this launch's load, not a
        // value left by an earlier test.
        AllergyForecastFragment.currentForecasts = null;
        Intent next = launchSplash(new Intent());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> AllergyForecastFragment.currentForecasts != null);
        return activity;
    }

    private static Dialog openMoodDialog(MainActivity activity) {
        // performIdentifierAction fires the menu item as a tap would, which is expected to show
        // the dialog at once.
        toolbar(activity).getMenu().performIdentifierAction(R.id.action_mood, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static void rate(Dialog dialog, int value) {
        ((Slider) dialog.findViewById(R.id.mood_slider)).setValue(value, false);
        dialog.findViewById(R.id.add).performClick();
    }

    private static int moodIcon(MainActivity activity) {
        // getCreatedFromResId gives the drawable resource the icon was built from, so icons are
        // compared by resource id.
        return shadowOf(toolbar(activity).getMenu().findItem(R.id.action_mood).getIcon()).getCreatedFromResId();
    }

    private static Toolbar toolbar(MainActivity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    private static UserMoodDB todaysMood(UserDB user) {
        return new Select().from(UserMoodDB.class).where("userId = ?", user.getId())
                .and("timestamp = ?", todayMidnight()).executeSingle();
    }

    private static long todayMidnight() {
        Calendar now = Calendar.getInstance();
        Calendar midnight = Calendar.getInstance();
        // clear() resets every field, so hours, minutes, seconds and milliseconds stay 0; any time
        // on a given day gives 00:00:00.000 of that day in the default time zone.
        midnight.clear();
        midnight.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        return midnight.getTimeInMillis();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
