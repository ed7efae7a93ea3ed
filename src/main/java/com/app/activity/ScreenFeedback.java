package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.dialog.ProgressDialog;

/**
 * Toasts and the progress dialog of one screen. Every call may come from any thread; the work is
 * done on the main thread.
 */
final class ScreenFeedback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    void showToast(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    void showProgress(final Context context, final int messageRes, final boolean cancelable,
                      final boolean canceledOnTouchOutside) {
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                }
                progressDialog.setMessage(messageRes);
                progressDialog.setCancelable(cancelable);
                progressDialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    void hideProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
