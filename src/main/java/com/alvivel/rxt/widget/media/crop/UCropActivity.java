package com.alvivel.rxt.widget.media.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.widget.TitleBar;
import com.yalantis.ucrop.UCrop;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片裁剪, in place of uCrop's own screen: takes uCrop's input, output and max size extras and
 * answers the way UCrop.getOutput / UCrop.getError read. The frame is always free and there are no
 * bottom controls, so FreeStyleCrop and HideBottomControls need no reading. The app's own
 * Orientation extra (0 横屏) turns the picture 90 degrees clockwise, which
 * WrongUploadActivity.uploadNewPhoto turns back.
 */
public class UCropActivity extends BaseActivity {

    public static final String EXTRA_ORIENTATION = "com.yalantis.ucrop.Orientation";

    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.crop_view)
    CropView mCropView;
    private Bitmap mBitmap;
    private Uri mOutputUri;

    @Override
    protected int getContentView() {
        return R.layout.activity_ucrop;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTitleBar.setMoreOnClickListener(this);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        mOutputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            InputStream in = getContentResolver().openInputStream(inputUri);
            mBitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (mBitmap == null)
                throw new IOException("图片无法读取");
        } catch (IOException e) {
            setError(e);
            return;
        }
        if (intent.getIntExtra(EXTRA_ORIENTATION, 1) == 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        }
        mCropView.setImageBitmap(mBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_icon:
                crop();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Cuts the frame out, shrinks it to the max size when one is given and larger, and writes it
     * to the output as a JPEG.
     */
    private void crop() {
        Rect rect = mCropView.getCropRect();
        Bitmap bitmap = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
        int maxWidth = getIntent().getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = getIntent().getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        try {
            OutputStream out = new FileOutputStream(mOutputUri.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            setError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, mOutputUri));
        finish();
    }

    private void setError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
        finish();
    }
}
