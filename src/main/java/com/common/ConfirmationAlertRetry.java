/*
 * Same dialog as ConfirmationAlert with the accept button relabelled "Retry". It keeps a type
 * rather than an id. Both buttons close the dialog before reporting 1 or 2 with that type.
 * AddNewAddress, for example, sends its request again when it gets a 1.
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
 * A message dialog with "Retry" and "Cancel". The choice is reported through
 * ConfirmationInterfaceRetry with the type given to the constructor, so the receiver knows which
 * request to send again.
 */
public class ConfirmationAlertRetry extends Dialog {
    private TextView message, heading, button_reject, button_accept;
    private String header = "", msg = "";
    private ConfirmationInterfaceRetry confirmationInterface;
    private int type = 0;

    public ConfirmationAlertRetry(Context context, String header_text, String msg_text, Object dashBoardActObject, ConfirmationInterfaceRetry confirmationInterface, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only a button click dismisses it.
        setCancelable(false);
        header = header_text;
        msg = msg_text;
        this.confirmationInterface = confirmationInterface;
        this.type = type;
    }

    @Override
    public void show() {
        super.show();
        // The view lookup needs the content already shown, so it runs after super.show.
        findView();

        heading.setText(header);
        message.setText(msg);
        // Only accept is relabelled; cancel keeps the layout's own text.
        button_accept.setText("Retry");

        setOnClick();
    }

    private void setOnClick() {
        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Retry closes the dialog first, so a resend that fails again can open a fresh
                // retry dialog without stacking it on this one.
                confirmationInterface.onConfirmationCompleteRetry(1, type);
            }
        });
        button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                confirmationInterface.onConfirmationCompleteRetry(2, type);
            }
        });
    }

    private void findView() {
        message = (TextView) findViewById(R.id.message);
        heading = (TextView) findViewById(R.id.heading);
        button_reject = (TextView) findViewById(R.id.button_cancel);
        button_accept = (TextView) findViewById(R.id.button_accept);
    }

    public interface ConfirmationInterfaceRetry {
        /**
         * button is 1 for retry and 2 for cancel. type is the value given to the constructor.
         */
        void onConfirmationCompleteRetry(int button, int type);
    }
}
