/*
 * Hosts a two-page swipe view that pairs a sign-up fragment with a login fragment under oval tabs,
 * and it opens on the login page. The "from" extra on the launching intent is read before the
 * fragments are built and is passed only to the login fragment as an argument. The public methods
 * let the fragments move the pager between pages and refresh the adapter. On back press,
 * checkOnBack either steps back to login or closes the activity.
 */
package com.selverex.customerv2;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adapter.ViewPagerAdapterLogin;
import com.common.ovaltabs.OvalTabLayout;
import com.selverex.frag.Login;
import com.selverex.frag.Signup;

public class SigninSignupActivity extends MasterActivity {

    ViewPager pager;
    OvalTabLayout tabs;
    ViewPagerAdapterLogin adapter = null;
    private Typeface harmattan;
    private String from = "";
    private int color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_signup);

        harmattan = Typeface.createFromAsset(getAssets(), "fonts/Harmattan-Regular.ttf");

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (OvalTabLayout) findViewById(R.id.tabs);

        // This must run before the login fragment's arguments are built, because the "from" value
        // is copied into its bundle just below.
        getBundleData();

        // Page order matters: index 0 is sign-up and index 1 is login. enterSignUp, enterInLogin,
        // checkOnBack and setSelection(1) all rely on these positions.
        Fragment fragments[] = new Fragment[2];
        fragments[0] = new Signup();
        Login login = new Login();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        login.setArguments(bundle);
        fragments[1] = login;

        adapter = new ViewPagerAdapterLogin(getSupportFragmentManager(), 2, fragments);

        pager.setAdapter(adapter);
        tabs.setTabTypeface(harmattan);
        tabs.setupWithViewPager(pager);
        tabs.setSelection(1);

    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, from keeps its empty default. With extras but no "from" key,
            // getString returns null, and the login fragment receives that null.
            from = bundle.getString("from");
        }
    }

    public void enterInLogin() {
        // adapter stays null until onCreate assigns it, so a call made earlier does nothing.
        if (adapter != null) {
            pager.setCurrentItem(1);
        }
    }

    public void enterSignUp() {
        if (adapter != null) {
            pager.setCurrentItem(0);
        }
    }

    public void notifiAdap() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles back press: from the sign-up page it returns to the login page,
     * otherwise the activity is finished.
     *
     * @return true if the activity was finished
     */
    public boolean checkOnBack() {
        if (pager.getCurrentItem() == 0) {
            enterInLogin();
            return false;
        }
        finish();
        return true;
    }
}
