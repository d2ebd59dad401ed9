/*
 * Offers a back icon that closes the activity and a button that leads toward WrongUploadActivity.
 * Logged-in users go straight there. Others get a take-photo dialog whose choices depend on the
 * stored photoCount, measured against a limit of 3.
 */
package com.alvivel.rxt.app.fragment;

import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.account.RegisterActivity;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.widget.TitleBar;

public class NoFoundFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.lay_titlebar)
    TitleBar titleBar;
    /**
     * Held in a field so the dialog's own button listeners can dismiss it.
     */
    AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_found;
    }

    @OnClick({R.id.btn_login, R.id.tv_icon})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_icon:
                // The back icon only finishes the hosting activity.
                getActivity().finish();
                break;
            case R.id.btn_login:
                if (AccountHelper.isLogin()) {
                    WrongUploadActivity.show(mContext);
                    getActivity().finish();
                } else {
                    // 未登录时最多可拍 3 次
                    int photoCount=AppContext.get("photoCount",0);
                    Log.i("RESULT",String.valueOf(photoCount));
                    // A photoCount of 3 or more uses dialog mode 1, whose second button only
                    // dismisses. Below 3, mode 2's second button opens WrongUploadActivity. The
                    // last argument is the remaining count: photoCount 1 gives 2, and at or over
                    // the limit it is 0 or less. In both modes the first button opens
                    // RegisterActivity with 2 and finishes this activity.
                    if(photoCount>=3){
                        dialog = DialogHelper.getTakePhotoConfirmDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                RegisterActivity.show(mContext, 2);
                                getActivity().finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, 1,3-photoCount).show();
                        // Removes the default window background behind the dialog's content.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }else {
                        dialog = DialogHelper.getTakePhotoConfirmDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                RegisterActivity.show(mContext, 2);
                                getActivity().finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                WrongUploadActivity.show(mContext);
                                getActivity().finish();
                            }
                        }, 2,3-photoCount).show();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                }
                break;
        }
    }
}
