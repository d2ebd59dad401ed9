/*
 * Exercises the camera screen that captures or picks a question image, passes it through the crop
 * screen and then opens classification. The JpegCamera shadow gives a real 40x30 JPEG and can be
 * made to fail on open through its static busy flag. The helpers confirm a whole-frame crop, feed
 * the result back to whichever activity launched the cropper, and read the saved crop from
 * external storage. One test follows a shot taken from the main screen, one the permission dialog
 * and a failed camera open, and one a large gallery image that must be scaled down.
 */
package com.alvivel.rxt.app.home;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.ui.SimpleBackActivity;
import com.alvivel.rxt.util.ImageUtil;
import com.alvivel.rxt.widget.media.SelectImageActivity;
import com.alvivel.rxt.widget.media.crop.UCropActivity;
import com.alvivel.rxt.start.LocalApiRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import static com.alvivel.rxt.TestSupport.app;
import static com.alvivel.rxt.TestSupport.click;
import static com.alvivel.rxt.TestSupport.login;
import static com.alvivel.rxt.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LocalApiRunner.class)
@Config(shadows = WrongUploadActivityTest.JpegCamera.class)
public class WrongUploadActivityTest {

    /** Robolectric's camera shoots no bytes; this one shoots a 40x30 JPEG, and fails to open while busy. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static so that the static open() can read it; it has to be cleared after use, as the
         * permission test's finally block does, or later tests in the same run would find the
         * camera failing.
         */
        static boolean busy;

        /**
         * Robolectric fills this with the Camera being shadowed, so the picture callback gets the
         * same camera the screen opened.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected static Camera open() {
            // The exception on open stands for a camera held elsewhere; the screen has to survive
            // it.
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open();
        }

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is invoked, synchronously, with the bytes
            // ImageUtil.Bitmap2Bytes makes from a blank 40x30 bitmap; the shutter and raw
            // callbacks are ignored. The shot is wider than it is high, so rotations show up as
            // swapped sides.
            jpeg.onPictureTaken(ImageUtil.Bitmap2Bytes(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)), camera);
        }
    }

    /**
     * Tells the torch's on and off icons apart by the resource id the drawable came from.
     */
    private static int torch(Activity cam) {
        return shadowOf(((ImageView) cam.findViewById(R.id.btn_open_light)).getDrawable()).getCreatedFromResId();
    }

    /** Crops with the whole frame and hands the result back to the screen that asked. */
    private static void crop(Activity from) {
        // The crop intent is taken before the cropper is built and passed back unchanged to
        // receiveResult, so Robolectric can match it to the request code the launching screen
        // used.
        Intent intent = nextStarted(from);
        Activity crop = Robolectric.buildActivity(UCropActivity.class, intent).setup().get();
        click(crop, R.id.tv_icon);
        // The cropper must finish with RESULT_OK before its result intent is forwarded.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(from).receiveResult(intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    private static void assertClassifyOpened(Activity cam) {
        Intent next = nextStarted(cam);
        assertEquals(SimpleBackPage.Classification, next.getSerializableExtra(SimpleBackActivity.BUNDLE_KEY_PAGE));
        // The camera screen must finish itself once classification is started.
        assertTrue(cam.isFinishing());
    }

