/*
 * Shows custom_tip_alert with one entry field whose hint depends on tipType. Views and listeners
 * are set up in show, after super.show. The entry is passed on as trimmed text and is never
 * checked as a number, so the receiver must parse it and handle bad input.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.theorder2go.jlpizza.R;

/**
 * Asks for a custom tip, as a percentage when tipType is 1 and as an amount otherwise. "Ok" with
 * an empty entry only shows an error; otherwise the entry is reported through
 * CustomTipAlertInterface.
 */
public class CustomTipAlert extends Dialog {
    private TextView heading, button_reject, button_accept;
    private EditText et_tip;
    private String header = "";
    private CustomTipAlertInterface customTipAlertInterface;
    private int tipType = 0;

    /**
     * type is not read by the dialog.
     */
    public CustomTipAlert(Context context, String header_text, Object dashBoardActObject, CustomTipAlertInterface customTipAlertInterface, int tipType, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_tip_alert);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the buttons close it; back presses and outside touches are ignored.
        setCancelable(false);
        header = header_text;
        this.customTipAlertInterface = customTipAlertInterface;
        this.tipType = tipType;
    }

    @Override
    public void show() {
        super.show();
        findView();

        heading.setText(header);
        // Any tipType other than 1, including the default 0, asks for an amount.
        if (tipType == 1) {
            et_tip.setHint(getContext().getString(R.string.tip_percent));
        } else {
            et_tip.setHint(getContext().getString(R.string.tip_amount));
        }

        setOnClick();
    }

    private void setOnClick() {
        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so an entry of only spaces counts as empty.
                String text = et_tip.getText().toString().trim();
                if (text.length() == 0) {
                    // The error shows on the field and the dialog stays open for another try;
                    // nothing is reported.
                    et_tip.setError(getContext().getString(R.string.tip_required));
                    return;
                }
                dismiss();
                customTipAlertInterface.onCustomTipConfirm(text, 1);
            }
        });
        button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Cancel also reports the current text, which may be empty, with result 2. The
                // receiver must check result before using the text.
                customTipAlertInterface.onCustomTipConfirm(et_tip.getText().toString().trim(), 2);
            }
        });
    }

    private void findView() {
        heading = (TextView) findViewById(R.id.heading);
        et_tip = (EditText) findViewById(R.id.et_tip);
        button_reject = (TextView) findViewById(R.id.button_cancel);
        button_accept = (TextView) findViewById(R.id.button_accept);
    }

    public interface CustomTipAlertInterface {
        /**
         * result is 1 when the tip was confirmed and 2 when the dialog was cancelled.
         */
        void onCustomTipConfirm(String text, int result);
    }
}
