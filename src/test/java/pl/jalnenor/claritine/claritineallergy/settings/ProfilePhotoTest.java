/*
 * Tests picking a profile picture from the camera and from the gallery, on the profile creation
 * form and in the profile editor. Clicking the image chooser either asks for storage permission or
 * shows a source dialog. answer plays the system's reply to a permission request, and choose taps
 * a dialog entry. The camera or gallery result is then delivered by hand with a JPEG made by
 * picture, and the shown photo is checked through its bitmap width of 40 px, which matches the
 * generated image.
 */
package pl.jalnenor.claritine.claritineallergy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.bayer.ch.pylovezpravodajstvi.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pl.jalnenor.claritine.claritineallergy.AppTestCase;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;
import pl.jalnenor.claritine.claritineallergy.profile.CreateProfileActivity;

/**
 * Native graphics make JPEG encoding and decoding real, so a decoded photo keeps the 40 px width.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest extends AppTestCase {
    /**
     * Extra keys of the permission request intent: the asked permission names and, in the reply,
     * the grant results.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    @Test
    public void formAsksForStorageAndShowsTheCameraPhoto() throws Exception {
        Intent route = launchSplash(new Intent());
        CreateProfileActivity activity = Robolectric.buildActivity(CreateProfileActivity.class, route).setup().get();
        activity.findViewById(R.id.start_button).performClick();
        idle();
        // Kept to show that a denied permission opens no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        activity.findViewById(R.id.image_chooser).performClick();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertSame(before, ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.image_chooser).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        choose(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes into the file named by EXTRA_OUTPUT, so the test writes the JPEG there
        // before sending RESULT_OK with a result intent that carries no data.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(picture());
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        assertEquals(40, shownWidth(activity));
    }

    @Test
    public void editProfileSavesTheGalleryPhoto() throws Exception {
        UserDB eva = saveUser("Eva", true, 23, 2);
        launchSplash(new Intent());
        // With the permission granted up front, the chooser shows the source dialog at once and
        // answer is not needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserActivity.class);
        intent.putExtra("userId", eva.getId());
        EditUserActivity activity = Robolectric.buildActivity(EditUserActivity.class, intent).setup().get();

        activity.findViewById(R.id.image_chooser).performClick();
        choose(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = picture();
        // The shadow resolver serves these bytes when the activity opens the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(40, shownWidth(activity));

        shadowOf(activity).clickMenuItem(R.id.action_save_user);
        String path = new Select().from(UserDB.class).where("id = ?", eva.getId()).<UserDB>executeSingle().getImageUrl();
        // The stored file must have exactly the picked byte count, so the image is copied
        // unchanged, and reopening the editor must show it again.
        assertTrue(path.endsWith(".jpg"));
        assertEquals(bytes.length, new File(path).length());
        assertEquals(40, shownWidth(Robolectric.buildActivity(EditUserActivity.class, intent).setup().get()));
    }

    /** Answers the storage permission request that the chooser made, as the system does. */
    private static void answer(Activity activity, int result) {
        // The permission request appears as a started activity for result. The reply repeats the
        // asked names and carries one result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(NAMES);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        Intent answer = new Intent().putExtra(NAMES, asked).putExtra(RESULTS, new int[]{result});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
    }

    /** Taps an entry of the picture source dialog (0 camera, 1 gallery). */
    private static void choose(int item) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Idling lets the dialog lay out its rows, since getChildAt returns null for a row that
        // has not been laid out.
        idle();
        items.performItemClick(items.getChildAt(item), item, item);
        idle();
    }

    private static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is 40 by 30 pixels at JPEG quality 90; only the width is checked later.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static int shownWidth(Activity activity) {
        ImageView photo = activity.findViewById(R.id.profile_image);
        return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
