/*
 * Binds PreProfileFragment's start button into mStart and routes its debounced clicks to start;
 * unbind clears the field.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class PreProfileFragment$$ViewBinder<T extends PreProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without start_button makes binding fail with the quoted description.
    view = finder.findRequiredView(source, R.id.start_button, "field 'mStart' and method 'start'");
    target.mStart = finder.castView(view, R.id.start_button, "field 'mStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
  }

  /**
   * Nulling the field drops the reference to the old view tree.
   */
  @Override public void unbind(T target) {
    target.mStart = null;
  }
}
