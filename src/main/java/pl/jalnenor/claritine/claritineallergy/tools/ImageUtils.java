package pl.jalnenor.claritine.claritineallergy.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;

/**
 * Picture and view size helpers.
 */
public class ImageUtils {

    /**
     * Screen size in pixels, set by MainActivity.onCreate; 0 until then.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Decodes the picture file at path, halving its size while both sides stay at least the
     * requested ones, so a 4000x3000 photo asked for at 200x200 is decoded at 500x375.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Adds the given dimension to the check box's left padding, moving its text away from the box.
     */
    public static void setCheckBoxPaddingRes(CheckBox checkBox, int dimenRes) {
        int padding = checkBox.getResources().getDimensionPixelSize(dimenRes);
        checkBox.setPadding(checkBox.getPaddingLeft() + padding, checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }
}
