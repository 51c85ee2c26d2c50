/*
 * Drives the profile editor through its form and checks what it writes to the database. Both tests
 * seed users and run the splash flow first. They then open EditUserActivity through open with the
 * user's id, change fields and press the save menu item. Afterwards they read UserDB,
 * UserAllergenDB and CityDB rows back with Select queries. star sets an allergen's level by
 * tapping a star in that allergen's list row, and levels turns the stored allergen rows into an
 * allergen-id-to-level map for the assertions.
 */
package pl.jalnenor.claritine.claritineallergy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;

public class EditUserFragmentTest extends AppTestCase {

    @Test
    public void loadsTheProfileAndSavesItsChanges() throws Exception {
        UserDB eva = saveUser("Eva", true, 23, 2);
        eva.setNotofications(true);
        eva.save();
        launchSplash(new Intent());
        // Read before the editor opens, so the city field can be compared with whatever city the
        // splash flow left selected.
        String oldCity = AllergyRepository.getInstance(RuntimeEnvironment.getApplication()).getSelectedCity().getName();
        EditUserActivity activity = open(eva);

        EditText name = activity.findViewById(R.id.user_name);
        Spinner year = activity.findViewById(R.id.birthyear_spinner);
        Switch notifications = activity.findViewById(R.id.notification_button);
        AutoCompleteTextView city = activity.findViewById(R.id.city_autocomplete);
        assertEquals("Eva", name.getText().toString());
        assertEquals("1990", year.getSelectedItem());
        // The selected sex button is shown by a blue background, so the test reads the
        // ColorDrawable's colour rather than a checked state.
        assertEquals(ContextCompat.getColor(activity, R.color.blue),
                ((ColorDrawable) activity.findViewById(R.id.female).getBackground()).getColor());
        assertTrue(notifications.isChecked());
        assertEquals(oldCity, city.getText().toString());

        name.setText("Petr");
        // Index 85 must hold "1985", since the saved birth year is asserted to be 1985 below.
        year.setSelection(85);
        activity.findViewById(R.id.male).performClick();
        notifications.setChecked(false);
        // Raises allergen 26 to level 3 while allergen 23 keeps level 2, so the saved map must
        // hold both.
        star(activity, 26, R.id.allergen_level3);
        // The test waits until the suggestion adapter has exactly one match, so list position 0 is
        // the expected city. Idling the main looper between steps lets the popup and the selection
        // settle before performCompletion copies the choice into the field.
        city.setText("Brn");
        waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 1);
        city.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        city.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        city.performCompletion();
        shadowOf(activity).clickMenuItem(R.id.action_save_user);

        UserDB saved = new Select().from(UserDB.class).where("id = ?", eva.getId()).executeSingle();
        assertEquals("Petr", saved.getName());
        assertEquals(1985, saved.getBirthYear());
        assertEquals("male", saved.getSex());
        assertFalse(saved.isNotofications());
        Map<Integer, Integer> levels = new HashMap<>();
        levels.put(23, 2);
        levels.put(26, 3);
        assertEquals(levels, levels(eva));
        // Saving a city must leave exactly one row flagged selected, so the old city loses its
        // flag.
        List<CityDB> selected = new Select().from(CityDB.class).where("selected = ?", true).execute();
        assertEquals(1, selected.size());
        assertEquals("Brno", selected.get(0).getName());
        // The repository's cached user must be refreshed too, not only the table row.
        assertEquals("Petr", AllergyRepository.getInstance(activity).getUser().getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesAllergensAboveZeroOrAllWhenNoneIs() throws Exception {
        saveUser("Anna", true);
        UserDB eva = saveUser("Eva", false, 23, 1);
        launchSplash(new Intent());
        int allergens = new Select().from(AllergenDB.class).count();

        // Allergen 23 is already at level 1. Tapping that same star is expected to leave no
        // allergen above zero, and the save then stores a row for every allergen, all at level 0.
        EditUserActivity activity = open(eva);
        star(activity, 23, R.id.allergen_level1);
        shadowOf(activity).clickMenuItem(R.id.action_save_user);
        Map<Integer, Integer> levels = levels(eva);
        assertEquals(allergens, levels.size());
        assertEquals(Collections.singleton(0), new HashSet<>(levels.values()));

        // A second edit with one allergen above zero must replace the earlier rows, leaving only
        // allergen 15 at level 2.
        activity = open(eva);
        star(activity, 15, R.id.allergen_level2);
        shadowOf(activity).clickMenuItem(R.id.action_save_user);
        Map<Integer, Integer> expected = new HashMap<>();
        expected.put(15, 2);
        assertEquals(expected, levels(eva));
    }

    /**
     * setup drives the activity to resumed, and idling the main looper runs the work it posted, so
     * the form is filled when this returns.
     */
    private static EditUserActivity open(UserDB user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class);
        intent.putExtra("userId", user.getId());
        EditUserActivity activity = Robolectric.buildActivity(EditUserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a star in the allergen list row of the given allergen. */
    private static void star(EditUserActivity activity, int allergenId, int starId) {
        ListView list = activity.findViewById(R.id.choose_allergen_level_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out rows are children, so child i shows adapter position firstVisible + i.
            // An allergen scrolled out of view is not found and fails the test with an
            // AssertionError.
            int position = list.getFirstVisiblePosition() + i;
            if (((AllergenDB) list.getItemAtPosition(position)).getAllergenId() == allergenId) {
                list.getChildAt(i).findViewById(starId).performClick();
                return;
            }
        }
        throw new AssertionError("no row for allergen " + allergenId);
    }

    /**
     * Keyed by allergen id; if two rows shared an id, the last one read would win.
     */
    private static Map<Integer, Integer> levels(UserDB user) {
        Map<Integer, Integer> levels = new HashMap<>();
        List<UserAllergenDB> rows = new Select().from(UserAllergenDB.class).where("userId = ?", user.getId()).execute();
        for (UserAllergenDB row : rows) {
            levels.put(row.getAllergenId(), row.getAllergyLevel());
        }
        return levels;
    }
}
