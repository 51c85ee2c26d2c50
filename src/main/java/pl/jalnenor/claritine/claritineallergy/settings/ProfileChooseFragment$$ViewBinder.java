/*
 * Binds ProfileChooseFragment's views from its inflated layout. bind looks up the create-profile
 * button and the list view by id, assigns them to the target's fields, and gives the button a
 * debounced click listener that calls createAnotherProfile. unbind clears both fields so the
 * fragment no longer holds the views.
 */
package pl.jalnenor.claritine.claritineallergy.settings;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bayer.ch.pylovezpravodajstvi.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileChooseFragment$$ViewBinder<T extends pl.jalnenor.claritine.claritineallergy.settings.ProfileChooseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only goes into the error raised when the id is missing from the
    // layout; the same view gets both the field and the click handler.
    view = finder.findRequiredView(source, R.id.create_additional_profile_button, "field 'mImageButton' and method 'createAnotherProfile'");
    target.mImageButton = finder.castView(view, R.id.create_additional_profile_button, "field 'mImageButton'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap starts
    // CreateProfileActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.createAnotherProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.mImageButton = null;
    target.listView = null;
  }
}
