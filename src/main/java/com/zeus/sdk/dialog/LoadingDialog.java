/*
 * Dialog owned by the given activity whose only content is a ProgressBar spinner;
 * requestWindowFeature has to come before setContentView, or Android throws.
 */
package com.zeus.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 只显示一个进度条的加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(activity));
    }
}
