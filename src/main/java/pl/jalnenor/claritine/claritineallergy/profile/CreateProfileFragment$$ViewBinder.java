/*
 * Connects CreateProfileFragment to its layout. bind finds each required view and casts it into
 * the matching fragment field. It also wires clicks for the two sex choices, forward and the image
 * chooser. unbind nulls every field. Back is bound as a field only, with no click handler, and the
 * fragment hides it.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateProfileFragment$$ViewBinder<T extends CreateProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.male, "field 'male' and method 'chooseSex'");
    target.male = finder.castView(view, R.id.male, "field 'male'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to TextView because chooseSex takes a TextView; male
        // and female share this method, which tells them apart by id.
        target.chooseSex(
          finder.<TextView>castParam(p0, "doClick", 0, "chooseSex", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.female, "field 'female' and method 'chooseSex'");
    target.female = finder.castView(view, R.id.female, "field 'female'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseSex(
          finder.<TextView>castParam(p0, "doClick", 0, "chooseSex", 0));
      }
    });
    // Unlike in the additional-profile binder, back gets no listener here.
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.forward, "field 'forward' and method 'chooseAllergens'");
    target.forward = finder.castView(view, R.id.forward, "field 'forward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseAllergens(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.birthyear_spinner, "field 'userBirthYear'");
    target.userBirthYear = finder.castView(view, R.id.birthyear_spinner, "field 'userBirthYear'");
    // The image chooser hands its click to chooseImage, which asks for storage permission before
    // any picker opens.
    view = finder.findRequiredView(source, R.id.image_chooser, "field 'imageChooser' and method 'chooseImage'");
    target.imageChooser = finder.castView(view, R.id.image_chooser, "field 'imageChooser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseImage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    // sexLabel is bound so the fragment can swap in the wording for another person.
    view = finder.findRequiredView(source, R.id.sext_tv, "field 'sexLabel'");
    target.sexLabel = finder.castView(view, R.id.sext_tv, "field 'sexLabel'");
  }

  @Override public void unbind(T target) {
    target.male = null;
    target.female = null;
    target.back = null;
    target.forward = null;
    target.userName = null;
    target.userBirthYear = null;
    target.imageChooser = null;
    target.profileImage = null;
    target.sexLabel = null;
  }
}
