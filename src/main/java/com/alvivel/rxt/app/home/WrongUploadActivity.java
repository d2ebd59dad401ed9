/*
 * Captures a page photo through a live camera preview, or takes one image from the gallery, then
 * opens the classification page and closes itself. initWidget starts the orientation listener and
 * asks for the camera permission. Once it is granted, a surface callback is attached:
 * surfaceCreated opens and configures the camera and starts the preview, and surfaceDestroyed
 * releases it. A shutter tap saves a rotated JPEG to the storage root and opens UCropActivity,
 * whose result goes through onActivityResult into uploadNewPhoto. The gallery path reaches
 * uploadNewPhoto through the SelectOptions callback. mCamera and orientation are shared by all of
 * these paths.
 */
package com.alvivel.rxt.app.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.util.IChangeSreenOrientation;
import com.alvivel.rxt.util.ImageUtil;
import com.alvivel.rxt.util.MyCamPara;
import com.alvivel.rxt.util.ScreenSwitchUtils;
import com.alvivel.rxt.util.TDevice;
import com.alvivel.rxt.util.UIHelper;
import com.alvivel.rxt.widget.media.SelectImageActivity;
import com.alvivel.rxt.widget.media.config.SelectOptions;
import com.alvivel.rxt.widget.media.crop.UCropActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives EasyPermissions results through the PermissionCallbacks methods, and screen turns
 * through changeOrientation, which ScreenSwitchUtils calls once it is started in initWidget.
 */
public class WrongUploadActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, IChangeSreenOrientation {
    /**
     * The torch flag of this screen, off when it opens; it is flipped on each tap even when no
     * camera is open.
     */
    public boolean isFlashOn = false;
    /**
     * Rewritten on each surfaceCreated; it stays null when MyCamPara returns no size, and the
     * camera's default size is then kept.
     */
    private static Camera.Size pictureSize;
    private static Camera.Size previewSize;
    private static final int RC_CAMERA = 4;
    Animation mAnimationRight;
    @BindView(R.id.btn_open_light)
    ImageView btn_open_light;
    @BindView(R.id.iv_cancel)
    ImageView m_iv_cancel;
    @BindView(R.id.tv_select_photo)
    TextView m_tv_select_photo;
    @BindView(R.id.tv_tips_1)
    TextView m_tv_tips_1;
    @BindView(R.id.btn_takephoto)
    ImageView m_btn_takephoto;
    @BindView(R.id.sv_photo)
    SurfaceView sv_photo;
    /**
     * Non-null only from a successful Camera.open in surfaceCreated until surfaceDestroyed; every
     * use either checks for null or catches the exception.
     */
    private Camera mCamera;
    /**
     * Holds the parameters last read for a torch change; it is fetched fresh before each change,
     * so it never carries stale settings.
     */
    private Camera.Parameters mParameters;
    private ScreenSwitchUtils screenSwitchUtils;

    //当前屏幕方向
    int orientation = 1;

    /**
     * Passes no extras, so each launch starts with the torch flag off and orientation 1.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, WrongUploadActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing; screen turns reach this screen only through changeOrientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // The listener starts before the permission check, so orientation is already tracked when
        // the preview appears.
        screenSwitchUtils = ScreenSwitchUtils.init(getApplicationContext());
        screenSwitchUtils.start(this);// 开始监听
        mAnimationRight = AnimationUtils.loadAnimation(mContext, R.anim.rotate_right);
        // No camera is open until this runs and the permission is present.
        requestCameraPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        screenSwitchUtils.stop();// 停止监听
    }

    @AfterPermissionGranted(RC_CAMERA)
    public void requestCameraPermission() {
        // Only the camera permission is checked; without it the dialog explains why and asks for
        // it with code 4.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            SurfaceHolder holder;
            holder = sv_photo.getHolder();// 获得句柄
            holder.setKeepScreenOn(true);// 屏幕常亮
            // The push-buffer type lets the camera feed the surface directly on old Android
            // versions; newer versions ignore it.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置类型
            // The camera opens only when this callback receives surfaceCreated.
            holder.addCallback(new MySurfaceCallback());// 添加回调
        } else {
            // Confirming asks for the permission with code 4; the cancel button has a null
            // listener, so the preview stays empty.
            DialogHelper.getConfirmDialog(this, "温馨提示", "任学堂对您手机的摄像头以及存储空间进行访问，是否现在开启", "去开启", "取消", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EasyPermissions.requestPermissions(WrongUploadActivity.this, "任学堂对您手机的摄像头以及存储空间进行访问，是否现在开启", RC_CAMERA, Manifest.permission.CAMERA);
                }
            }, null).show();
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_wrong_upload;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the method annotated with the matching code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Confirming opens the system's general application settings list, where the user can
        // grant the permission by hand.
        DialogHelper.getConfirmDialog(this, "温馨提示", "任学堂对您手机的摄像头进行访问，是否现在开启", "去开启", "取消", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS));
            }
        }, null).show();
    }


    @Override
    @OnClick({R.id.iv_cancel, R.id.btn_takephoto, R.id.btn_open_light, R.id.tv_select_photo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.btn_takephoto:
                takePicture();
                break;
            case R.id.btn_open_light:
                //开关灯
                if (isFlashOn) {
                    closeFlashlight();
                } else {
                    openFlashlight();
                }
                isFlashOn = !isFlashOn;
                break;
            case R.id.tv_select_photo:
                // This gallery path skips this screen's crop step; the picker crops the image
                // itself using the options below.
                SelectImageActivity.show(mContext, getSelectBuilder().build());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private SelectOptions.Builder getSelectBuilder() {
        // Reads orientation once, when the builder is made, so a turn after the picker opens does
        // not reach it.
        return new SelectOptions.Builder()
                .setSelectCount(1)
                .setHasCam(true)//使用相机拍照
                .setCropModel(0)//裁切模式
                .setCrop(1024, 768)//设置裁切大小
                .setOrientation(orientation)
                .setCallback(new SelectOptions.Callback() {
                    @Override
                    public void doSelected(String[] images) {
                        // With a select count of 1, the first entry is the only chosen image.
                        String path = images[0];
                        uploadNewPhoto(path);
                    }
                });
    }

    /**
     * 控件事件--拍照
     */
    private void takePicture() {
        // 让相机拍照
        try {
            // Fails quietly when no camera is open; on success the camera stops its preview until
            // MyPictureCallback restarts it.
            mCamera.takePicture(null, null, new MyPictureCallback());
        } catch (Exception ignored) {
        }

    }

