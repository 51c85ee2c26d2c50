/*
 * Binds the navigation row and its back and forward labels into an HtmlFragment. Clicks on either
 * label go to the fragment's navigate method with the clicked view, so navigate receives the label
 * that was tapped. unbind nulls the three fields.
 */
package pl.jalnenor.claritine.claritineallergy.knowledgebase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class HtmlFragment$$ViewBinder<T extends HtmlFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_layout, "field 'll'");
    target.ll = finder.castView(view, R.id.navigation_layout, "field 'll'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'navigate'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been reset on the main thread, so a fast double tap calls navigate only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.forward, "field 'forward' and method 'navigate'");
    target.forward = finder.castView(view, R.id.forward, "field 'forward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.navigate(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ll = null;
    target.back = null;
    target.forward = null;
  }
}
