/*
 * Builds a title-less dialog with a transparent background from alert_msg, which only its buttons
 * can close. Views are looked up and click listeners set in show, after super.show, so they exist
 * only from the first show on. Each button dismisses the dialog, then reports its code together
 * with the stored id, which lets one receiver tell several prompts apart.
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
 * A message dialog with "Ok" and "Cancel". The choice is reported through ConfirmationInterface
 * with the id given to the constructor.
 */
public class ConfirmationAlert extends Dialog {
    private TextView message, heading, button_reject, button_accept;
    private String header = "", msg = "";
    private ConfirmationInterface confirmationInterface;
    private int id = 0;

    public ConfirmationAlert(Context context, String header_text, String msg_text, Object dashBoardActObject, ConfirmationInterface confirmationInterface, int id) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close it, so the receiver always gets either 1
        // or 2.
        setCancelable(false);
        header = header_text;
        msg = msg_text;
        this.confirmationInterface = confirmationInterface;
        this.id = id;
    }

    @Override
    public void show() {
        super.show();
        // findView runs after super.show so the content is ready. Calling show again repeats the
        // lookup and replaces the listeners.
        findView();

        heading.setText(header);
        message.setText(msg);

        setOnClick();
    }

    private void setOnClick() {
        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the callback runs, so a callback that opens another
                // dialog does not leave this one beneath it.
                dismiss();
                confirmationInterface.onConfirmationComplete(1, id);
            }
        });
        button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                confirmationInterface.onConfirmationComplete(2, id);
            }
        });
    }

    private void findView() {
        message = (TextView) findViewById(R.id.message);
        heading = (TextView) findViewById(R.id.heading);
        button_reject = (TextView) findViewById(R.id.button_cancel);
        button_accept = (TextView) findViewById(R.id.button_accept);
    }

    public interface ConfirmationInterface {
        /**
         * button is 1 for ok and 2 for cancel. id is the value given to the constructor.
         */
        void onConfirmationComplete(int button, int id);
    }
}
