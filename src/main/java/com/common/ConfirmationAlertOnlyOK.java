/*
 * Same layout and window setup as ConfirmationAlert, but show hides the cancel button and relabels
 * accept. The only report ever sent is action 1 with the stored id.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.theorder2go.jlpizza.R;

/**
 * A message dialog with a single "Ok" button, whose click is reported through
 * ConfirmationAlertOk with the id given to the constructor.
 */
public class ConfirmationAlertOnlyOK extends Dialog {
    private TextView message, heading, button_reject, button_accept;
    private String header = "", msg = "";
    private ConfirmationAlertOk confirmationAlertOk;
    private int id = 0;

    public ConfirmationAlertOnlyOK(Context context, String header_text, String msg_text, Object dashBoardActObject, ConfirmationAlertOk confirmationAlertOk, int id) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only "Ok" can close it, since back presses and outside touches are disabled.
        setCancelable(false);
        header = header_text;
        msg = msg_text;
        this.confirmationAlertOk = confirmationAlertOk;
        this.id = id;
    }

    @Override
    public void show() {
        super.show();
        findView();

        heading.setText(header);
        message.setText(msg);

        // The cancel view is hidden, not removed, and gets no listener, so it can never report.
        button_reject.setVisibility(View.GONE);
        button_accept.setText("Ok");

        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the callback, as in the other alerts, so the receiver can open
                // a new dialog without this one still showing.
                dismiss();
                confirmationAlertOk.onConfirmationOkComplete(1, id);
            }
        });
    }

    private void findView() {
        message = (TextView) findViewById(R.id.message);
        heading = (TextView) findViewById(R.id.heading);
        button_reject = (TextView) findViewById(R.id.button_cancel);
        button_accept = (TextView) findViewById(R.id.button_accept);
    }

    public interface ConfirmationAlertOk {
        /**
         * action is 1 for ok. id is the value given to the constructor.
         */
        void onConfirmationOkComplete(int action, int id);
    }
}
