/*
 * Exercises the profile list on the settings page inside MainActivity: listing, deleting by swipe
 * and opening the editor by tap. openSettings runs the splash flow, starts MainActivity with the
 * intent the splash produced and selects the settings menu entry. drag replays a touch gesture on
 * one row, and swipeAndDelete follows a swipe by clicking the single delete view that must then
 * appear. After each action the main looper clock is advanced with idle, so animations and posted
 * work finish before the list and the database are checked.
 */
package pl.jalnenor.claritine.claritineallergy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.database.UserMoodDB;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;

public class ProfileChooseFragmentTest extends AppTestCase {

    @Test
    public void listsProfilesDeletesOneBySwipeAndTapOpensEditProfile() throws Exception {
        UserDB eva = saveUser("Eva", true, 5, 2);
        UserDB petr = saveUser("Petr", false, 5, 1);
        // Eva is saved first and active, so she is expected in row 0 and Petr in row 1.
        MainActivity activity = openSettings();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Eva", "Petr"), names(list));

        swipeAndDelete(list, 1);
        assertEquals(Arrays.asList("Eva"), names(list));
        assertNull(user(petr));
        assertTrue(user(eva).isActive());

        // Same gesture without horizontal movement, which acts as a tap.
        drag(list, 0, false);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditUserActivity.class.getName(), edit.getComponent().getClassName());
        // The id travels as a long extra; using 0 as the default makes a missing extra fail the
        // comparison.
        assertEquals((long) eva.getId(), edit.getLongExtra("userId", 0));

        // back on the forecast page, the active profile keeps its allergen rows
        activity.onBackPressed();
        // The forecast list is expected to show one row, the active profile's single allergen,
        // which shows that deleting Petr left Eva's rows in place.
        waitFor(() -> {
            ListView forecast = activity.findViewById(R.id.allergen_forecast_listview);
            return forecast != null && forecast.getAdapter() != null && forecast.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void deletingTheActiveProfilePassesTheFlagToANeighbourAndRemovesItsRows() throws Exception {
        // Eva sits between Anna and Petr, so deleting row 1 shows which neighbour receives the
        // active flag.
        UserDB anna = saveUser("Anna", false, 5, 1);
        UserDB eva = saveUser("Eva", true, 5, 2, 8, 3);
        UserDB petr = saveUser("Petr", false);
        // Anna gets one mood row and Eva two, so the counts below tell whose rows were removed.
        mood(anna);
        mood(eva);
        mood(eva);
        MainActivity activity = openSettings();
        ListView list = activity.findViewById(R.id.listView);

        swipeAndDelete(list, 1);
        assertNull(user(eva));
        assertTrue(user(petr).isActive());
        assertFalse(user(anna).isActive());
        assertEquals("Petr", AllergyRepository.getInstance(activity).getUser().getName());
        assertEquals(0, new Select().from(UserAllergenDB.class).where("userId = ?", eva.getId()).count());
        assertEquals(0, new Select().from(UserMoodDB.class).where("userId = ?", eva.getId()).count());
        assertEquals(1, new Select().from(UserAllergenDB.class).where("userId = ?", anna.getId()).count());
        assertEquals(1, new Select().from(UserMoodDB.class).where("userId = ?", anna.getId()).count());

        // the last row hands the flag back to the one before it
        swipeAndDelete(list, 1);
        assertNull(user(petr));
        assertTrue(user(anna).isActive());
        assertEquals("Anna", AllergyRepository.getInstance(activity).getUser().getName());
    }

    @Test
    public void theLastProfileIsNotDeleted() throws Exception {
        UserDB eva = saveUser("Eva", true, 5, 2);
        saveUser("Petr", false);
        MainActivity activity = openSettings();
        ListView list = activity.findViewById(R.id.listView);
        swipeAndDelete(list, 1);

        // The delete view still appears because this list was opened with two profiles. Clicking
        // it must only show the toast and keep Eva with her allergen row.
        swipeAndDelete(list, 0);
        assertEquals(activity.getString(R.string.user_delete_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Eva"), names(list));
        assertTrue(user(eva).isActive());
        assertEquals(1, new Select().from(UserAllergenDB.class).where("userId = ?", eva.getId()).count());

        // opened with one profile, the list offers no delete at all
        selectSettings(activity);
        list = activity.findViewById(R.id.listView);
        drag(list, 0, true);
        assertTrue(deleteViews(list).isEmpty());
    }

    private MainActivity openSettings() throws Exception {
        Intent main = launchSplash(new Intent());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        selectSettings(activity);
        return activity;
    }

    private static void selectSettings(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        // 400 ms of main looper time lets the fragment change finish before the list is looked up.
        idle(400);
    }

    private static void swipeAndDelete(ListView list, int row) {
        drag(list, row, true);
        List<View> delete = deleteViews(list);
        assertEquals(1, delete.size());
        delete.get(0).performClick();
        // Gives the deletion and the list refresh 100 ms to run.
        idle(100);
    }

    /** A left swipe across the row, or a plain tap on it. */
    private static void drag(ListView list, int row, boolean swipe) {
        View view = list.getChildAt(row);
        // Touches the row's vertical centre. A swipe runs from 20 px left of the right edge to x =
        // 20, so on a 480 px wide list it covers 440 px leftward.
        float y = view.getTop() + view.getHeight() / 2f;
        float x = list.getWidth() - 20;
        float toX = swipe ? 20 : x;
        long t = SystemClock.uptimeMillis();
        // The three events are stamped 0, 20 and 40 ms after t. The 1000 ms idle afterwards lets
        // the swipe animation and any click handling finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
        idle(1000);
    }

    private static List<View> deleteViews(ListView list) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the delete string, ignoring case, so
        // a row only counts once its delete control is visible.
        list.findViewsWithText(found, list.getContext().getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Reads only laid-out rows, which works as long as every profile fits on screen.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static UserDB user(UserDB user) {
        return new Select().from(UserDB.class).where("id = ?", user.getId()).executeSingle();
    }

    private static void mood(UserDB user) {
        UserMoodDB mood = new UserMoodDB();
        mood.setUserId(user.getId());
        mood.setMoodNumber(3);
        mood.save();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
