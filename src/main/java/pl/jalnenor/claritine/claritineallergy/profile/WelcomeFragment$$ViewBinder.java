/*
 * Binds WelcomeFragment's start button and greeting text into its fields, routes start clicks to
 * start through a debouncing listener, and clears both fields in unbind.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class WelcomeFragment$$ViewBinder<T extends WelcomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_button, "field 'mStart' and method 'start'");
    target.mStart = finder.castView(view, R.id.start_button, "field 'mStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.start();
      }
    });
    // user_welcome gets no listener; WelcomeFragment only writes the greeting into it.
    view = finder.findRequiredView(source, R.id.user_welcome, "field 'userWelcome'");
    target.userWelcome = finder.castView(view, R.id.user_welcome, "field 'userWelcome'");
  }

  /**
   * Nulling both fields drops the references to the old view tree.
   */
  @Override public void unbind(T target) {
    target.mStart = null;
    target.userWelcome = null;
  }
}
