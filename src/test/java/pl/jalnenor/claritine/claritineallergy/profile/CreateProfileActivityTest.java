/*
 * Robolectric tests of the profile-creation wizard. CreateProfileActivity shows its pages in a
 * CustomViewPager, as child fragments of the fragment in main_container. The tests move between
 * pages with forward, start and skip buttons, check the pager position and toolbar title after
 * each step, and finally query the rows saved through ActiveAndroid Select. The positions seen are
 * 5 for the intro, 0 for the profile form, 1 for allergy strength, 2 for another profile, 3 for
 * location and 4 for welcome. Every helper reads the activity field, so each test sets it first,
 * either through startFromSplash or by building the activity itself. Each click is followed by
 * idling the main looper.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.location.LocationFragment;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

public class CreateProfileActivityTest extends AppTestCase {

    /**
     * Null until a test starts the wizard. Every helper below dereferences it.
     */
    private CreateProfileActivity activity;

    @Test
    public void firstProfileGoesThroughEveryPageToTheMainScreen() throws Exception {
        startFromSplash();
        // A first launch opens on the intro page with the rules dialog showing, and accepting the
        // rules is stored in preferences.
        assertPage(5, "Úvod");
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.accept_button).performClick();
        assertFalse(rules.isShowing());
        assertTrue(AppPreferences.getInstance(activity).getRulesAccepted());
        click(PreProfileFragment.class, R.id.start_button);

        assertPage(0, "Údaje profilu");
        fillForm("Jana", "1985", R.id.female);
        click(CreateProfileFragment.class, R.id.forward);

        assertPage(1, "Síla alergie");
        // Rates the first allergen row at level 2, which later appears as the only saved allergen
        // row.
        star(0, R.id.allergen_level2).performClick();
        click(ChooseAllergensFragment.class, R.id.forward);
        // Forward on the allergen page asks about pollen alerts. The positive answer is saved as
        // notifications on.
        answerNotifications(AlertDialog.BUTTON_POSITIVE);

        assertPage(2, "Další profil");
        click(CreateAdditionalProfileFragment.class, R.id.forward);

        assertPage(3, "Lokalita");
        AutoCompleteTextView city = (AutoCompleteTextView) page(LocationFragment.class).findViewById(R.id.city_autocomplete);
        city.requestFocus();
        city.setText("Brn");
        // The city filter runs asynchronously, so this waits until exactly one suggestion matches
        // "Brn".
        waitFor(() -> city.getAdapter().getCount() == 1);
        city.showDropDown();
        idle();
        city.setListSelection(0);
        // Selecting the suggestion and completing it, as a tap in the list would, marks the city
        // as chosen. Typed text alone is refused, as the skip test shows.
        city.performCompletion();
        click(LocationFragment.class, R.id.forward);

        assertPage(4, "");
        // The welcome page has an empty title and hides skip.
        assertEquals(View.GONE, activity.findViewById(R.id.skip).getVisibility());
        assertEquals("Vítejte, Jana", text(WelcomeFragment.class, R.id.user_welcome));
        click(WelcomeFragment.class, R.id.start_button);

        // Start on the welcome page opens MainActivity and finishes the wizard.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        UserDB user = new Select().from(UserDB.class).executeSingle();
        assertEquals("Jana 1985 female", user.getName() + " " + user.getBirthYear() + " " + user.getSex());
        assertTrue(user.isActive());
        assertTrue(user.isNotofications());
        List<UserAllergenDB> rows = new Select().from(UserAllergenDB.class).execute();
        assertEquals(1, rows.size());
        // With one allergen rated, only that allergen gets a row, unlike the 23 rows stored when
        // none is rated.
        assertEquals("Ambrozie 2 " + user.getId(), rows.get(0).getAllergenName() + " " + rows.get(0).getAllergyLevel() + " " + rows.get(0).getUserId());
        assertEquals("Brno", new Select().from(CityDB.class).where("selected = ?", true).<CityDB>executeSingle().getName());
    }

    @Test
    public void additionalProfileFromBothPlusButtonsIsSavedInactiveAndCloses() throws Exception {
        saveUser("Eva", true, 5, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchSplash(new Intent())).setup().get();
        idle();
        // The user chooser opened from users_count holds one plus button, and the settings screen
        // shown with "8" holds the other. Each click starts the wizard.
        main.findViewById(R.id.users_count).performClick();
        idle();
        main.findViewById(R.id.create_additional_profile_button).performClick();
        idle();
        Intent fromChooser = shadowOf(main).getNextStartedActivity();
        main.showScreen("8");
        idle();
        main.findViewById(R.id.create_additional_profile_button).performClick();
        idle();
        Intent fromSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateProfileActivity.class.getName(), fromSettings.getComponent().getClassName());
        assertTrue(fromSettings.getBooleanExtra(CreateProfileActivity.EXTRA_ANOTHER_PROFILE, false));

        // Started with the chooser's intent, the wizard opens directly on the form page with skip
        // hidden and the sex label reset.
        activity = Robolectric.buildActivity(CreateProfileActivity.class, fromChooser).setup().get();
        idle();
        assertPage(0, "Údaje profilu");
        assertEquals(View.GONE, activity.findViewById(R.id.skip).getVisibility());
        assertEquals("Pohlaví osoby", text(CreateProfileFragment.class, R.id.sext_tv));
        fillForm("Petr", "2010", R.id.male);
        click(CreateProfileFragment.class, R.id.forward);
        assertPage(1, "Síla alergie");
        // The allergen page names the profile being created.
        assertEquals("Zvolte sílu alergie pro profil Petr.", text(ChooseAllergensFragment.class, R.id.choose_allergen_level_info));
        star(1, R.id.allergen_level3).performClick();
        click(ChooseAllergensFragment.class, R.id.forward);
        answerNotifications(AlertDialog.BUTTON_NEGATIVE);
        assertPage(2, "Další profil");
        // For an extra profile, forward on this page closes the wizard instead of going to the
        // location page.
        click(CreateAdditionalProfileFragment.class, R.id.forward);

        assertTrue(activity.isFinishing());
        UserDB petr = new Select().from(UserDB.class).where("name = ?", "Petr").executeSingle();
        // The extra profile is saved inactive, and the existing profile stays the only active one.
        assertFalse(petr.isActive());
        assertEquals("Eva", new Select().from(UserDB.class).where("active = ?", true).executeSingle().getName());
        List<UserAllergenDB> rows = new Select().from(UserAllergenDB.class).where("userId = ?", petr.getId()).execute();
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getAllergyLevel());
    }

    @Test
    public void formForwardShowsTheErrorDialogUntilNameYearAndSexAreGiven() throws Exception {
        startFromSplash();
        activity.findViewById(R.id.skip).performClick();
        idle();
        assertPage(0, "Údaje profilu");

        // Four rejected forms: nothing filled in, no sex, an empty name, and the year entry that
        // is not a year. fillForm never clears a sex once chosen.
        click(CreateProfileFragment.class, R.id.forward);
        assertFormError();
        fillForm("Jana", "1985", 0);
        click(CreateProfileFragment.class, R.id.forward);
        assertFormError();
        fillForm("", "1985", R.id.male);
        click(CreateProfileFragment.class, R.id.forward);
        assertFormError();
        fillForm("Jana", "Rok narození", R.id.male);
        click(CreateProfileFragment.class, R.id.forward);
        assertFormError();

        fillForm("Jana", "1985", R.id.male);
        click(CreateProfileFragment.class, R.id.forward);
        assertPage(1, "Síla alergie");
    }

    @Test
    public void starsSetLevelsAndWithNoneRatedEveryAllergenIsStoredBeforeTheNextProfile() throws Exception {
        startFromSplash();
        activity.findViewById(R.id.skip).performClick();
        idle();
        fillForm("Jana", "1985", R.id.female);
        click(CreateProfileFragment.class, R.id.forward);

        assertEquals("---", stars(0));
        // Tapping star n fills stars 1 to n. Tapping the top filled star again keeps a level of 2
        // or more, but from +-- the single star clears back to ---.
        star(0, R.id.allergen_level3).performClick();
        assertEquals("+++", stars(0));
        star(0, R.id.allergen_level1).performClick();
        assertEquals("+--", stars(0));
        star(0, R.id.allergen_level2).performClick();
        assertEquals("++-", stars(0));
        star(0, R.id.allergen_level2).performClick();
        assertEquals("++-", stars(0));
        star(0, R.id.allergen_level1).performClick();
        star(0, R.id.allergen_level1).performClick();
        assertEquals("---", stars(0));
        click(ChooseAllergensFragment.class, R.id.forward);
        answerNotifications(AlertDialog.BUTTON_NEGATIVE);
        // With no star rated, every allergen is stored at level 0 (23 rows). The button then
        // returns to the empty form for a new profile.
        click(CreateAdditionalProfileFragment.class, R.id.create_additional_profile_button);

        UserDB user = new Select().from(UserDB.class).executeSingle();
        assertTrue(user.isActive());
        assertFalse(user.isNotofications());
        assertEquals(23, new Select().from(UserAllergenDB.class).where("userId = ? AND allergyLevel = 0", user.getId()).count());
        assertEquals(23, new Select().from(UserAllergenDB.class).count());
        assertEquals(0, pager().getCurrentItem());
        assertEquals("", text(CreateProfileFragment.class, R.id.user_name));
        assertEquals("Pohlaví osoby", text(CreateProfileFragment.class, R.id.sext_tv));
        // The repository now holds a fresh user with no name, not the saved profile.
        assertNull(AllergyRepository.getInstance(activity).getUser().getName());
        assertPage(0, "Údaje profilu");

        fillForm("Petr", "1980", R.id.male);
        click(CreateProfileFragment.class, R.id.forward);
        click(ChooseAllergensFragment.class, R.id.forward);
        answerNotifications(AlertDialog.BUTTON_NEGATIVE);
        // The second profile is saved once the alert question is answered. The first profile stays
        // the only active one.
        assertEquals(2, new Select().from(UserDB.class).count());
        assertEquals(user.getId(), new Select().from(UserDB.class).where("active = ?", true).executeSingle().getId());
        assertEquals(1, new Select().from(UserDB.class).where("active = ?", true).count());
    }

    @Test
    public void skipsSaveAnAnonymousProfileWithEveryAllergenAndLocationNeedsACity() throws Exception {
        startFromSplash();
        View skip = activity.findViewById(R.id.skip);
        skip.performClick();
        idle();
        assertPage(0, "Údaje profilu");
        // Each skip moves one page on. By the location page, an active anonymous profile with all
        // 23 allergens has been saved.
        skip.performClick();
        idle();
        assertPage(1, "Síla alergie");
        skip.performClick();
        idle();
        assertPage(2, "Další profil");
        skip.performClick();
        idle();
        assertPage(3, "Lokalita");

        UserDB user = new Select().from(UserDB.class).executeSingle();
        assertTrue(user.isActive());
        assertEquals(1, new Select().from(UserDB.class).where("anonymous = ?", true).count());
        assertEquals(23, new Select().from(UserAllergenDB.class).where("userId = ?", user.getId()).count());

        // Forward with no city picked from the list shows an error and stays on the location page.
        click(LocationFragment.class, R.id.forward);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Vyberte město ze seznamu.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertPage(3, "Lokalita");
        skip.performClick();
        idle();
        assertPage(4, "");
        // Skipping location reaches the welcome page, which greets the anonymous name that was
        // also stored.
        assertEquals("Vítejte, Anonymní", text(WelcomeFragment.class, R.id.user_welcome));
        assertEquals("Anonymní", new Select().from(UserDB.class).executeSingle().getName());
    }

    private void startFromSplash() throws Exception {
        // Launches the wizard with the intent the splash produces and runs the main looper so the
        // first page settles.
        activity = Robolectric.buildActivity(CreateProfileActivity.class, launchSplash(new Intent())).setup().get();
        idle();
    }

    private void assertFormError() {
        // Checks the form-error alert, closes it with its neutral button and confirms the pager
        // stayed on the form.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Vyplňte jméno, rok narození a pohlaví.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(error.isShowing());
        assertEquals(0, pager().getCurrentItem());
    }

    private void answerNotifications(int button) {
        // The latest dialog must be the pollen-alert question, which is answered with the given
        // button.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Chcete dostávat upozornění na vysoké koncentrace pylu?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(button).performClick();
        idle();
    }

    /** Fills the form; sex 0 leaves it untouched. */
    private void fillForm(String name, String year, int sex) {
        View form = page(CreateProfileFragment.class);
        ((EditText) form.findViewById(R.id.user_name)).setText(name);
        Spinner years = (Spinner) form.findViewById(R.id.birthyear_spinner);
        // Selects the spinner entry equal to year. The loop does not stop, so the last match wins,
        // and a year not in the list leaves the previous selection.
        for (int i = 0; i < years.getCount(); i++) {
            if (year.equals(years.getItemAtPosition(i))) {
                years.setSelection(i);
            }
        }
        // Sex is a view id to click. Choosing it updates the form, so the looper is run
        // afterwards.
        if (sex != 0) {
            form.findViewById(sex).performClick();
            idle();
        }
    }

    private ImageView star(int row, int id) {
        ListView list = (ListView) page(ChooseAllergensFragment.class).findViewById(R.id.choose_allergen_level_listview);
        // getChildAt counts the list's laid-out children, so row only works for rows currently on
        // screen.
        return (ImageView) list.getChildAt(row).findViewById(id);
    }

    /** The row's stars as "+" (filled) and "-" (empty). */
    private String stars(int row) {
        String s = "";
        for (int id : new int[]{R.id.allergen_level1, R.id.allergen_level2, R.id.allergen_level3}) {
            // The drawable's source resource shows whether a star is filled. Any other drawable
            // gives "?".
            int res = shadowOf(star(row, id).getDrawable()).getCreatedFromResId();
            s += res == R.drawable.star_plus ? "+" : res == R.drawable.star_minus ? "-" : "?";
        }
        return s;
    }

    private void click(Class<? extends Fragment> page, int id) {
        page(page).findViewById(id).performClick();
        idle();
    }

    private String text(Class<? extends Fragment> page, int id) {
        return ((TextView) page(page).findViewById(id)).getText().toString();
    }

    private View page(Class<? extends Fragment> type) {
        // Searches the pages held by the child fragment manager of the fragment in main_container
        // and returns the first view of the requested type.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails the test when no page of that type exists.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private void assertPage(int position, String title) {
        assertEquals(position, pager().getCurrentItem());
        assertEquals(title, ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    private CustomViewPager pager() {
        return (CustomViewPager) activity.findViewById(R.id.pager);
    }

    private static void idle() {
        // Runs 500 ms of main-looper time, so that delayed work such as page changes and dialogs
        // finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