    private static Bitmap cropped() {
        // The crop is expected under a fixed name at the root of external storage; each call
        // decodes the file again.
        return BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "rxt_crop.jpg").getPath());
    }

    @Test
    public void shotIsCroppedAndClassified() throws Exception {
        login();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.lay_takephoto);
        // The permission is granted after the main screen's click but before the camera screen is
        // built, so setup sees it already granted.
        app().grantPermissions(Manifest.permission.CAMERA);
        WrongUploadActivity cam = Robolectric.buildActivity(WrongUploadActivity.class, nextStarted(main)).setup().get();
        // Robolectric never creates a real surface, so the test calls surfaceCreated on every
        // registered callback itself to let the screen open the camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) cam.findViewById(R.id.sv_photo)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Two clicks turn the torch on and back off; each must swap the icon.
        click(cam, R.id.btn_open_light);
        assertEquals(R.mipmap.icon_light_open, torch(cam));
        click(cam, R.id.btn_open_light);
        assertEquals(R.mipmap.icon_light_close, torch(cam));
        // held sideways, as the orientation sensor reports it
        cam.changeOrientation(0);
        // Orientation 0 from the sensor maps to a 90-degree rotation of the shutter button.
        assertEquals(90f, cam.findViewById(R.id.btn_takephoto).getRotation(), 0);
        click(cam, R.id.btn_takephoto);
        crop(cam);
        // the shot is turned upright, turned for the sideways crop and turned back before classifying
        assertEquals(30, cropped().getWidth());
        assertEquals(40, cropped().getHeight());
        assertClassifyOpened(cam);
    }

    /** Without the camera permission the dialog asks for it; once granted the preview is set up, and a camera held elsewhere still leaves the gallery. */
    @Test
    public void cameraPermissionIsAskedForAndBusyCameraLeavesGalleryPick() throws Exception {
        app().denyPermissions(Manifest.permission.CAMERA);
        WrongUploadActivity cam = Robolectric.buildActivity(WrongUploadActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) cam.findViewById(R.id.sv_photo)).getFakeSurfaceHolder();
        // While the permission is missing, no surface callback is registered, so the preview
        // cannot start early.
        assertTrue(holder.getCallbacks().isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained so that whatever the dialog click posted has run before the last
        // request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(cam).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        app().grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver permission results, so the grant is recorded first and the
        // callback is then called by hand with the same request code and a granted result.
        cam.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one surface callback is registered once permission arrives.
        assertEquals(1, holder.getCallbacks().size());
        // With busy set, open() throws inside surfaceCreated; the call must not throw out of the
        // screen, and the finally block clears the flag whatever happens.
        JpegCamera.busy = true;
        try {
            holder.getCallbacks().iterator().next().surfaceCreated(holder);
        } finally {
            JpegCamera.busy = false;
        }
        // Pressing the shutter with no open camera must be harmless, and the gallery entry must
        // still start SelectImageActivity.
        click(cam, R.id.btn_takephoto);
        click(cam, R.id.tv_select_photo);
        assertEquals(SelectImageActivity.class.getName(), nextStarted(cam).getComponent().getClassName());
    }

    @Test
    public void galleryPickIsShrunkToCropSize() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery.jpg");
        // A MediaStore row is inserted so that the picker lists one image; the file path comes
        // from the row's DATA column, and a 2048x1536 JPEG is written there.
        Cursor entry = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), null, null, null, null);
        entry.moveToFirst();
        File photo = new File(entry.getString(entry.getColumnIndex(MediaStore.Images.Media.DATA)));
        // The parent directories may not exist yet, so they are created before the file is
        // written.
        photo.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(photo);
        out.write(ImageUtil.Bitmap2Bytes(Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888)));
        out.close();
        Activity cam = Robolectric.buildActivity(WrongUploadActivity.class).setup().get();
        click(cam, R.id.tv_select_photo);
        Activity select = Robolectric.buildActivity(SelectImageActivity.class, nextStarted(cam)).setup().get();
        GridView grid = select.findViewById(R.id.gv_image);
        assertEquals(1, grid.getCount());
        // Position 0 is the only image; the picker, not the camera screen, starts the cropper, so
        // crop is given the picker.
        grid.performItemClick(null, 0, 0);
        crop(select);
        // The 2048x1536 pick comes back halved on both sides to 1024x768, keeping its 4:3 shape.
        assertEquals(1024, cropped().getWidth());
        assertEquals(768, cropped().getHeight());
        // Classification is still started from the camera screen, and that screen finishes, even
        // though the crop result went to the picker.
        assertClassifyOpened(cam);
    }
}
