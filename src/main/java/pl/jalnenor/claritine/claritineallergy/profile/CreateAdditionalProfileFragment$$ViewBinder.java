/*
 * Connects CreateAdditionalProfileFragment to its inflated layout. bind looks up the back, forward
 * and add-profile views, stores them in the fragment's fields and attaches click listeners to
 * them. unbind clears those fields again. Back and forward both route to chooseAllergens with the
 * clicked view, and that method tells them apart by id.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class CreateAdditionalProfileFragment$$ViewBinder<T extends CreateAdditionalProfileFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so a renamed
    // view id breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'chooseAllergens'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAllergens(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.forward, "field 'forward' and method 'chooseAllergens'");
    target.forward = finder.castView(view, R.id.forward, "field 'forward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAllergens(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_additional_profile_button, "field 'mImageButton' and method 'createAnotherProfile'");
    target.mImageButton = finder.castView(view, R.id.create_additional_profile_button, "field 'mImageButton'");
    // The add-profile button calls createAnotherProfile without the view, because that method
    // takes no parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createAnotherProfile();
      }
    });
  }

  /**
   * Nulling the fields drops the fragment's references to the old view tree.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.forward = null;
    target.mImageButton = null;
  }
}
