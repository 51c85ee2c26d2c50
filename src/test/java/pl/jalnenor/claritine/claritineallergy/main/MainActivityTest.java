/*
 * Tests the main screen and provides helpers other tests use to start it. startMain saves a
 * profile if none exists and goes through the splash, and openMain waits until this launch's
 * registration has reached the notification server and the local run log table is empty. settle
 * waits for the shown screen's background data. The tests cover the first registration (POST) and
 * the repeated one (PUT), an update the server refuses, drawer and back navigation, and message
 * and screen links given by intent extras, EventBus events and showScreen. MainActivity.mode is
 * read as a static value after each link.
 */
package pl.jalnenor.claritine.claritineallergy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.about.AboutFragment;
import pl.jalnenor.claritine.claritineallergy.calendar.CalendarFragment;
import pl.jalnenor.claritine.claritineallergy.database.RunLogDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.events.MessageEvent;
import pl.jalnenor.claritine.claritineallergy.events.TextEvent;
import pl.jalnenor.claritine.claritineallergy.firstaid.FirstAidFragment;
import pl.jalnenor.claritine.claritineallergy.forecast.AllergyForecastFragment;
import pl.jalnenor.claritine.claritineallergy.forecast.ForecastPagerFragment;
import pl.jalnenor.claritine.claritineallergy.fragment.ClaritineAllergyFragment;
import pl.jalnenor.claritine.claritineallergy.gcm.RegistrationIntentService;
import pl.jalnenor.claritine.claritineallergy.knowledgebase.HtmlActivity;
import pl.jalnenor.claritine.claritineallergy.knowledgebase.HtmlContentActivity;
import pl.jalnenor.claritine.claritineallergy.knowledgebase.KnowledgeBaseFragment;
import pl.jalnenor.claritine.claritineallergy.mood.MoodDiaryFragment;
import pl.jalnenor.claritine.claritineallergy.preferences.AppPreferences;
import pl.jalnenor.claritine.claritineallergy.settings.ProfileChooseFragment;
import pl.jalnenor.claritine.claritineallergy.splash.SplashActivity;
import pl.jalnenor.claritine.claritineallergy.weather.WeatherFragment;

public class MainActivityTest extends AppTestCase {
    /**
     * openMain looks for the HTTP method, a space and this path among the server's recorded calls.
     */
    static final String REGISTRATION = "/claritine-cz/api/v004/mobile-application";

    /**
     * Routes the launch through the splash (saving a profile first) and opens the main screen it names;
     * shared with PollTest and MyFcmListenerServiceTest.
     */
    public static ActivityController<MainActivity> startMain(Intent launch) throws Exception {
        // Saves a default profile only when the table is empty, so callers that saved their own
        // keep it.
        if (new Select().from(UserDB.class).count() == 0) {
            saveUser("Eva", true, 5, 2);
        }
        // Before the app is marked as initialised, launchSplash supplies the main screen's intent;
        // afterwards the splash is built directly here.
        if (!prefs().getAppInited()) {
            return openMain(launchSplash(launch));
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Gives the splash 500 ms of looper time so that it has started the main screen before
        // that intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return openMain(shadowOf(splash).getNextStartedActivity());
    }

    /** Opens the main screen and waits until its registration answer is handled. */
    private static ActivityController<MainActivity> openMain(Intent intent) throws Exception {
        // Counting existing calls first means a registration from an earlier launch cannot satisfy
        // the wait.
        final int before = notificationServer.getCalls().size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> {
            List<String> calls = notificationServer.getCalls();
            calls = calls.subList(before, calls.size());
            // Done when this launch sent a POST or a PUT and no run log rows remain; a refused
            // update leaves a row, so this would keep waiting then.
            return (calls.contains("POST " + REGISTRATION) || calls.contains("PUT " + REGISTRATION))
                    && new Select().from(RunLogDB.class).count() == 0;
        });
        settle(main.get());
        return main;
    }

    public static AppPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Idles first so that pending fragment transactions are committed before main_container is
     * read.
     */
    static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Waits for the shown screen's background loads (city list, weather): the pager and the weather
     * screen must not be left before these arrive.
     */
    static void settle(MainActivity main) throws Exception {
        Fragment screen = shown(main);
        waitFor(() -> {
            AutoCompleteTextView city = (AutoCompleteTextView) main.findViewById(R.id.city_autocomplete);
            // Passes when there is no city field or its adapter is set, and, on the weather screen
            // only, when the forecast list has an adapter and the temperature text ends in °C.
            return (city == null || city.getAdapter() != null) && (!(screen instanceof WeatherFragment)
                    || ((ListView) main.findViewById(R.id.weather_forecast_listview)).getAdapter() != null
                    && ((TextView) main.findViewById(R.id.weather_temp)).getText().toString().endsWith("°C"));
        });
    }