    /**
     * 控件事件--开灯
     */
    void openFlashlight() {
        // A camera without torch support throws from setParameters, which skips the icon change;
        // with no camera open, only the icon changes.
        try {
            if (mCamera != null) {
                mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); // 开启
                mCamera.setParameters(mParameters);
            }
            btn_open_light.setImageResource(R.mipmap.icon_light_open);
        } catch (Exception ignored) {
        }
    }

    // 触摸屏幕时对焦
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super when the autofocus call throws, for example when
        // mCamera is null.
        boolean handled = false;
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback()
            {
                @Override
                public void onAutoFocus(boolean success, Camera camera)
                {
                    // Cancels focusing once a result arrives, so the next tap can start a new
                    // focus cycle.
                    camera.cancelAutoFocus();
                    return;
                }
            });
            handled = super.onTouchEvent(event);
        } catch (Exception ignored) {
        }
        return handled;
    }

    /**
     * 控件事件 : 关灯
     */
    void closeFlashlight() {
        // 获取Camera实例
        if (mCamera != null) {
            // 获取参数
            mParameters = mCamera.getParameters();
            // 设置
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 关闭
            // 返回参数
            mCamera.setParameters(mParameters);

            btn_open_light.setImageResource(R.mipmap.icon_light_close);
        }
    }

    @Override
    public void changeOrientation(int orientation) {
        this.orientation = orientation;
        // Example: orientation 0 turns all five controls 90 degrees clockwise; a later 1 sets them
        // back to 0.
        if (orientation == 1) {
            m_tv_select_photo.setRotation(0);
            m_tv_tips_1.setRotation(0);
            m_btn_takephoto.setRotation(0);
            m_iv_cancel.setRotation(0);
            btn_open_light.setRotation(0);
        } else {
            m_tv_select_photo.setRotation(90);
            m_tv_tips_1.setRotation(90);
            m_btn_takephoto.setRotation(90);
            m_iv_cancel.setRotation(90);
            btn_open_light.setRotation(90);
        }
        Log.i("RESULT", String.valueOf(orientation));

    }

    /**
     * 裁剪图片
     */
    private void gotoCrop(String fileName) {
        // fileName is a bare name such as 12345.jpg written by MyPictureCallback, so the input is
        // read from the storage root as a file URI.
        String filePath = Environment.getExternalStorageDirectory() + "/" + fileName;
        Uri uri = Uri.parse("file://" + filePath);
        String destinationFileName = "rxt_crop.jpg";
        Bundle mCropOptionsBundle = new Bundle();
        mCropOptionsBundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
        // The crop output always has the same name, rxt_crop.jpg, at the storage root, so each
        // crop overwrites the previous one; uploadNewPhoto reads this same path.
        mCropOptionsBundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), destinationFileName)));
        mCropOptionsBundle.putBoolean(UCrop.Options.EXTRA_FREE_STYLE_CROP, true);
        mCropOptionsBundle.putBoolean(UCrop.Options.EXTRA_HIDE_BOTTOM_CONTROLS, true);
        // Sends the current orientation so the crop screen can lay out its controls to match.
        mCropOptionsBundle.putInt(UCropActivity.EXTRA_ORIENTATION, orientation);
        Intent mCropIntent = new Intent();
        mCropIntent.setClass(mContext, UCropActivity.class);
        mCropIntent.putExtras(mCropOptionsBundle);
        // The result returns to onActivityResult under UCrop.REQUEST_CROP.
        startActivityForResult(mCropIntent, UCrop.REQUEST_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop continues; a cancelled crop leaves this screen open with its
        // preview running.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            uploadNewPhoto(resultUri.toString());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The returned error is discarded, so a failed crop has no visible effect.
            UCrop.getError(data);
        }
    }

    private void uploadNewPhoto(String filePath) {
        // The given path is only logged; the file that is read and rewritten is the fixed crop
        // output.
        Log.d("filePath", filePath);
        // In orientation 0, the crop output is turned 90 degrees counter-clockwise and written
        // back over itself, so a 1024x768 image becomes 768x1024.
        if (orientation == 0) {
            String destinationFileName = "rxt_crop.jpg";
            File fileInfo = new File(Environment.getExternalStorageDirectory(), destinationFileName);
            Bitmap picture = BitmapFactory.decodeFile(fileInfo.getPath());
            Bitmap rotated = rotatePicture(picture, -90);
            saveBmpToPath(rotated, fileInfo.getPath());
        }
        // Opens the next page before finishing, so pressing back there does not return to the
        // camera.
        UIHelper.showSimpleBack(mContext, SimpleBackPage.Classification);
        this.finish();
    }

    public Bitmap rotatePicture(final Bitmap bitmap, final int degree) {
        Matrix matrix = new Matrix();
        // A positive angle turns clockwise; createBitmap with filter set to true smooths the
        // rotated pixels and swaps width and height for quarter turns.
        matrix.postRotate(degree);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存方法
     */
    public boolean saveBmpToPath(Bitmap bitmap, String path) {
        // Returns false for a null bitmap, a null path, or a failed write; otherwise it overwrites
        // the file at path with a quality-100 JPEG.
        boolean isSave = false;
        if (bitmap == null || path == null)
            return isSave;
        File file = new File(path);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Compress格式可以换成你最终需要的格式,保存的大小不同，质量的损失也不同,0-100
            // 虽然Android支持通过Bitmap.compress方法将Bitmap转换为PNG和JPEG格式的文件，
            // 却不支持将Bitmap转换为GIF(位映射)格式的文件。
            isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSave;
    }

    /**
     * SurfaceView_变化时_(停止，初始，改变大小) 回调->触发
     */
    private final class MySurfaceCallback implements SurfaceHolder.Callback {
        /**
         * SurfaceView 停止时 回调
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing frees the camera for the next surfaceCreated, and null marks it as gone
            // for the null checks elsewhere.
            if (mCamera != null) {
                mCamera.release();// 释放资源
                mCamera = null;
            }
        }

        /**
         * SurfaceView 初始时 回调
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Opens the first back-facing camera. A camera that is busy or missing (null)
                // fails here too and leaves the preview empty.
                mCamera = Camera.open();
                Camera.Parameters params = mCamera.getParameters();
                // MyCamPara chooses from the device's supported lists, taking 800 and the screen
                // height as its second arguments.
                pictureSize = MyCamPara.getInstance().getPictureSize(params.getSupportedPictureSizes(), 800);
                previewSize = MyCamPara.getInstance().getPreviewSize(params.getSupportedPreviewSizes(), (int) TDevice.getScreenHeight());

                // 设置预览图片的尺寸
                if (previewSize != null)
                    params.setPreviewSize(previewSize.width, previewSize.height);
                if (null != pictureSize)
                    params.setPictureSize(pictureSize.width, pictureSize.height);//设置保存的图片尺寸
                params.setJpegQuality(100);
                // The parameters are applied before the preview starts, because the preview size
                // must be set before it.
                mCamera.setParameters(params);
                // Turns the preview 90 degrees to match the portrait screen; captured JPEGs are
                // not affected, so MyPictureCallback rotates them itself.
                mCamera.setDisplayOrientation(90);//设置旋转方向
                mCamera.setPreviewDisplay(sv_photo.getHolder());// 通过SurfaceView显示取景画面
                mCamera.startPreview();// 开始预览取景画面
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * SurfaceView改变大小时 回调
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    }

    /**
     * Camera.PictureCallback: 拍照_之后_(Sdcard)保存图片_回调
     */
    private final class MyPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // data holds the captured JPEG bytes; turning them 90 degrees clockwise matches
                // the rotated preview, so a 4000x3000 shot becomes 3000x4000.
                Bitmap bitmap = ImageUtil.Bytes2Bitmap(data);
                Matrix matrix = new Matrix();    //创建操作图片用的Matrix对象
                int nWidth = bitmap.getWidth();   //获取位图的宽
                int nHeight = bitmap.getHeight();  //获取位图的高
                matrix.setRotate(90);//设置旋转角度
                //创建位图
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, matrix, true);
                Log.d("TAG", "width " + nWidth);
                Log.d("TAG", "height " + nHeight);
                byte[] bytes = ImageUtil.Bitmap2Bytes(bitmap);
                //写sd保存
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bytes);
                }
                // Restarts the preview that takePicture stopped, so the camera is live again if
                // the crop is cancelled.
                camera.startPreview();
                gotoCrop(fileName);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a write without storage permission, shows this message
                // and skips the crop.
                AppContext.showToast("没有开启应用读写文件权限，请先设置");
            }
        }
    }
}
