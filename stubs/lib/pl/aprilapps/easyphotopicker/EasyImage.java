/*
 * Stand-in for the EasyImage library (EasyImage): takes a photo with the camera app or picks one
 * from the gallery through a fragment, and hands back the picture as a file in the configured
 * folder of the app's external pictures directory. The camera writes straight into its file; a
 * gallery picture is copied into a new one.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class EasyImage {
    private static final int REQ_CAMERA = 0x3471;
    private static final int REQ_GALLERY = 0x3472;

    private static String folderName;
    private static File cameraFile;
    private static int lastType;

    private EasyImage() {
    }

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    /**
     * Starts the camera app, which saves the photo into a new file of the folder.
     */
    public static void openCamera(Fragment fragment, int type) {
        lastType = type;
        cameraFile = newImageFile(fragment.getActivity());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        fragment.startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Starts a picker for one image.
     */
    public static void openGallery(Fragment fragment, int type) {
        lastType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQ_GALLERY);
    }

    /**
     * Handles the results of openCamera and openGallery (others are ignored): a confirmed photo
     * is handed over as its file, a picked image is first copied into a new file of the folder.
     * A failed copy goes to onImagePickerError; a cancelled pick is ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, DefaultCallback callbacks) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CAMERA) {
            callbacks.onImagePicked(cameraFile, ImageSource.CAMERA, lastType);
        } else if (requestCode == REQ_GALLERY) {
            try {
                File file = newImageFile(activity);
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                callbacks.onImagePicked(file, ImageSource.GALLERY, lastType);
            } catch (Exception e) {
                callbacks.onImagePickerError(e, ImageSource.GALLERY, lastType);
            }
        }
    }

    private static File newImageFile(Context context) {
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
        folder.mkdirs();
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The settings of EasyImage.
     */
    public static final class Configuration {

        private Configuration() {
        }

        /**
         * Names the folder the pictures are saved in.
         */
        public Configuration setImagesFolderName(String name) {
            folderName = name;
            return this;
        }
    }
}
