/*
 * Adapts a list of Forecast objects to forecast_list_item rows for a ListView. getView reuses
 * convertView when it is offered, and caches the three TextViews in a ViewHolder tag so
 * findViewById runs once per inflated row. It then fills name, level and trend from the forecast
 * at that position. trendSign maps the trend code to one of three string resources.
 */
package pl.jalnenor.claritine.claritineallergy.forecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.List;

import pl.jalnenor.claritine.claritineallergy.api.model.bayer.Forecast;

/**
 * List adapter for pollen forecast rows; each row shows the allergen name, its concentration
 * level and a trend arrow. A row without a forecast (concentration -1) shows a dash for both.
 */
public class ForecastListAdapter extends BaseAdapter {

    private final List<Forecast> forecasts;
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * The list is held by reference, not copied.
     */
    public ForecastListAdapter(List<Forecast> forecasts, Context context) {
        this.forecasts = forecasts;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Reads the live list size, so changes the caller makes to the list appear after
        // notifyDataSetChanged.
        return forecasts.size();
    }

    @Override
    public Object getItem(int position) {
        return forecasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.forecast_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.forecast_allergen_name);
            holder.levelView = (TextView) convertView.findViewById(R.id.forecast_level);
            holder.trendView = (TextView) convertView.findViewById(R.id.forecast_trend);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries a ViewHolder, because every row inflated above gets
            // one as its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        Forecast forecast = forecasts.get(position);
        holder.nameView.setText(forecast.getAllergenName());
        // -1 marks a missing forecast. Both level and trend are set in either branch, so a
        // recycled row never keeps values from its previous forecast.
        if (forecast.getConcentration() == -1) {
            holder.levelView.setText(R.string.forecast_none);
            holder.trendView.setText(R.string.forecast_none);
        } else {
            // Concatenating with "" turns the number into text, e.g. 2 shows "2". Passing the int
            // directly would make setText read it as a resource id.
            holder.levelView.setText("" + forecast.getConcentration());
            holder.trendView.setText(trendSign(forecast.getTrend()));
        }
        return convertView;
    }

    /**
     * Trend codes: 1 rising, -1 falling, 0 steady.
     */
    private int trendSign(int trend) {
        // Only the sign counts: 2 maps like 1, and -3 maps like -1.
        if (trend > 0) {
            return R.string.forecast_trend_up;
        } else if (trend < 0) {
            return R.string.forecast_trend_down;
        }
        return R.string.forecast_trend_steady;
    }

    private class ViewHolder {
        TextView nameView;
        TextView levelView;
        TextView trendView;
    }
}
