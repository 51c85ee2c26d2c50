/*
 * Feeds a list with one row per forecast item, showing its day name, temperature text and a small
 * weather icon. getView inflates a new row only when the list offers no recycled view, caching the
 * row's child views in a ViewHolder kept as the view's tag. bindView then fills those cached views
 * from the item at the given position, so recycled rows skip the findViewById lookups.
 */
package pl.jalnenor.claritine.claritineallergy.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.List;

import pl.jalnenor.claritine.claritineallergy.api.model.dto.WeatherForecastItem;

public class WeatherForecastAdapter extends BaseAdapter {

    public static final String TAG = "a";

    private final List<WeatherForecastItem> items;
    private final Context context;
    private final LayoutInflater inflater;

    public WeatherForecastAdapter( List<WeatherForecastItem> items, Context context) {
        // The caller's list is kept by reference, so getCount and bindView read whatever it holds
        // at the time they run.
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise its tag already holds
        // the holder attached when that row was first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.weather_forecast_list_item, parent, false);
            holder = new ViewHolder();
            holder.dayNameView = (TextView)convertView.findViewById(R.id.day_name);
            holder.iconView = (ImageView)convertView.findViewById(R.id.weather_icon);
            holder.temperatureView = (TextView)convertView.findViewById(R.id.weather_temp);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        bindView(convertView, parent, holder, position);
        return convertView;
    }

    private void bindView(View view, ViewGroup parent, ViewHolder holder, int position){
        WeatherForecastItem item = items.get(position);
        holder.dayNameView.setText(item.getDay());
        holder.temperatureView.setText(item.getTemperature());

        int resourceId;
        // The drawable name is built from the item's icon code, e.g. code "abc" gives
        // "w_abc_small"; getIdentifier returns 0 when no drawable has that name.
        String res = "w_" + item.getWeatherIcon()+"_small";
        resourceId = context.getResources().getIdentifier(
                res, "drawable", context.getPackageName());
        Drawable icon = ContextCompat.getDrawable(context, resourceId);
        holder.iconView.setImageDrawable(icon);

    }

    private class ViewHolder{
        TextView dayNameView;
        ImageView iconView;
        TextView temperatureView;
    }
}
