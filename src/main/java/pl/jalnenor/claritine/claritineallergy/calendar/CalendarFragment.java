/*
 * Builds the pollen calendar screen. onCreateView loads the CalendarItemDB rows of the selected
 * city's region and packs them into one 36-slot level array per allergen. It then adds a chart
 * line, coloured in turn from COLORS, for each allergen that has rows. The list adapter gets every
 * allergen, with those that have calendar data flagged. While the fragment is started it listens
 * on the EventBus, and selection events from the list show or hide the matching line.
 */
package pl.jalnenor.claritine.claritineallergy.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.CalendarItemDB;
import pl.jalnenor.claritine.claritineallergy.events.AllergenDeselectedEvent;
import pl.jalnenor.claritine.claritineallergy.events.AllergenSelectedEvent;
import pl.jalnenor.claritine.claritineallergy.profile.ChooseAllergensFragment;
import pl.jalnenor.claritine.claritineallergy.repository.AllergyRepository;

/**
 * Pollen calendar of the selected city's region: the allergen list and a chart of the levels of
 * the ticked allergens.
 *
 */
public class CalendarFragment extends Fragment {
    /** Line colours, given in turn to the allergens the calendar holds. */
    private static final int[] COLORS = {
            0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00ACC1, 0xFF6D4C41, 0xFFD81B60
    };

    private CalendarChartView chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setText(R.string.calendar_title);

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_calendar, container, false);
        chart = (CalendarChartView) layout.findViewById(R.id.calendar_chart);
        ListView allergenList = (ListView) layout.findViewById(R.id.calendar_allergens);

        // levels per allergen of the region, one per month decade
        int regionId = AllergyRepository.getInstance(getActivity()).getSelectedCity().getRegionId();
        // With no rows for the region the map stays empty, and no allergen gets a line.
        List<CalendarItemDB> items = new Select().from(CalendarItemDB.class).where("regionId = ?", regionId).execute();
        Map<Integer, int[]> levels = new HashMap<>();
        for (CalendarItemDB item : items) {
            int[] allergenLevels = levels.get(item.getAllergenId());
            if (allergenLevels == null) {
                allergenLevels = new int[CalendarChartView.POINTS];
                levels.put(item.getAllergenId(), allergenLevels);
            }
            // Month must be 1-12 and decade 1-3, or the index falls outside the array. Example:
            // month 4, decade 2 gives (4 - 1) * 3 + 2 - 1 = 10. A later row for the same slot
            // overwrites an earlier one, and slots with no row stay 0.
            allergenLevels[(item.getMonth() - 1) * 3 + item.getDecade() - 1] = item.getAllergyLevel();
        }

        List<AllergenDB> allergens = ChooseAllergensFragment.loadAllergens();
        int colorIndex = 0;
        for (AllergenDB allergen : allergens) {
            int[] allergenLevels = levels.get(allergen.getAllergenId());
            if (allergenLevels != null) {
                allergen.setPresentInCalendar(true);
                // colorIndex advances only for allergens with data, so the ninth such allergen
                // gets 8 % 8 = 0 and reuses the first colour.
                allergen.setChartColor(COLORS[colorIndex++ % COLORS.length]);
                // addLine makes the line visible at once and redraws the chart.
                chart.addLine(allergen.getAllergenId(), allergenLevels, allergen.getChartColor());
            }
        }
        allergenList.setAdapter(new AllergenCalendarAdapter(allergens, getActivity()));

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events raised while the fragment is
        // stopped never reach the chart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus dispatches to these by the onEvent name and the parameter type; each one only
     * toggles the chart line for the event's allergen id.
     */
    public void onEvent(AllergenSelectedEvent event) {
        chart.setLineVisible(event.getAllergenId(), true);
    }

    public void onEvent(AllergenDeselectedEvent event) {
        chart.setLineVisible(event.getAllergenId(), false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the mood action on this screen.
        MenuItem item = menu.findItem(R.id.action_mood);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
