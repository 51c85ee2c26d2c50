/*
 * Connects three view fields of an AboutFragment to views looked up by id in the inflated layout,
 * and releases them again. bind finds each view as required and casts it to the field's type.
 * unbind sets the same three fields back to null, so the fragment no longer holds those views.
 */
package pl.jalnenor.claritine.claritineallergy.about;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bayer.ch.pylovezpravodajstvi.R;

public class AboutFragment$$ViewBinder<T extends pl.jalnenor.claritine.claritineallergy.about.AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text is the field description that ButterKnife reports if no view with this id exists.
    view = finder.findRequiredView(source, R.id.navigation_layout, "field 'll'");
    target.ll = finder.castView(view, R.id.navigation_layout, "field 'll'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.forward, "field 'forward'");
    target.forward = finder.castView(view, R.id.forward, "field 'forward'");
  }

  @Override public void unbind(T target) {
    target.ll = null;
    target.back = null;
    target.forward = null;
  }
}
