/*
 * Collects a new customer's name, e-mail, mobile and password and passes them on for registration.
 * onCreateView inflates the form, binds the fields and wires the Next button. A click runs
 * checkForNull, and only when every trimmed field is non-empty does it start SignupSecond for a
 * result with request code 1001. The answer comes back to this fragment's onActivityResult, which
 * acts only on result codes 1001 and 1002. The host must be a SigninSignupActivity, since a 1001
 * result casts getActivity() to it.
 */
package com.selverex.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.common.AlertMessage;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selverex.customerv2.SigninSignupActivity;
import com.selverex.customerv2.SignupSecond;
import com.theorder2go.jlpizza.R;

/**
 * The sign-up page of SigninSignupActivity: name, e-mail, mobile and password, checked here and
 * handed to SignupSecond, which registers. Its 1001 brings the user to the log-in page, its 1002
 * says the e-mail is already registered.
 */
public class Signup extends Fragment {

    /**
     * Each layout wraps the field of the same name and shows that field's error message.
     */
    TextInputLayout name_layout, email_layout, mobile_layout, password_layout;
    TextInputEditText et_name, et_email, et_mobile, et_password;
    Button btnNext;

    public Signup() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        // Views must be bound before setOnClick runs, because it reads btnNext; in the other order
        // it would throw a NullPointerException.
        findViewByIds(view);
        setOnClick();
        return view;
    }

    private void findViewByIds(View view) {
        name_layout = (TextInputLayout) view.findViewById(R.id.name_layout);
        email_layout = (TextInputLayout) view.findViewById(R.id.email_layout);
        mobile_layout = (TextInputLayout) view.findViewById(R.id.mobile_layout);
        password_layout = (TextInputLayout) view.findViewById(R.id.password_layout);
        et_name = (TextInputEditText) view.findViewById(R.id.et_name);
        et_email = (TextInputEditText) view.findViewById(R.id.et_email);
        et_mobile = (TextInputEditText) view.findViewById(R.id.et_mobile);
        et_password = (TextInputEditText) view.findViewById(R.id.et_password);
        btnNext = (Button) view.findViewById(R.id.btnNext);
    }

    private void setOnClick() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkForNull()) {
                    Intent intent = new Intent(getActivity(), SignupSecond.class);
                    // Values go out trimmed, the same form that checkForNull tested, under the
                    // keys name, email, mobile and password.
                    intent.putExtra("name", getText(et_name));
                    intent.putExtra("email", getText(et_email));
                    intent.putExtra("mobile", getText(et_mobile));
                    intent.putExtra("password", getText(et_password));
                    // Anything but "1" is the full registration.
                    intent.putExtra("from", "0");
                    // Started from the fragment rather than the activity, so the result comes back
                    // to this fragment's onActivityResult with request code 1001.
                    startActivityForResult(intent, 1001);
                }
            }
        });
    }

    /**
     * Every field is required; all errors show together.
     */
    private boolean checkForNull() {
        // Old errors are cleared first, so a field the user has since filled loses its message.
        // The checks don't stop at the first failure: with name and password empty, both layouts
        // get an error and false is returned.
        boolean returnVal = true;
        name_layout.setError(null);
        email_layout.setError(null);
        mobile_layout.setError(null);
        password_layout.setError(null);
        if (getText(et_name).length() == 0) {
            returnVal = false;
            name_layout.setError(getString(R.string.name_required));
        }
        if (getText(et_email).length() == 0) {
            returnVal = false;
            email_layout.setError(getString(R.string.email_required));
        }
        if (getText(et_mobile).length() == 0) {
            returnVal = false;
            mobile_layout.setError(getString(R.string.mobile_required));
        }
        if (getText(et_password).length() == 0) {
            returnVal = false;
            password_layout.setError(getString(R.string.password_required));
        }
        return returnVal;
    }

    private String getText(TextInputEditText edittext) {
        // Trimming makes a field of only spaces count as empty; for example "   " becomes "" with
        // length 0.
        return edittext.getText().toString().trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so any other result, such as a cancelled SignupSecond, changes
        // nothing and keeps what was typed.
        if (requestCode == 1001 && resultCode == 1001) {
            // The form is emptied so a later return to this page doesn't show the registered
            // account's details.
            et_name.setText("");
            et_email.setText("");
            et_mobile.setText("");
            et_password.setText("");
            new AlertMessage(getActivity(), getString(R.string.message)
                    , getString(R.string.registered_successfully), getActivity()).show();
            ((SigninSignupActivity) getActivity()).enterInLogin();
        } else if (requestCode == 1001 && resultCode == 1002) {
            // The fields are left as typed, so the e-mail can be changed and sent again.
            new AlertMessage(getActivity(), getString(R.string.error)
                    , getString(R.string.already_registered), getActivity()).show();
        }
    }
}
