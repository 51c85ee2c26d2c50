/*
 * Feeds a list of CalendarItem objects to an AdapterView as the day cells of a mood calendar.
 * getView inflates a row only when no recycled view is offered, and caches its three child views
 * in a ViewHolder stored as the view tag. It then hands off to bindView, which sets the text, the
 * today icon and the mood marker from the item at that position. The list given to the constructor
 * is held by reference, so its contents at each call decide what is shown.
 */
package pl.jalnenor.claritine.claritineallergy.mood;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.List;

/**
 * Custom Layout list adapter for mood calendar.
 */
public class CalendarAdapter extends BaseAdapter {

    /**
     * Tag for logging
     */
    public static final String TAG = "b";

    /**
     * Calendar elements list.
     */
    private List<CalendarItem> items;
    /**
     * For inflating mood calendar elements.
     */
    private final LayoutInflater inflater;
    /**
     * To create resources.
     */
    private final Context context;

    /**
     * The inflater is built from the same context that bindView later uses to look up colours and
     * drawables.
     */
    public CalendarAdapter(List<CalendarItem> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Count and lookups read the held list directly, so valid positions run from 0 to size
        // minus one.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be reused; the row is inflated with attachToRoot
        // false so the AdapterView adds it itself, and the child lookups are done once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mood_calendar_list_item, parent, false);
            holder = new ViewHolder();

            holder.dayValue = (TextView) convertView.findViewById(R.id.day_value);
            holder.todayIcon = (ImageView) convertView.findViewById(R.id.today);
            holder.moodMarker = (ImageView) convertView.findViewById(R.id.mood_marker);

            convertView.setTag(holder);
        } else {
            // A reused row already carries the ViewHolder set in the first branch, so the cast
            // relies on every row being made by this method.
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, parent, holder, position);
        return convertView;
    }

    private void bindView(View convertView, ViewGroup parent, final ViewHolder holder, int
            position) {
        CalendarItem calendarItem = items.get(position);
        try {
            holder.dayValue.setText(calendarItem.getValue());
            // The today branch sets the text to white and the other branch resets the colour, so
            // a recycled row that once showed today gets the usual text colour back.
            if (calendarItem.isToday()) {
                holder.todayIcon.setVisibility(View.VISIBLE);
                holder.dayValue.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.todayIcon.setVisibility(View.INVISIBLE);
                holder.dayValue.setTextColor(ContextCompat.getColor(context, R.color.layout_text));
            }
            // Good is tested first, so an item flagged both good and bad shows the good marker.
            if (calendarItem.isGood()) {
                holder.moodMarker.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mood_good));
                holder.moodMarker.setVisibility(View.VISIBLE);
            } else if (calendarItem.isBad()) {
                holder.moodMarker.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mood_bad));
                holder.moodMarker.setVisibility(View.VISIBLE);
            } else {
                // Clearing the drawable and using GONE stops a reused row from showing the
                // previous day's mood.
                holder.moodMarker.setImageDrawable(null);
                holder.moodMarker.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any exception while binding is logged and swallowed, so the row may stay partly
            // bound instead of the list failing.
            Log.e(TAG, ex.getMessage());
        }
    }

    private class ViewHolder {
        TextView dayValue;
        ImageView todayIcon;
        ImageView moodMarker;
    }
}
