/*
 * Holds one dialog at a time. Each showDialogCircle makes a new dialog and keeps only that
 * reference.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.theorder2go.jlpizza.R;

/**
 * A progress dialog that blocks the screen while a request runs. showDialogCircle opens it and
 * cancelCircleProgress closes the one last opened.
 */
public class ProgressDialogSecond {
    private Dialog dialog;

    public void showDialogCircle(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog_second);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the user cannot dismiss it while a request runs; only
        // cancelCircleProgress closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void cancelCircleProgress() {
        // Must follow showDialogCircle, because before any show dialog is null.
        dialog.dismiss();
    }
}
