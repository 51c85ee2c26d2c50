/*
 * Tests the forecast page hosted in MainActivity against the stub feed and weather data. startMain
 * runs the splash, builds MainActivity from the intent it produces and stores it in main. find
 * then picks the wanted fragment among the child fragments of whatever fragment sits in
 * main_container. The page loads off the main thread, so each change is followed by waitFor until
 * the views show the result. rows renders every adapter row to a "name level trend" string, so a
 * whole list is compared in one assertion.
 */
package pl.jalnenor.claritine.claritineallergy.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.api.model.bayer.Forecast;
import pl.jalnenor.claritine.claritineallergy.api.model.dto.WeatherDescription;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.knowledgebase.HtmlActivity;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.profile.ChooseCurrentUserFragment;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;
import pl.jalnenor.claritine.claritineallergy.tools.CustomViewPager;

public class AllergyForecastFragmentTest extends AppTestCase {

    /**
     * Set by startMain or directly in a test; find and the intent checks read it, so it must be
     * set before either is used.
     */
    private MainActivity main;

    /** The forecast page, its weather, legend, store dialog, city change and row tap. */
    @Test
    public void forecastPageShowsProfileForecastAndWeatherAndFollowsTheCity() throws Exception {
        // The profile has allergen 5 at level 2 and allergen 7 at level 1, passed as id, level
        // pairs.
        UserDB jana = saveUser("Jana", true, 5, 2, 7, 1);
        // A 40x30 PNG is written to the cache and set as the profile's image; the width of 40
        // checked below shows that this file is what the page decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jana.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        jana.setImageUrl(photo.getPath());
        jana.save();
        View page = startMain(AllergyForecastFragment.class).getView();
        final ListView list = page.findViewById(R.id.allergen_forecast_listview);
        final TextView temp = page.findViewById(R.id.weather_temp);
        // The list and the weather load separately, so the wait needs both the adapter and the
        // stub's 22°C temperature.
        waitFor(() -> list.getAdapter() != null && "22°C".contentEquals(temp.getText()));

        assertEquals("Jana", text(page, R.id.user_name));
        assertEquals(40, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.user_photo)).getDrawable()).getBitmap().getWidth());
        assertEquals("Praha", text(page, R.id.city_autocomplete));
        assertEquals(List.of("A5 3 ↑", "A7 1 ↓"), rows(list));
        // The period runs from yesterday to two days ahead. Both sides are built with the default
        // locale, so the test does not depend on the device language.
        assertEquals(new SimpleDateFormat("dd. MMMM").format(day(-1)) + " - "
                + new SimpleDateFormat("dd. MMMM yyyy").format(day(2)), text(page, R.id.current_day));
        // Compared by ConstantState: drawables loaded from one resource share it, so identity
        // means the same image resource.
        assertSameDrawable(R.drawable.w_01d, ((ImageView) page.findViewById(R.id.weather_image)).getDrawable());

        View legend = page.findViewById(R.id.legend);
        page.findViewById(R.id.show_hide_legend).performClick();
        // Idling one second lets the show or hide animation finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, legend.getVisibility());
        assertEquals("Skrýt legendu", text(page, R.id.show_hide_legend));
        page.findViewById(R.id.show_hide_legend).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, legend.getVisibility());
        assertEquals("Zobrazit legendu", text(page, R.id.show_hide_legend));

        // The store dialog's button must fire a VIEW intent; only the host of its URI is checked.
        page.findViewById(R.id.where_to_buy_button).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        store.findViewById(R.id.ceneo_button).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("www.heureka.cz", browser.getData().getHost());

        // Picking the city must do four things. The temperature changes from 22°C to 23°C. The
        // selected city is stored, and exactly one CityDB row keeps selected true. The same two
        // allergens are rebuilt with the new city's levels and trends.
        pickCity((AutoCompleteTextView) page.findViewById(R.id.city_autocomplete), "Br");
        waitFor(() -> "23°C".contentEquals(temp.getText()));
        assertEquals("Brno", AllergyRepository.getInstance(main).getSelectedCity().getName());
        assertEquals(1, new Select().from(CityDB.class).where("selected = ?", true).count());
        assertEquals(List.of("A5 1 ↓", "A7 3 ↑"), rows(list));

        // Tapping the first row opens HtmlActivity with secondLevel "2" and thirdLevel "1" as
        // string extras.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("secondLevel"));
        assertEquals("1", article.getStringExtra("thirdLevel"));
    }

    /** The users-count button opens the chooser; a tapped profile becomes the only active one. */
    @Test
    public void choosingAProfileMakesItTheOnlyActiveOneAndReloadsTheForecast() throws Exception {
        // The first profile is active and the second inactive, with allergens 6 and 9 at levels 1
        // and 3.
        saveUser("Jana", true, 5, 2);
        saveUser("Petr", false, 6, 1, 9, 3);
        final View page = startMain(AllergyForecastFragment.class).getView();
        final ListView list = page.findViewById(R.id.allergen_forecast_listview);
        waitFor(() -> list.getAdapter() != null);

        // The users_count button moves the pager to page 1, the chooser, and the one-second idle
        // lets that scroll settle.
        main.findViewById(R.id.users_count).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CustomViewPager pager = main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        LinearLayout users = find(ChooseCurrentUserFragment.class).getView().findViewById(R.id.users_layout);
        List<TextView> names = new ArrayList<>();
        // users_layout can hold children other than TextView, so only TextViews count as profile
        // names; exactly two are expected, in save order.
        for (int i = 0; i < users.getChildCount(); i++) {
            if (users.getChildAt(i) instanceof TextView) {
                names.add((TextView) users.getChildAt(i));
            }
        }
        assertEquals("Jana", names.get(0).getText().toString());
        assertEquals("Petr", names.get(1).getText().toString());
        assertEquals(2, names.size());

        names.get(1).performClick();
        // The wait ends once the rows show the second profile's allergens. After that, the pager
        // must be back on page 0, and the database must hold that profile as the only active row.
        waitFor(() -> rows(list).equals(List.of("A6 2 →", "A9 2 ↑")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Petr", text(page, R.id.user_name));
        List<UserDB> active = new Select().from(UserDB.class).where("active = ?", true).execute();
        assertEquals(1, active.size());
        assertEquals("Petr", active.get(0).getName());

        // a city picked later rebuilds the rows for Petr, not for the profile shown first
        pickCity((AutoCompleteTextView) page.findViewById(R.id.city_autocomplete), "Br");
        // The wait needs 23°C because the city's forecast and weather load again; afterwards, both
        // of the second profile's allergens must have dropped to level 1.
        final TextView temp = page.findViewById(R.id.weather_temp);
        waitFor(() -> "23°C".contentEquals(temp.getText()));
        assertEquals(List.of("A6 1 →", "A9 1 ↓"), rows(list));
    }

    /** Rules: the feed's parts merge into one response; rows are the profile's allergens in the city's region. */
    @Test
    public void feedPartsMergeAndRowsTakeOnlyTheProfilesAllergensInTheCitysRegion() throws Exception {
        // The profile is saved before the splash runs, but Plzeň is marked selected after it, so
        // MainActivity starts with that city already chosen.
        saveUser("Jana", true, 6, 1, 10, 2, 8, 3);
        Intent next = launchSplash(new Intent());
        CityDB plzen = new Select().from(CityDB.class).where("name = ?", "Plzeň").executeSingle();
        plzen.setSelected(true);
        plzen.save();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final AllergyForecastFragment fragment = find(AllergyForecastFragment.class);
        final ListView list = fragment.getView().findViewById(R.id.allergen_forecast_listview);
        waitFor(() -> list.getAdapter() != null);

        // Region 2 is the region the page builds its description for; its name and text come from
        // the stub feed.
        WeatherDescription region = fragment.buildRegionDescription(2);
        assertEquals("Západní a jižní Čechy", region.getRegionName());
        assertEquals("Převládá pyl olše a vrby, koncentrace stoupá.", region.getDescription());
        assertEquals("(" + new SimpleDateFormat("dd. MMMM").format(day(-1)) + " - "
                + new SimpleDateFormat("dd. MMMM yyyy").format(day(2)) + ")", region.getForecastPeriod());

        // The three rows follow the order in which the allergens were saved here: 6, 10, then 8.
        assertEquals(3, list.getAdapter().getCount());
        Forecast hazel = (Forecast) list.getAdapter().getItem(0);
        Forecast hornbeam = (Forecast) list.getAdapter().getItem(1);
        Forecast birch = (Forecast) list.getAdapter().getItem(2);
        assertEquals(List.of(6L, 3, 1), List.of(hazel.getId(), hazel.getConcentration(), hazel.getTrend()));
        // Allergen 10 still gets a row, with -1 as its concentration and trend and no start date.
        assertEquals(List.of(10L, -1, -1), List.of(hornbeam.getId(), hornbeam.getConcentration(), hornbeam.getTrend()));
        assertNull(hornbeam.getStartDate());
        assertEquals(List.of(8L, 1, 1), List.of(birch.getId(), birch.getConcentration(), birch.getTrend()));
        // The start date is compared as an ISO date string, yesterday's date.
        assertEquals(LocalDate.now().minusDays(1).toString(), birch.getStartDate());
    }

    private <T extends Fragment> T startMain(Class<T> type) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, launchSplash(new Intent())).setup().get();
        return find(type);
    }

    /**
     * Idles first so pending fragment transactions commit; if no child fragment has the type, an
     * AssertionError names it.
     */
    private <T extends Fragment> T find(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types into the city field and picks the single suggestion, as the drop-down does. */
    static void pickCity(final AutoCompleteTextView field, String typed) throws Exception {
        // The city adapter is attached after the cities load, so the field must have it before
        // typing.
        waitFor(() -> field.getAdapter() != null);
        field.requestFocus();
        field.setText(typed);
        // Typing runs the adapter's filter asynchronously; the wait holds until it narrows to
        // exactly one suggestion, which the callers expect.
        waitFor(() -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Applies the selected suggestion as a tap on the drop-down would, after the list position
        // has been set.
        field.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertSameDrawable(int expected, android.graphics.drawable.Drawable actual) {
        assertSame(ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), expected)
                .getConstantState(), actual.getConstantState());
    }

    /**
     * Each row is built fresh with a null convertView, so no view is reused between rows.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.forecast_allergen_name) + " " + text(row, R.id.forecast_level) + " "
                    + text(row, R.id.forecast_trend));
        }
        return rows;
    }

    /**
     * Midnight in the default time zone of today shifted by offset days, e.g. -1 for yesterday.
     */
    private static Date day(int offset) {
        return Date.from(LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
