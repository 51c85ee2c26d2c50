/*
 * Stand-in for EasyImage's DefaultCallback: receives the picked picture, or the error, from
 * EasyImage.handleActivityResult.
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);
}