    /** Waits until the latest dialog is showing and holds the view. */
    public static Dialog dialogWith(int viewId) throws Exception {
        // All three conditions must hold at the same moment: a dialog exists, it is showing, and
        // it contains the view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensOnPagerDrawerSwitchesBackReturnsAndDeviceRegisters() throws Exception {
        // Only calls made after this count are searched, so registrations from earlier tests do
        // not count.
        int before = notificationServer.getCalls().size();
        ActivityController<MainActivity> controller = startMain(new Intent());
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof ForecastPagerFragment);

        String id = prefs().getMobileAppId();
        assertNotNull(id);
        List<String> calls = notificationServer.getCalls();
        assertTrue(calls.subList(before, calls.size()).contains("POST " + REGISTRATION));
        // The first registration carries a run log with one entry, and the local run log table is
        // empty once the answer is handled.
        assertEquals(1, notificationServer.getRegistrations().get(Long.valueOf(id)).getAsJsonArray("runLog").size());
        assertEquals(0, new Select().from(RunLogDB.class).count());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Drawer items 0 to 7 map, in this order, to these fragment classes.
        Class<?>[] sections = {ForecastPagerFragment.class, WeatherFragment.class, MoodDiaryFragment.class,
                KnowledgeBaseFragment.class, FirstAidFragment.class, ClaritineAllergyFragment.class,
                ProfileChooseFragment.class, AboutFragment.class};
        for (int i = 0; i < sections.length; i++) {
            main.onNavigationItemSelected(menu.getItem(i));
            // Advances the looper by 350 ms so the delayed fragment switch has happened before
            // shown is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
            assertEquals(sections[i], shown(main).getClass());
            settle(main);
        }
        // Back from the last section returns to the forecast pager instead of finishing the
        // activity.
        main.onBackPressed();
        assertTrue(shown(main) instanceof ForecastPagerFragment);
        settle(main);
        // Counts forecast pages in all nested fragment managers; exactly one must be held after
        // returning.
        assertEquals(1, forecastPages(main.getSupportFragmentManager()));
        assertFalse(main.isFinishing());
        // A second back press on the pager finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();

        before = notificationServer.getCalls().size();
        startMain(new Intent());
        calls = notificationServer.getCalls();
        // Once an id is stored, the next launch registers with PUT and keeps the same id, sending
        // it in the body's id field along with a run log of one entry.
        assertTrue(calls.subList(before, calls.size()).contains("PUT " + REGISTRATION));
        assertEquals(id, prefs().getMobileAppId());
        JsonObject update = notificationServer.getRegistrations().get(Long.valueOf(id));
        assertEquals(Long.parseLong(id), update.get("id").getAsLong());
        assertEquals(1, update.getAsJsonArray("runLog").size());

