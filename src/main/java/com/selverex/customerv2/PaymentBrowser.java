/*
 * Shows the hosted payment page for one order in a WebView and turns the page it reaches into a
 * result for PaymentActivity. onCreate reads the order and the method type, then setData loads
 * paymentLink with the order's batchNo as a query parameter. myWebClient checks every page start
 * and finish against successLink and failedLink. A success URL saves batch_no and finishes with
 * 1006; a failure URL finishes with 1007. The three links are public static fields that this class
 * reads but never assigns.
 */
package com.selverex.customerv2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.common.progress.geometricprogressview.GeometricProgressView;

import org.json.JSONObject;

public class PaymentBrowser extends MasterActivity {
    private WebView webView;
    private ProgressDialogSecond progressDialogSecond;
    Toolbar toolbar;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private GeometricProgressView progressView15;
    //Get Bundle Data
    public String id = "";
    public String name = "";
    public String guid = "";
    public String address = "";
    public String date = "";
    public String timing = "";
    public String userSelectedAddressTitle = "";
    private boolean isTip;
    private boolean isCustomTip;
    private boolean isGuestUser;
    private String numberOfItem = "";
    private String totalPay = "";
    private String currency = "";
    private String response = "";
    private String paymentMethodType = "0"; // 2:PAYPAL, 1:SQUARE UP
    public static String paymentLink = "";
    public static String successLink = "";
    public static String failedLink = "";
    private boolean isPayPal;
    private boolean isSquareUp;
    private boolean isCash;
    private String batchNo = "";

    //Payment Progress
    boolean isPaymentCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_browser);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferenceHelper = new SharedPreferenceHelper(PaymentBrowser.this);
        getBundleData();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.complete_your_payment));

        progressView15 = (GeometricProgressView) findViewById(R.id.progressView15);
        webView = (WebView) findViewById(R.id.webView1);
        progressDialogSecond = new ProgressDialogSecond();
        // JavaScript is enabled so the payment pages can run. Setting myWebClient keeps navigation
        // inside this WebView, so every URL passes through the success and failure checks.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new myWebClient());


        //Hide Broser
        hideBroser();
        setAppIcon();
        // The spinner that hideBroser shows stays up until the first onPageStarted calls
        // showBrowser.
        setData();
    }


    /**
     * Types "1" and "2" load the same address; for example batchNo B12 gives paymentLink followed
     * by "?batchNo=B12". Any other type loads nothing and the spinner stays up.
     */
    private void setData() {
        if (paymentMethodType.equals("1")) {
            String paymentUrl = paymentLink + "?batchNo=" + batchNo;
            webView.loadUrl(paymentUrl);
            Log.e("url", " URL " + paymentUrl);
        } else if (paymentMethodType.equals("2")) {
            String paymentUrl = paymentLink + "?batchNo=" + batchNo;
            webView.loadUrl(paymentUrl);
            Log.e("url", " URL " + paymentUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.id = extras.getString("id");
            this.name = extras.getString("name");
            this.guid = extras.getString("guid");
            this.address = extras.getString("address");
            this.date = extras.getString("date");
            this.timing = extras.getString("timing");
            this.userSelectedAddressTitle = extras.getString("userSelectedAddressTitle");
            this.isCash = extras.getBoolean("isCash");
            this.isTip = extras.getBoolean("isTip");
            this.isCustomTip = extras.getBoolean("isCustomTip");
            this.isGuestUser = extras.getBoolean("isGuestUser");
            this.numberOfItem = extras.getString("numberOfItem");
            this.totalPay = extras.getString("totalPay");
            this.currency = extras.getString("currency");
            this.response = extras.getString("response");
            // batchNo comes from the order JSON. A parse failure is ignored, so batchNo keeps its
            // initial value and the page is loaded without a real batch number.
            this.paymentMethodType = extras.getString("paymentMethodType");
            try {
                JSONObject jsonObject = new JSONObject(response);
                batchNo = jsonObject.getString("batchNo");
            } catch (Exception e) {

            }
        }
    }

    private void showBrowser() {
        progressView15.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void hideBroser() {
        progressView15.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("Loading Page", "Loading payment page= " + url);

            //Show Broser
            showBrowser();
            showProgress();

            //Check for success payment
            Log.e("curl", "URL" + url);

            // Both sides are upper-cased so the match ignores case. The success check runs only
            // when successLink is non-empty, and it comes before the failure check.
            if (successLink.length() > 0 && url.toUpperCase().contains(successLink.toUpperCase())) {
                orderConfirm();
            } else if (successLink.length() > 0 && url.toUpperCase().contains(successLink.toUpperCase())) {
                orderConfirm();
            } else if (url.toUpperCase().contains(failedLink.toUpperCase())) {
                hideProgress();
                orderCancel();
            } else if (url.toUpperCase().contains(failedLink.toUpperCase())) {
                hideProgress();
                orderCancel();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs the same checks again once loading ends, after hiding the progress dialog that
            // onPageStarted showed.
            super.onPageFinished(view, url);
            Log.e("Loading Page", "Loading payment Completed");

            //Hide Progress
            hideProgress();

            //Check for success payment
            if (successLink.length() > 0 && url.toUpperCase().contains(successLink.toUpperCase())) {
                orderConfirm();
            } else if (successLink.length() > 0 && url.toUpperCase().contains(successLink.toUpperCase())) {
                orderConfirm();
            } else if (url.toUpperCase().contains(failedLink.toUpperCase())) {
                orderCancel();
            } else if (url.toUpperCase().contains(failedLink.toUpperCase())) {
                orderCancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Exceptions from the dialog are ignored, so a progress call from a page callback never stops
     * the result checks that follow.
     */
    private void showProgress() {
        try {
            progressDialogSecond.showDialogCircle(PaymentBrowser.this);
        } catch (Exception e) {
            //
        }
    }

    private void hideProgress() {
        try {
            progressDialogSecond.cancelCircleProgress();
        } catch (Exception e) {
            //
        }
    }

    /**
     * Marks payment complete, stores batchNo under batch_no and returns 1006, which
     * PaymentActivity turns into 3333.
     */
    public void setResultStatus() {
        isPaymentCompleted = true;
        sharedPreferenceHelper.saveSharedValue("batch_no", batchNo);
        setResult(1006);
        finish();
    }

    private void orderConfirm() {
        setResultStatus();
    }

    private void orderCancel() {
        setResult(1007);
        finish();
    }

    /**
     * The default back handling runs first and finishes this screen; openMainActivity runs after
     * it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openMainActivity();
    }

    /**
     * Before payment completes this only finishes. After completion it starts HomeActivity with
     * CLEAR_TOP and go_to "6".
     */
    private void openMainActivity() {
        if (!isPaymentCompleted) {
            finish();
        } else {
            Intent i = new Intent(PaymentBrowser.this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("go_to", "6");
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // There is no return here, so after openMainActivity the item also goes to the default
            // handling.
            case android.R.id.home:
                openMainActivity();
        }
        return super.onOptionsItemSelected(item);
    }


    private void setAppIcon() {
    }

}
