/*
 * Lists the device's picture paths, newest first, in a grid; a tapped picture, or a new camera
 * shot, goes to UCropActivity with the options' crop size and orientation. The cropped file's path
 * is handed to the options' callback and the screen closes. The static mOption must be set by
 * show() before initWidget reads it. mCameraUri carries the new gallery entry from the camera
 * request to its result.
 */
package com.alvivel.rxt.widget.media;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;

import com.alvivel.rxt.R;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.widget.TitleBar;
import com.alvivel.rxt.widget.media.config.SelectOptions;
import com.alvivel.rxt.widget.media.crop.UCropActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: the device's pictures in a grid, or a new one from the camera app when the options
 * allow it; the picked picture is cropped to rxt_crop.jpg and that path goes to the options'
 * callback.
 */
public class SelectImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Tells the camera result apart from UCrop.REQUEST_CROP in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    // The callback cannot travel in an Intent, so show() leaves the options here.
    private static SelectOptions mOption;

    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.gv_image)
    GridView mGridView;
    private List<String> mImages = new ArrayList<>();
    /**
     * Gallery entry created just before the camera starts; onActivityResult either crops it or
     * deletes it.
     */
    private Uri mCameraUri;

    /**
     * Each call replaces the static options, so the callback from the latest call gets the result.
     */
    public static void show(Context context, SelectOptions options) {
        mOption = options;
        context.startActivity(new Intent(context, SelectImageActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_image;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Clicks on the title bar's extra item reach onClick below, where the camera case is keyed
        // on R.id.tv_icon.
        if (mOption.isHasCam()) {
            mTitleBar.setMoreTitle("拍照");
            mTitleBar.setMoreOnClickListener(this);
        }
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // 最新的图片在前
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mImages empty and the grid blank; column 0 is DATA, the only column
        // asked for, a file path.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The adapter shares mImages, so grid positions match the indexes onItemClick reads.
        mGridView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_select_image, mImages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.item_select_image, parent, false);
                // The cast needs the item layout's root to be an ImageView; a recycled view is
                // reloaded with this position's file.
                getImageLoader().load(new File(getItem(position))).centerCrop().into((ImageView) convertView);
                return convertView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_icon:
                // 拍照: the camera app writes into a new gallery entry
                mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                startActivityForResult(intent, REQUEST_CAMERA);
                break;
            default:
                // Ids other than the camera item go to the base class.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        crop(Uri.fromFile(new File(mImages.get(position))));
    }

    /**
     * 裁剪图片 to the same fixed file as WrongUploadActivity.gotoCrop
     */
    private void crop(Uri uri) {
        Intent intent = new Intent(this, UCropActivity.class);
        intent.putExtra(UCrop.EXTRA_INPUT_URI, uri);
        // Every crop writes the same file, so each result replaces the one before.
        intent.putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "rxt_crop.jpg")));
        // UCropActivity shrinks the result only when both sizes are above 0 and the cut is larger.
        intent.putExtra(UCrop.EXTRA_MAX_SIZE_X, mOption.getCropWidth());
        intent.putExtra(UCrop.EXTRA_MAX_SIZE_Y, mOption.getCropHeight());
        // An orientation of 0 makes UCropActivity turn the picture 90 degrees before showing it.
        intent.putExtra(UCropActivity.EXTRA_ORIENTATION, mOption.getOrientation());
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                crop(mCameraUri);
            } else {
                // 没拍, drop the empty entry again
                getContentResolver().delete(mCameraUri, null, null);
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // UCrop.getOutput reads the EXTRA_OUTPUT_URI that UCropActivity puts in its result; a
            // cancelled or failed crop leaves this screen open.
            mOption.getCallback().doSelected(new String[]{UCrop.getOutput(data).getPath()});
            finish();
        }
    }
}
