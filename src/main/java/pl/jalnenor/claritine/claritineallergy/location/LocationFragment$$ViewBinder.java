/*
 * Connects LocationFragment's back and forward fields to the views with those ids in the inflated
 * layout. It routes forward taps to the fragment's finish method, and unbind nulls both fields.
 */
package pl.jalnenor.claritine.claritineallergy.location;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class LocationFragment$$ViewBinder<T extends pl.jalnenor.claritine.claritineallergy.location.LocationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.forward, "field 'forward' and method 'finish'");
    target.forward = finder.castView(view, R.id.forward, "field 'forward'");
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finish(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.forward = null;
  }
}
