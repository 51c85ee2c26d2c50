/*
 * Connects a ChooseAllergensFragment to the views of its layout. bind looks up each required view
 * by id from the source and casts it into the matching fragment field. It also wires the back and
 * forward views to the fragment's navigate method through debouncing click listeners. unbind
 * clears the same four fields, so the fragment stops holding the views.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class ChooseAllergensFragment$$ViewBinder<T extends pl.jalnenor.claritine.claritineallergy.profile.ChooseAllergensFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is absent, so all four views
        // must exist in the layout.
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'navigate'");
        target.back = finder.castView(view, R.id.back, "field 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                // Both listeners pass the clicked view itself, and navigate tells forward from
                // back by its id.
                target.navigate(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.forward, "field 'forward' and method 'navigate'");
        target.forward = finder.castView(view, R.id.forward, "field 'forward'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.navigate(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.choose_allergen_level_listview, "field 'mAllergenLv'");
        target.mAllergenLv = finder.castView(view, R.id.choose_allergen_level_listview, "field 'mAllergenLv'");
        view = finder.findRequiredView(source, R.id.choose_allergen_level_info, "field 'chooseAllergenLevelInfo'");
        target.chooseAllergenLevelInfo = finder.castView(view, R.id.choose_allergen_level_info, "field 'chooseAllergenLevelInfo'");
    }

    @Override public void unbind(T target) {
        target.back = null;
        target.forward = null;
        target.mAllergenLv = null;
        target.chooseAllergenLevelInfo = null;
    }
}
