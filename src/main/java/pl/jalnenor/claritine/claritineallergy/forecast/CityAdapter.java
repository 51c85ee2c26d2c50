/*
 * Supplies city rows for an autocomplete field and filters them by name prefix. The list passed to
 * the constructor backs the adapter, and a copy of it is kept as the full set to search. Filtering
 * runs on a worker thread and keeps the cities whose names start with the typed text, ignoring
 * case. The UI thread then publishes the result by replacing the adapter's rows with those
 * matches. When a suggestion is picked, the city's name is the text written into the field.
 */
package pl.jalnenor.claritine.claritineallergy.forecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.ArrayList;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.database.CityDB;

/**
 * Adapter for city with autoComplete.
 */
public class CityAdapter extends ArrayAdapter<CityDB> {

    Context context;
    int layoutResourceId;
    /**
     * The same list object the superclass holds, so the clear and add calls in publishResults
     * change it, and getView reads the current rows from it.
     */
    List<CityDB> cities;
    /**
     * Copy taken at construction. Filtering always searches this copy, not the current rows, so a
     * shorter prefix can widen the results again.
     */
    List<CityDB> originalCities;
    List<CityDB> filteredCities;

    public CityAdapter(Context context, int resource, List<CityDB> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutResourceId = resource;
        this.cities = objects;
        this.originalCities = new ArrayList<>(objects);
        this.filteredCities = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates weather_city_list_item whatever resource id was passed to the constructor.
            row = inflater.inflate(R.layout.weather_city_list_item, parent, false);
        }

        CityDB city = cities.get(position);

        if (city != null) {
            TextView lblName = (TextView)row.findViewById(R.id.lbl_name);

            if (lblName != null) {
                lblName.setText(city.getName());
            }
        }

        return row;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Gives the text put into the field when a suggestion is chosen.
            return ((CityDB) resultValue).getName();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint returns empty results with count 0, which publishResults ignores,
            // so the shown rows stay as they were.
            if (constraint != null) {
                // Each run fills a new results list, so results handed out earlier stay as they
                // were while the UI thread publishes them.
                filteredCities = new ArrayList<>();
                for (CityDB city : originalCities) {
                    // Both sides are lower-cased, so typing "pr" or "PR" matches "Praha" but not
                    // "Opava".
                    if (city.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        filteredCities.add(city);
                    }
                }
                filterResults.values = filteredCities;
                filterResults.count = filteredCities.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CityDB> filteredList = (ArrayList<CityDB>) results.values;
            // Zero matches leave the previous rows in place rather than emptying the list.
            if (results != null && results.count > 0) {
                // clear and add act on the backing list, which is the same object as cities.
                clear();
                for (int i = 0; i < filteredList.size(); i++) {
                    add(filteredList.get(i));
                    notifyDataSetChanged();
                }
            }
        }
    };
}
