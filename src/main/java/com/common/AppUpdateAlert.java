/*
 * Shows a non-cancelable dialog with accept and reject buttons and reports the choice to an
 * AppUpdateAlertInterface. Accept sends mode 1 and reject sends mode 2, each paired with the type
 * given at construction. The message text comes from the layout, since show() sets none.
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

public class AppUpdateAlert extends Dialog
{
	private Context mContext = null;
	private TextView message, button_reject,button_accept;
	private Object dashBoardActObject = null;
	private SharedPreferenceHelper sharedPreferenceHelper =null;
	private AppUpdateAlertInterface confirmationInterface;
	/**
	 * A caller-chosen value echoed back unchanged in every callback, so one listener can tell
	 * several of these dialogs apart.
	 */
	private int type=0;

	public AppUpdateAlert(Context context, Object dashBoardActObject, AppUpdateAlertInterface confirmationInterface,int type)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_updae_alert);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		mContext=context;
		sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
		this.type = type;
		this.dashBoardActObject = dashBoardActObject;
		this.confirmationInterface = confirmationInterface;
	}

	@Override
	public void show()
	{
		// super.show() runs before findView; views are rebound and listeners reattached on every
		// show.
		super.show();
		findView();


		setOnClick();
	}

	private void setOnClick()
	{
		button_reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dismisses first and then notifies, so the callback runs with the dialog already
				// closing. A null listener makes the button only close the dialog.
				dismiss();
				if (confirmationInterface != null)
					confirmationInterface.onAppUpdate(2,type);

			}
		});
		button_accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
				if (confirmationInterface != null)
					confirmationInterface.onAppUpdate(1,type);

			}
		});


	}

	private void findView()
	{
		message = (TextView) findViewById(R.id.message);

		button_reject = (TextView) findViewById(R.id.button_cancel);
		button_accept = (TextView) findViewById(R.id.button_accept);
	}

	/**
	 * Callback contract: mode is 1 for accept and 2 for reject, and type is the value passed to
	 * the constructor.
	 */
	public interface AppUpdateAlertInterface
	{
		void onAppUpdate(int mode,int type);
	}
}
