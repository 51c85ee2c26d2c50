/*
 * Fills the fragment's three bound view fields from the inflated layout when ButterKnife.bind
 * runs, and nulls them again in unbind so the fragment no longer holds references to those views.
 */
package pl.jalnenor.claritine.claritineallergy.firstaid;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bayer.ch.pylovezpravodajstvi.R;

public class FirstAidFragment$$ViewBinder<T extends FirstAidFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field if the layout lacks this id, so the
    // layout must contain all three views.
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
