/*
 * Connects EditUserFragment's @Bind fields and @OnClick methods to the inflated layout when
 * ButterKnife.bind is called. bind finds each required view by id, casts it to the field's type
 * and stores it in the target. The image chooser and both sex buttons also get debouncing click
 * listeners that call chooseImage and chooseSex. unbind sets every bound field back to null.
 */
package pl.jalnenor.claritine.claritineallergy.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class EditUserFragment$$ViewBinder<T extends pl.jalnenor.claritine.claritineallergy.settings.EditUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing, so
    // every id here must exist in the layout passed in.
    target.profileImage = finder.castView(finder.<View>findRequiredView(source, R.id.profile_image, "field 'profileImage'"), R.id.profile_image, "field 'profileImage'");
    target.nameLayout = finder.castView(finder.<View>findRequiredView(source, R.id.name_layout, "field 'nameLayout'"), R.id.name_layout, "field 'nameLayout'");
    target.profileBackground = finder.castView(finder.<View>findRequiredView(source, R.id.profile_background, "field 'profileBackground'"), R.id.profile_background, "field 'profileBackground'");
    target.mUserName = finder.castView(finder.<View>findRequiredView(source, R.id.user_name, "field 'mUserName'"), R.id.user_name, "field 'mUserName'");
    target.userBirthYear = finder.castView(finder.<View>findRequiredView(source, R.id.birthyear_spinner, "field 'userBirthYear'"), R.id.birthyear_spinner, "field 'userBirthYear'");
    // One lookup serves both the field and its click listener; the description names both for the
    // error message.
    view = finder.findRequiredView(source, R.id.image_chooser, "field 'imageChooser' and method 'chooseImage'");
    target.imageChooser = finder.castView(view, R.id.image_chooser, "field 'imageChooser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseImage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.male, "field 'male' and method 'chooseSex'");
    target.male = finder.castView(view, R.id.male, "field 'male'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked View into the TextView that chooseSex expects, so chooseSex
        // can read the id of whichever button was tapped.
        target.chooseSex(finder.<TextView>castParam(p0, "doClick", 0, "chooseSex", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.female, "field 'female' and method 'chooseSex'");
    target.female = finder.castView(view, R.id.female, "field 'female'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseSex(finder.<TextView>castParam(p0, "doClick", 0, "chooseSex", 0));
      }
    });
    target.notification = finder.castView(finder.<View>findRequiredView(source, R.id.notification_button, "field 'notification'"), R.id.notification_button, "field 'notification'");
    target.mAllergenLv = finder.castView(finder.<View>findRequiredView(source, R.id.choose_allergen_level_listview, "field 'mAllergenLv'"), R.id.choose_allergen_level_listview, "field 'mAllergenLv'");
  }

  /**
   * Clears only the field references; the listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.profileImage = null;
    target.nameLayout = null;
    target.profileBackground = null;
    target.mUserName = null;
    target.userBirthYear = null;
    target.imageChooser = null;
    target.male = null;
    target.female = null;
    target.notification = null;
    target.mAllergenLv = null;
  }
}
