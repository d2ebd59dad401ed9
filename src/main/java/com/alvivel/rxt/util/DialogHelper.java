package com.alvivel.rxt.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvivel.rxt.R;

/**
 * 对话框辅助类
 */
public class DialogHelper {

    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
                                                       String okString, String cancelString,
                                                       DialogInterface.OnClickListener okListener) {
        return getConfirmDialog(context, title, message, okString, cancelString, true, okListener, null);
    }

    /**
     * Either button closes the dialog; cancelListener may be null.
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
                                                       String okString, String cancelString, boolean cancelable,
                                                       DialogInterface.OnClickListener okListener,
                                                       DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okString, okListener)
                .setNegativeButton(cancelString, cancelListener);
    }

    /**
     * Guest photo limit. The first button registers. Type 1: the 3 free photos are used up and the
     * second button only closes; type 2: the remaining count is shown and the second button goes
     * on to the upload. The buttons do not close the dialog, the listeners do.
     */
    public static AlertDialog.Builder getTakePhotoConfirmDialog(Context context, View.OnClickListener firstListener,
                                                                View.OnClickListener secondListener,
                                                                int type, int remaining) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_take_photo, null);
        TextView message = view.findViewById(R.id.tv_message);
        Button second = view.findViewById(R.id.btn_second);
        if (type == 1) {
            message.setText("您的3次免费拍照机会已用完，注册后可继续拍照上传");
            second.setText("知道了");
        } else {
            message.setText("您还有" + remaining + "次免费拍照机会，注册后可不限次数使用");
            second.setText("继续上传");
        }
        view.findViewById(R.id.btn_first).setOnClickListener(firstListener);
        second.setOnClickListener(secondListener);
        return new AlertDialog.Builder(context).setView(view);
    }

    /**
     * A progress view with the message. It has no buttons, so the two listeners are not used.
     */
    public static AlertDialog.Builder getClearCacheDialog(Context context, View.OnClickListener firstListener,
                                                          View.OnClickListener secondListener, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        return new AlertDialog.Builder(context).setView(view);
    }

    /**
     * The clear cache view without the progress bar. It has no buttons, so the two listeners are
     * not used.
     */
    public static AlertDialog.Builder getClearCacheSuccessDialog(Context context, View.OnClickListener firstListener,
                                                                 View.OnClickListener secondListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache, null);
        view.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_message)).setText("清理完成");
        return new AlertDialog.Builder(context).setView(view);
    }

    public static ProgressDialog getProgressDialog(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
