/*
 * Binds a ChooseCurrentUserFragment to its layout. bind finds the required users_layout and
 * create_additional_profile_button views and stores them in ll and mImageButton. It also makes a
 * debounced click on the button call createAnotherProfile. unbind nulls both fields.
 */
package pl.jalnenor.claritine.claritineallergy.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bayer.ch.pylovezpravodajstvi.R;

public class ChooseCurrentUserFragment$$ViewBinder<T extends pl.jalnenor.claritine.claritineallergy.profile.ChooseCurrentUserFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.users_layout, "field 'll'");
        target.ll = finder.castView(view, R.id.users_layout, "field 'll'");
        // A missing view makes findRequiredView fail with the quoted description.
        view = finder.findRequiredView(source, R.id.create_additional_profile_button, "field 'mImageButton' and method 'createAnotherProfile'");
        target.mImageButton = finder.castView(view, R.id.create_additional_profile_button, "field 'mImageButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.createAnotherProfile();
            }
        });
    }

    @Override public void unbind(T target) {
        target.ll = null;
        target.mImageButton = null;
    }
}
