/*
 * One test of CityAdapter's filter over the top-level cities, those whose parentId is null, read
 * after the splash has run. The filter helper starts the asynchronous filter, waits for its
 * completion listener, then reads the items the adapter now shows. The last step reaches the
 * protected performFiltering by reflection. It checks that a run's results list is not changed by
 * the run that follows.
 */
package pl.jalnenor.claritine.claritineallergy.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.CityDB;

public class CityAdapterTest extends AppTestCase {

    /** Rule: prefix match ignoring case, always over the full list, shown in the caller's own list. */
    @Test
    public void filterMatchesNamePrefixIgnoringCaseOverAllCities() throws Exception {
        // The splash runs first so the database is in the state the app leaves it before cities
        // are queried.
        launchSplash(new Intent());
        List<CityDB> cities = new Select().from(CityDB.class).where("parentId IS NULL").execute();
        CityAdapter adapter = new CityAdapter(RuntimeEnvironment.getApplication(), R.id.lbl_name, cities);

        // Matching is a prefix test that ignores case, accented letters included, as "čE" shows.
        assertEquals(List.of("Brno"), filter(adapter, "bR"));
        assertEquals(List.of("České Budějovice"), filter(adapter, "čE"));
        assertEquals(List.of("Praha", "Plzeň"), filter(adapter, "P"));
        // After several filter runs, the caller's own list still holds both cities in their
        // original order.
        assertEquals(List.of("Praha", "Plzeň"), names(cities));
        TextView row = (TextView) adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Plzeň", row.getText().toString());
        // With the filter result "P", item 1 is the very object from the caller's list, not a
        // copy.
        assertSame(cities.get(1), adapter.getItem(1));
        assertEquals("Plzeň", adapter.getFilter().convertResultToString(cities.get(1)).toString());

        // A run's results stay as they were when the next run starts.
        Method run = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        run.setAccessible(true);
        Object first = run.invoke(adapter.getFilter(), "P");
        run.invoke(adapter.getFilter(), "b");
        assertEquals(List.of("Praha", "Plzeň"), names((List<CityDB>) first.getClass().getField("values").get(first)));
    }

    private static List<String> filter(CityAdapter adapter, String text) throws Exception {
        final boolean[] done = new boolean[1];
        // The completion listener only sets a flag; waitFor idles the main looper until the
        // results are published.
        adapter.getFilter().filter(text, count -> done[0] = true);
        waitFor(() -> done[0]);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i).getName());
        }
        return shown;
    }

    private static List<String> names(List<CityDB> cities) {
        List<String> names = new ArrayList<>();
        for (CityDB city : cities) {
            names.add(city.getName());
        }
        return names;
    }
}
