/*
 * Drives the knowledge base, first aid, about and medicine screens through the main screen's
 * drawer. open saves a profile, launches the main screen through the splash, selects a drawer item
 * and advances the looper. tap clicks a view and idles. follow takes the activity the previous
 * screen asked to start, checks its class and builds it. Web view content is checked through the
 * shadow's last loaded URL, history and WebViewClient, always against asset file URLs built from
 * ASSETS.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

/** Knowledge base, first aid, about and the medicines list. */
public class KnowledgeBaseFragmentTest extends AppTestCase {
    /**
     * Each expected URL is this prefix followed by the asset file name, with no separator between
     * them.
     */
    private static final String ASSETS = "file:///android_asset/";

    @Test
    public void knowledgeBaseOpensSectionPagesAndTheAllergenPager() throws Exception {
        MainActivity main = open(R.id.nav_knowledge_base);
        assertEquals("Vše o alergii", title(main));
        // rows[i] opens pages[i], so the two arrays must stay the same length and in the same
        // order.
        int[] rows = {R.id.first_aid, R.id.decrease_allergy, R.id.faq, R.id.curiosity, R.id.advices};
        String[] pages = {"5_wstrzas_anafilaktyczny.html", "6_jak_zmniejszyc_objawy_alergii.html", "9_FAQ.html",
                "8_ciekawostki.html", "7_porady_dla_rodzicow.html"};
        // Keeps the last section opened, the one for pages[4], so its web view can be used for the
        // link and history checks.
        HtmlActivity section = null;
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            // Each tap on the main screen queues one HtmlActivity start, and follow consumes it
            // before the next row is tapped.
            section = follow(main, HtmlActivity.class);
            assertEquals(ASSETS + pages[i], shadowOf(webView(section)).getLastLoadedUrl());
        }
        // A link stays in the page's web view; back and forward step through its history.
        WebView page = webView(section);
        // Seeds the shadow history with the current page so that back has an entry to return to.
        shadowOf(page).pushEntryToHistory(ASSETS + pages[4]);
        // A true result means the client handled the link itself; it loads the link in this same
        // view instead of starting another activity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ASSETS + pages[2]));
        assertEquals(ASSETS + pages[2], shadowOf(page).getLastLoadedUrl());
        // Adds the linked page as the newer history entry, so back goes to pages[4] and forward
        // returns to pages[2].
        shadowOf(page).pushEntryToHistory(ASSETS + pages[2]);
        tap(section, R.id.back);
        assertEquals(ASSETS + pages[4], page.getUrl());
        tap(section, R.id.forward);
        assertEquals(ASSETS + pages[2], page.getUrl());

        // The main screen still shows the knowledge base, so its allergens row is tapped there.
        tap(main, R.id.allergens);
        HtmlActivity list = follow(main, HtmlActivity.class);
        assertEquals("Alergeny", title(list));
        // The test expects allergen4 to open the pager at index 2, titled "Pyl topolu"; moving to
        // index 3 changes the toolbar title.
        tap(list, R.id.allergen4);
        HtmlContentActivity content = follow(list, HtmlContentActivity.class);
        CustomViewPager pager = (CustomViewPager) content.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Pyl topolu", title(content));
        assertEquals(ASSETS + "4_4_pylek_topoli.html", shadowOf(webView(shownPage(content))).getLastLoadedUrl());
        pager.setCurrentItem(3);
        assertEquals("Pyl břízy", title(content));

        // Up is shown and handled; it leads to the main screen (the system's task switch is not run here).
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem returns true only if the activity handled the home item.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(content).getComponent().getClassName());

        // The button on the main screen opens a dialog, and its button starts an ACTION_VIEW
        // intent for a web host.
        tap(main, R.id.where_to_buy_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.ceneo_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("www.heureka.cz", store.getData().getHost());
    }

    @Test
    public void firstAidShowsItsPageOnceLoaded() throws Exception {
        MainActivity main = open(R.id.nav_first_aid);
        assertEquals("První pomoc", title(main));
        // The back and forward bar is hidden on the first aid screen.
        assertEquals(View.GONE, main.findViewById(R.id.navigation_layout).getVisibility());
        WebView page = webView(main);
        assertEquals(ASSETS + "5_wstrzas_anafilaktyczny.html", shadowOf(page).getLastLoadedUrl());
        // The web view stays hidden after loadUrl; only onPageFinished, followed by advancing the
        // clock, makes it visible and hides the progress bar.
        assertEquals(View.GONE, page.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, ASSETS + "5_wstrzas_anafilaktyczny.html");
        // Advances the main looper's clock so that delayed work posted by onPageFinished runs
        // before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_mood).isVisible());
    }

    @Test
    public void aboutShowsItsPageAndOpensHttpLinksInABrowser() throws Exception {
        MainActivity main = open(R.id.nav_about_app);
        assertEquals("O aplikaci", title(main));
        WebView page = webView(main);
        assertEquals(ASSETS + "o_aplikacji.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, ASSETS + "o_aplikacji.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, page.getVisibility());

        // An http link is not loaded in place: the client returns true and starts an ACTION_VIEW
        // for that exact URI.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.com"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.example.com"), browser.getData());
        // An asset link here is also consumed but neither opens an activity nor replaces the
        // loaded page, as the next two checks show.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ASSETS + "9_FAQ.html"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(ASSETS + "o_aplikacji.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void medicineEntriesOpenThePagerAtTheirPage() throws Exception {
        MainActivity main = open(R.id.nav_claritine_allergy);
        assertEquals(main.getString(R.string.claritine_allergy), title(main));
        // This entry starts no activity, unlike the next one.
        tap(main, R.id.claritine3);
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(main, R.id.claritine2);
        HtmlContentActivity content = follow(main, HtmlContentActivity.class);
        // The tapped entry opens the pager at index 1, with that entry's title and asset page
        // shown.
        assertEquals(1, ((CustomViewPager) content.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(main.getString(R.string.claritine2), title(content));
        assertEquals(ASSETS + "10_claritine_allergy.html", shadowOf(webView(shownPage(content))).getLastLoadedUrl());
    }

    /**
     * Every test using this starts from a fresh main screen that has a saved profile and the
     * chosen drawer section shown.
     */
    private static MainActivity open(int drawerItem) throws Exception {
        saveUser("Eva", true, 5, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchSplash(new Intent())).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(drawerItem));
        // Advances the looper by 350 ms so work delayed after the drawer selection has run before
        // the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        return main;
    }

    /** Taps a view and lets its click handling settle (ButterKnife lets one click through per loop turn). */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the given one asked for, as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue; if nothing was started it
        // returns null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        // Gives work posted during the new activity's setup 50 ms of looper time before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /** The pager's page in view (the adapter's primary item). */
    private static View shownPage(FragmentActivity activity) {
        // Searches the child fragments of the fragment in main_container; if no fragment is there,
        // this throws a NullPointerException.
        for (Fragment fragment : activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments()) {
            // Several HtmlFragment pages can be held at once; only the one whose user visible hint
            // is set is the one in view.
            if (fragment instanceof HtmlFragment && fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Finds the web view directly on an activity's layout, as on the first aid and about screens
     * and in HtmlActivity.
     */
    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.knowledge_base_wv);
    }

    /**
     * Same lookup inside one pager page, since each page of the pager holds its own web view.
     */
    private static WebView webView(View page) {
        return (WebView) page.findViewById(R.id.knowledge_base_wv);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }
}
