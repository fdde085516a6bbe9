/*
 * Collects a guest's name, e-mail and mobile, checks that none is blank, and forwards them as
 * extras to SignupSecond under request code 1235. onCreate sets up the toolbar, then finds the
 * views, then attaches the click handler; addClick must come after findViewByIdS because it uses
 * btnNext. The result from SignupSecond decides what happens next. A 1235 result is passed up
 * unchanged and this screen closes. A 1002 result shows an alert and leaves the form filled in.
 */
package com.selverex.customerv2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.common.AlertMessage;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Guest details for a signed-out checkout: name, e-mail and mobile, then SignupSecond with "from"
 * "1" for the guest address. SignupSecond's 1235 and its "gci" are handed back to the cart.
 */
public class SigninGuest extends MasterActivity {

    TextInputLayout name_layout, email_layout, mobile_layout;
    TextInputEditText et_name, et_email, et_mobile;
    Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_guest);
        setToolbar();
        findViewByIdS();
        addClick();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.guest_details));
    }

    private void findViewByIdS() {
        name_layout = (TextInputLayout) findViewById(R.id.name_layout);
        email_layout = (TextInputLayout) findViewById(R.id.email_layout);
        mobile_layout = (TextInputLayout) findViewById(R.id.mobile_layout);
        et_name = (TextInputEditText) findViewById(R.id.et_name);
        et_email = (TextInputEditText) findViewById(R.id.et_email);
        et_mobile = (TextInputEditText) findViewById(R.id.et_mobile);
        btnNext = (Button) findViewById(R.id.btnNext);
    }

    private void addClick() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are the trimmed texts, so a field that holds only spaces fails here
                // and never reaches SignupSecond.
                if (checkForNull()) {
                    Intent intent = new Intent(SigninGuest.this, SignupSecond.class);
                    intent.putExtra("name", getText(et_name));
                    intent.putExtra("email", getText(et_email));
                    intent.putExtra("mobile", getText(et_mobile));
                    intent.putExtra("from", "1");
                    // The same code 1235 is matched in onActivityResult, so the two places must
                    // change together.
                    startActivityForResult(intent, 1235);
                }
            }
        });
    }

    /**
     * Every field is required; all errors show together.
     */
    private boolean checkForNull() {
        boolean returnVal = true;
        // Errors are cleared first so that a field corrected since the last tap loses its old
        // message even when another field still fails.
        name_layout.setError(null);
        email_layout.setError(null);
        mobile_layout.setError(null);
        // Only emptiness after trimming is checked, so an e-mail of "a" or a mobile of "x" passes.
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
        return returnVal;
    }

    private String getText(TextInputEditText edittext) {
        // Trimming here means validation and the extras see the same text, e.g. " Ann " is checked
        // and sent as "Ann".
        return edittext.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1235. Any other result, such as
        // backing out of SignupSecond, leaves this screen open with the entered values.
        if (requestCode == 1235 && resultCode == 1235) {
            // The returned intent is forwarded as it is, so every extra SignupSecond set reaches
            // this screen's caller.
            setResult(1235, data);
            finish();
        } else if (requestCode == 1235 && resultCode == 1002) {
            // On 1002 the screen stays open so the guest can change the details and tap Next
            // again.
            new AlertMessage(this, getString(R.string.error), getString(R.string.already_registered), this).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen without setting a result.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
