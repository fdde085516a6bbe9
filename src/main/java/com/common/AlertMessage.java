/*
 * Shows a non-cancelable, title-less message dialog with a heading and body text set at
 * construction and a single "Ok" button that closes it. The layout is set once in the constructor.
 * Views are looked up, filled and wired each time show() runs.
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

public class AlertMessage extends Dialog
{
	private Context mContext = null;
	private TextView message,heading,button_reject,button_accept;
	private String header="",msg ="";
	private Object dashBoardActObject = null;
	private SharedPreferenceHelper sharedPreferenceHelper =null;

	public AlertMessage(Context context,String header_text,String msg_text,Object dashBoardActObject)
	{
		super(context);
		// Must come before setContentView, since Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_msg);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The back key and outside taps do not close the dialog; the Ok button is the way out.
		setCancelable(false);
		mContext=context;
		sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
		header=header_text;
		msg=msg_text;
		this.dashBoardActObject = dashBoardActObject;
	}

	@Override
	public void show()
	{
		super.show();
		// Views are looked up after the dialog is shown and before any text is set, so the heading
		// and message are refilled on every show().
		findView();

		heading.setText(header);
		message.setText(msg);

		// The cancel view is hidden, leaving one button, although its listener in setOnClick still
		// dismisses.
		button_reject.setVisibility(View.GONE);
		button_accept.setText("Ok");

		setOnClick();
	}

	private void setOnClick()
	{
		button_reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();

			}
		});
		button_accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();

			}
		});


	}

	private void findView()
	{
		message = (TextView) findViewById(R.id.message);
		heading = (TextView) findViewById(R.id.heading);
		button_reject = (TextView) findViewById(R.id.button_cancel);
		button_accept = (TextView) findViewById(R.id.button_accept);
	}
}