        // An update the service refuses, without the id header, keeps the stored id and the run log.
        prefs().setMobileAppId("999");
        before = notificationServer.getCalls().size();
        // Built directly rather than through openMain, since openMain waits for an empty run log
        // and this refusal leaves a row.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final int sent = before;
        // Waits until the request has been sent.
        waitFor(() -> notificationServer.getCalls().size() > sent);
        // About 500 ms of sleeping and idling lets the answer reach the main looper before the
        // checks that nothing changed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("999", prefs().getMobileAppId());
        assertEquals(1, new Select().from(RunLogDB.class).count());
    }

    /** Pages of the forecast pager held anywhere in the activity's fragments. */
    private static int forecastPages(FragmentManager manager) {
        int pages = 0;
        // getFragments can return null here, so an empty list stands in for it.
        for (Fragment f : manager.getFragments() == null ? List.<Fragment>of() : manager.getFragments()) {
            if (f != null) {
                // Adds one for each AllergyForecastFragment, plus any found through recursion into
                // its child manager, so nested pages are counted too.
                pages += (f instanceof AllergyForecastFragment ? 1 : 0) + forecastPages(f.getChildFragmentManager());
            }
        }
        return pages;
    }

    @Test
    public void messageFromExtraOrBusEventShowsLongTextClosedOnlyByItsEndLabel() throws Exception {
        // The messageId extra "1" shows a dialog holding that message's long text.
        MainActivity main = startMain(new Intent().putExtra("messageId", "1")).get();
        Dialog dialog = dialogWith(R.id.message);
        String text = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        assertTrue(text.startsWith("Vážení uživatelé") && text.endsWith("klidné jaro bez potíží."));
        // The extra is removed once it has been used, so the message is not shown again from the
        // same intent.
        assertFalse(main.getIntent().hasExtra("messageId"));
        // Back leaves the dialog open; only the end label closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.end).performClick();
        assertFalse(dialog.isShowing());

        // A TextEvent posted on the default EventBus with id "2" shows that message in a new
        // dialog.
        EventBus.getDefault().post(new TextEvent("2"));
        dialog = dialogWith(R.id.message);
        assertEquals("Nová předpověď pylu je k dispozici.",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void screenLinkFromExtraOrBusEventOpensScreenAndSection() throws Exception {
        // The test expects "5.3" to show the knowledge base, set mode 2 and start HtmlActivity for
        // the first_aid row with no thirdLevel extra.
        MainActivity main = startMain(new Intent().putExtra("screenId", "5.3")).get();
        assertTrue(shown(main) instanceof KnowledgeBaseFragment);
        assertEquals(2, MainActivity.mode);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(R.id.first_aid, page.getIntExtra("resourceId", 0));
        assertFalse(page.hasExtra("thirdLevel"));

        // A MessageEvent with "2" switches to the weather screen and sets mode 1.
        EventBus.getDefault().post(new MessageEvent("2"));
        assertTrue(shown(main) instanceof WeatherFragment);
        settle(main);
        assertEquals(1, MainActivity.mode);
    }

    @Test
    public void screenIdOfOneTwoOrThreePartsPicksScreenSectionItemAndModeAndTheExtraActsOnce() throws Exception {
        // The extra "4" shows the calendar; after the user picks drawer item 2, a pause and resume
        // must not apply the extra again.
        ActivityController<MainActivity> controller = startMain(new Intent().putExtra("screenId", "4"));
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof CalendarFragment);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().getItem(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        controller.pause().resume();
        assertTrue(shown(main) instanceof MoodDiaryFragment);

        // showScreen("n") shows screens[n - 1]; this list has nine entries because it includes the
        // calendar, which the drawer list in the first test does not.
        Class<?>[] screens = {ForecastPagerFragment.class, WeatherFragment.class, MoodDiaryFragment.class,
                CalendarFragment.class, KnowledgeBaseFragment.class, FirstAidFragment.class,
                ClaritineAllergyFragment.class, ProfileChooseFragment.class, AboutFragment.class};
        for (int i = 0; i < screens.length; i++) {
            main.showScreen(String.valueOf(i + 1));
            assertEquals(screens[i], shown(main).getClass());
            assertEquals(1, MainActivity.mode);
            settle(main);
        }
        // One-part ids only switch screens and start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The test expects "7.2" to set mode 3 and start HtmlContentActivity with the entry id
        // asserted below.
        main.showScreen("7.2");
        assertTrue(shown(main) instanceof ClaritineAllergyFragment);
        assertEquals(3, MainActivity.mode);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(R.id.claritine2, page.getIntExtra("resourceId", 0));

        // With three parts, the list opens with secondLevel "2" and thirdLevel "7", and the
        // activity's section and item ids are cleared afterwards.
        main.showScreen("5.2.7");
        assertTrue(shown(main) instanceof KnowledgeBaseFragment);
        assertEquals(3, MainActivity.mode);
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(R.id.allergens, page.getIntExtra("resourceId", 0));
        assertEquals("2", page.getStringExtra("secondLevel"));
        assertEquals("7", page.getStringExtra("thirdLevel"));
        assertNull(main.getSectionId());
        assertNull(main.getItemId());
        // The list opens the linked entry once, not again when it is recreated.
        ActivityController<HtmlActivity> list = Robolectric.buildActivity(HtmlActivity.class, page).setup();
        assertEquals(R.id.allergen7, shadowOf(list.get()).getNextStartedActivity().getIntExtra("resourceId", 0));
        list.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(list.get()).getNextStartedActivity());

        // The test expects the two-part id "3.1" to show the knowledge base, not the mood diary
        // that "3" shows.
        main.showScreen("3.1");
        assertTrue(shown(main) instanceof KnowledgeBaseFragment);
    }
}
