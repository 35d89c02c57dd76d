package com.rensara.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UiUtil {
    private static ProgressDialog sLoading;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** One loading dialog at a time: a new one replaces the last. */
    public static void showLoading(Activity activity, String text) {
        dissmissLoading(activity);
        sLoading = ProgressDialog.show(activity, null, text, true, false);
    }

    public static void dissmissLoading(Activity activity) {
        if (sLoading != null) {
            sLoading.dismiss();
            sLoading = null;
        }
    }
}
