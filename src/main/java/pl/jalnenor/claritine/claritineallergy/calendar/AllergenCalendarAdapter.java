/*
 * Builds the rows of the calendar's allergen list from the AllergenDB objects passed in, each row
 * showing a name, a round colour swatch and a tick mark. getView inflates a new row or reuses an
 * old one, then bindView styles it by whether the allergen is present in the calendar. Tapping the
 * swatch of a present allergen flips its checked flag on the shared AllergenDB object and posts a
 * selected or deselected event with its id on the default EventBus. Tapping the swatch of an
 * absent allergen opens an information dialog.
 */
package pl.jalnenor.claritine.claritineallergy.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import pl.jalnenor.claritine.claritineallergy.events.AllergenDeselectedEvent;
import pl.jalnenor.claritine.claritineallergy.events.AllergenSelectedEvent;
import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;

/**
 * Adapter for the allergen list of the calendar.
 *
 */
public class AllergenCalendarAdapter extends BaseAdapter {
    public static final String TAG = "a";
    private final LayoutInflater inflater;
    /**
     * Held by reference and read on every call, not copied, so the caller and the adapter share
     * these objects and their checked flags.
     */
    private final List<AllergenDB> allergens;
    private final Context context;

    /**
     * Caches the three child views of a row so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        TextView name;
        CircleImageView chartStatus;
        TextView tick;
    }

    public AllergenCalendarAdapter(List<AllergenDB> allergens, Context context) {
        this.allergens = allergens;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return allergens.size();
    }

    @Override
    public Object getItem(int position) {
        return allergens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the allergen's own id, widened from int to long, so row ids follow the data rather
        // than the position.
        return allergens.get(position).getAllergenId();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder holder;

        // A null rowView means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag; otherwise the stored holder is read back, which assumes every
        // row passed in was built here.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.allergen_calendar_list_item, parent, false);
            holder = new ViewHolder();

            holder.name = (TextView) rowView.findViewById(R.id.allergen_name);
            holder.chartStatus = (CircleImageView) rowView.findViewById(R.id.allergen_chart_status);
            holder.tick = (TextView) rowView.findViewById(R.id.allergen_tick);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Binding runs on both paths because a recycled row still shows the allergen it displayed
        // before.
        bindView(rowView, parent, holder, position);

        return rowView;
    }

    private void bindView(final View view, final ViewGroup parent, final ViewHolder holder, final int position) {
        // Name
        final AllergenDB allergen = allergens.get(position);

        holder.name.setText(allergen.getName());

        final int chartColor = allergen.getChartColor();

        // Absent allergens get a grey name and swatch and an asterisk, and their swatch only shows
        // a message; their checked flag is never changed here.
        if (!allergen.isPresentInCalendar()) {
            holder.name.setTextColor(context.getResources().getColor(R.color.grey_day));
            holder.chartStatus.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.grey_day)));
            holder.tick.setText("∗");
            holder.tick.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            holder.chartStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This assumes the context is an AppCompatActivity instance and throws
                    // ClassCastException for any other Context.
                    AlertDialog dialog = new AlertDialog.Builder(((AppCompatActivity) context).getSupportActionBar().getThemedContext()).create();
                    dialog.setTitle(context.getString(R.string.info_title));
                    dialog.setMessage(context.getString(R.string.allergen_missing_from_calendar));
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            // Present allergens show their own chart colour; the check set here is corrected from
            // the checked flag at the end of bindView.
            holder.name.setTextColor(context.getResources().getColor(R.color.black));
            holder.chartStatus.setImageDrawable(new ColorDrawable(chartColor));
            holder.tick.setText("✓");
            holder.tick.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // A new listener replaces the one left on a recycled row, so it acts on the allergen
            // bound last.
            holder.chartStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle reads the tick shown, not isChecked; e.g. checked false shows an
                    // empty tick, so one tap sets a check, sets checked true and posts
                    // AllergenSelectedEvent with the id.
                    if (holder.tick.getText().toString().equals("✓")) { // uncheck
                        holder.tick.setText("");
                        allergen.setChecked(false);
                        EventBus.getDefault().post(new AllergenDeselectedEvent(allergen.getAllergenId()));
                    } else { // check
                        holder.tick.setText("✓");
                        allergen.setChecked(true);
                        EventBus.getDefault().post(new AllergenSelectedEvent(allergen.getAllergenId()));
                    }
                }
            });
        }


        // Restores the tick of present allergens from their checked flag; for absent ones neither
        // branch matches, so the asterisk stays.
        if (allergen.isChecked() && allergen.isPresentInCalendar()) {
            holder.tick.setText("✓");
        } else if (!allergen.isChecked() && allergen.isPresentInCalendar()) {
            holder.tick.setText("");
        }

    }

}
