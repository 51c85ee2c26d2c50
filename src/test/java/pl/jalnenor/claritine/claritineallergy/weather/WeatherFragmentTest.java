/*
 * Opens the weather page in MainActivity under Czech resources and checks today's weather, the
 * five-day list and switching city. The page is reached through the navigation drawer, and waitFor
 * polls until the expected texts appear. Icons are compared by drawable resource through
 * assertSameDrawable. Typing into the city field and picking the one suggestion must store the new
 * city in the repository and reload both the current weather and the forecast.
 */
package pl.jalnenor.claritine.claritineallergy.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.main.MainActivity;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;

/**
 * The "cs" qualifier selects Czech resources, and day names are checked in the Czech locale to
 * match.
 */
@Config(qualifiers = "cs")
public class WeatherFragmentTest extends AppTestCase {

    /** Today's weather and five days for the selected city; another city is stored and loaded. */
    @Test
    public void showsWeatherOfTheSelectedCityAndReloadsForAPickedOne() throws Exception {
        saveUser("Jana", true, 5, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launchSplash(new Intent())).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_weather_forecast));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        final View page = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        final TextView temp = page.findViewById(R.id.weather_temp);
        final ListView days = page.findViewById(R.id.weather_forecast_listview);
        // Waiting on the exact temperature text makes sure the loaded weather, not an initial
        // value, is on screen.
        waitFor(() -> "22°C".contentEquals(temp.getText()) && days.getAdapter() != null);

        assertSameDrawable(R.drawable.w_01d, ((ImageView) page.findViewById(R.id.weather_image)).getDrawable());
        assertSameDrawable(R.drawable.w_01d_bg, page.findViewById(R.id.weather_background).getBackground());
        assertEquals(5, days.getAdapter().getCount());
        String[] max = {"24°C", "22°C", "25°C", "23°C", "21°C"};
        String[] icons = {"01n", "02d", "02n", "03d", "03n"};
        for (int i = 0; i < 5; i++) {
            View row = days.getAdapter().getView(i, null, days);
            // Row i describes the day i + 1 days from today, and the name is capitalized as the
            // row shows it, so "středa" is expected as "Středa".
            String name = LocalDate.now().plusDays(i + 1).getDayOfWeek().getDisplayName(TextStyle.FULL, new Locale("cs"));
            assertEquals(name.substring(0, 1).toUpperCase() + name.substring(1), text(row, R.id.day_name));
            assertEquals(max[i], text(row, R.id.weather_temp));
            // The small icon is found by name; for example, "01n" gives drawable w_01n_small.
            assertSameDrawable(main.getResources().getIdentifier("w_" + icons[i] + "_small", "drawable", main.getPackageName()),
                    ((ImageView) row.findViewById(R.id.weather_icon)).getDrawable());
        }

        final AutoCompleteTextView city = page.findViewById(R.id.city_autocomplete);
        assertEquals("Praha", city.getText().toString());
        waitFor(() -> city.getAdapter() != null);
        // Focus is requested before typing. "Br" is expected to match exactly one city, so
        // dropdown position 0 is that city.
        city.requestFocus();
        city.setText("Br");
        waitFor(() -> city.getAdapter().getCount() == 1);
        city.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        city.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        city.performCompletion();
        // Both today's temperature and the first forecast day must change, which shows both were
        // loaded again for the new city.
        waitFor(() -> "23°C".contentEquals(temp.getText())
                && "27°C".equals(text(days.getAdapter().getView(0, null, days), R.id.weather_temp)));
        assertEquals("Brno", AllergyRepository.getInstance(main).getSelectedCity().getName());
        assertSameDrawable(R.drawable.w_02d, ((ImageView) page.findViewById(R.id.weather_image)).getDrawable());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so assertSame identifies
     * the resource without comparing pixels.
     */
    private static void assertSameDrawable(int expected, Drawable actual) {
        assertSame(ContextCompat.getDrawable(org.robolectric.RuntimeEnvironment.getApplication(), expected)
                .getConstantState(), actual.getConstantState());
    }
}
