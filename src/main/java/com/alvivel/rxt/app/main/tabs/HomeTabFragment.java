/*
 * Runs a looping white ripple animation on the home tab and handles the take-photo button.
 * Logged-in users go straight to WrongUploadActivity. Guests instead see a confirmation dialog
 * whose mode and remaining-count argument depend on photoCount, which onResume reloads from
 * AppContext each time the tab returns. The dialog field is shared so the button listeners can
 * dismiss the dialog they belong to.
 */
package com.alvivel.rxt.app.main.tabs;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.account.RegisterActivity;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.widget.ObjectRippleView;

public class HomeTabFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.rippleview)
    ObjectRippleView mObjectRippleView;

    /**
     * Number of photos a guest has taken, as last read from AppContext; it is 0 until onResume
     * runs or when nothing is stored.
     */
    int photoCount = 0;

    /**
     * Listeners read this field only when tapped, after the assignment has completed, so they
     * dismiss the dialog that is showing.
     */
    AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_tab;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        initObjectRippleView();
    }

    private void initObjectRippleView() {
        // One ripple cycle lasts 5000 ms and slows towards its end because of the decelerating
        // interpolator.
        mObjectRippleView.setDuration(5000);
        mObjectRippleView.setStyle(Paint.Style.FILL);
        mObjectRippleView.setColor(Color.WHITE);
        mObjectRippleView.setInterpolator(new DecelerateInterpolator());
        mObjectRippleView.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        photoCount = AppContext.get("photoCount", 0);
    }

    @Override
    @OnClick({R.id.lay_takephoto})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_takephoto:
                if (AccountHelper.isLogin())
                    WrongUploadActivity.show(mContext);
                else {
                    Log.i("RESULT", String.valueOf(photoCount));
                    // At three or more photos the dialog uses mode 1 and its second button only
                    // dismisses; below three it uses mode 2 and the second button continues to
                    // upload. The last argument is photos left, e.g. photoCount 1 gives 2, while
                    // photoCount 3 gives 0 and 4 gives -1.
                    if (photoCount >= 3) {
                        dialog = DialogHelper.getTakePhotoConfirmDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // In both branches the first button closes the dialog and opens
                                // registration with 2 as its argument.
                                RegisterActivity.show(mContext, 2);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        },1, 3 - photoCount).show();
                        // The transparent window background is set after show() so it applies to
                        // the window of the dialog now on screen.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    } else {
                        dialog = DialogHelper.getTakePhotoConfirmDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                RegisterActivity.show(mContext, 2);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                WrongUploadActivity.show(mContext);
                            }
                        }, 2, 3 - photoCount).show();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                }
                break;
        }
    }
}
