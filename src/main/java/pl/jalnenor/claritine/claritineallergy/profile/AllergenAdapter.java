/*
 * Backs a list of allergens in which each row shows a name and three star images that set an
 * allergy level from 0 to 3 on that row's AllergenDB object. getView inflates a row or reuses one,
 * keeping its child views in a ViewHolder stored as the view's tag. bindView then sets the name,
 * attaches click listeners that change the level and the star images together, and paints the
 * stars from the current level. Levels are written directly into the objects of the list passed
 * in, so whoever holds that list sees the choices; this class stores nothing itself.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bayer.ch.pylovezpravodajstvi.R;

import java.util.ArrayList;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.database.AllergenDB;

public class AllergenAdapter extends BaseAdapter {

    /**
     * Log tag used when binding a row throws.
     */
    public static final String TAG = "a";

    private final Context context;
    private final List<AllergenDB> allergens;
    private final LayoutInflater inflater;
    private ArrayList<Integer> selected;

    public AllergenAdapter(List<AllergenDB> allergens, Context context) {
        this.allergens = allergens;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        selected = new ArrayList<>();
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
        // Row ids come from the allergen's own id rather than from its position in the list.
        return allergens.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.allergen_choose_list_item, parent, false);
            holder = new ViewHolder();
            holder.allergenName = (TextView) convertView.findViewById(R.id.allergen_name);
            holder.level1Star = (ImageView) convertView.findViewById(R.id.allergen_level1);
            holder.level2Star = (ImageView) convertView.findViewById(R.id.allergen_level2);
            holder.level3Star = (ImageView) convertView.findViewById(R.id.allergen_level3);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so no findViewById lookups are
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and reused rows alike, because a recycled row still holds the
        // previous position's listeners and star images until they are replaced here.
        bindView(convertView, parent, holder, position);

        return convertView;
    }

    /**
     * Caches the name view and the three star views so they are looked up only once per inflated
     * row.
     */
    private class ViewHolder {
        TextView allergenName;
        ImageView level1Star;
        ImageView level2Star;
        ImageView level3Star;
    }

    private void bindView(final View convertView, ViewGroup parent, final ViewHolder holder, int position) {
        // The listeners below capture this object, so a click always changes the allergen most
        // recently bound to the row, even after recycling.
        final AllergenDB allergen = allergens.get(position);

        try {
            holder.allergenName.setText(allergen.getName());

            // The first star toggles level 1 on and off; from a higher level it drops back to 1
            holder.level1Star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Traced: level 0 goes to 1, levels 2 and 3 go to 1, and level 1 goes to 0; in
                    // every case stars 2 and 3 are cleared afterwards.
                    if (allergen.getAllergyLevel() == 0) {
                        ((ImageView) view).setImageResource(R.drawable.star_plus);
                        allergen.setAllergyLevel(1);
                    } else if (allergen.getAllergyLevel() == 2 || allergen.getAllergyLevel() == 3) {
                        holder.level1Star.setImageResource(R.drawable.star_plus);
                        allergen.setAllergyLevel(1);
                    } else {
                        holder.level1Star.setImageResource(R.drawable.star_minus);
                        allergen.setAllergyLevel(0);
                    }
                    holder.level2Star.setImageResource(R.drawable.star_minus);
                    holder.level3Star.setImageResource(R.drawable.star_minus);
                }
            });
            // The second star always sets level 2, so unlike the first it does not toggle:
            // clicking it again at level 2 leaves the level at 2.
            holder.level2Star.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    holder.level1Star.setImageResource(R.drawable.star_plus);
                    holder.level2Star.setImageResource(R.drawable.star_plus);
                    holder.level3Star.setImageResource(R.drawable.star_minus);
                    allergen.setAllergyLevel(2);

                }
            });
            // The third star sets level 3 and fills all three stars.
            holder.level3Star.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    holder.level1Star.setImageResource(R.drawable.star_plus);
                    holder.level2Star.setImageResource(R.drawable.star_plus);
                    holder.level3Star.setImageResource(R.drawable.star_plus);
                    allergen.setAllergyLevel(3);
                }
            });

            // Painting from the stored level keeps a reused row from showing the previous
            // allergen's stars; a level outside 0 to 3 matches no branch and leaves the images as
            // they were.
            if (allergen.getAllergyLevel() == 0) {
                holder.level1Star.setImageResource(R.drawable.star_minus);
                holder.level2Star.setImageResource(R.drawable.star_minus);
                holder.level3Star.setImageResource(R.drawable.star_minus);
            } else if (allergen.getAllergyLevel() == 1) {
                holder.level1Star.setImageResource(R.drawable.star_plus);
                holder.level2Star.setImageResource(R.drawable.star_minus);
                holder.level3Star.setImageResource(R.drawable.star_minus);
            } else if (allergen.getAllergyLevel() == 2) {
                holder.level1Star.setImageResource(R.drawable.star_plus);
                holder.level2Star.setImageResource(R.drawable.star_plus);
                holder.level3Star.setImageResource(R.drawable.star_minus);
            } else if (allergen.getAllergyLevel() == 3) {
                holder.level1Star.setImageResource(R.drawable.star_plus);
                holder.level2Star.setImageResource(R.drawable.star_plus);
                holder.level3Star.setImageResource(R.drawable.star_plus);
            }


        } catch (Exception e) {
            // Any exception while binding is logged and swallowed, so the row is still returned,
            // bound only up to the failing step.
            Log.e(TAG, e.getMessage());
        }
    }


}
