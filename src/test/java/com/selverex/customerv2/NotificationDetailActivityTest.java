/*
 * Drives NotificationDetailActivity for a signed-in customer. Each test builds the screen with one
 * notification's extras and waits for the server's unread count to reach zero. It then taps delete
 * and checks both the result code and the emptied list. The retry test points the app at a closed
 * port before each request so that the request fails. retryAfterFailure restores the server's URL
 * only after the retry dialog is up and just before pressing Retry; restoring it earlier would let
 * the first request succeed, and no retry dialog would appear.
 */
package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/**
 * The notification screen marks its notification read, deletes it with result
 * 1002, and offers retry (1 delete, 2 read) when a request fails, against the server in stubs/.
 */
public class NotificationDetailActivityTest extends ServerTest {

    private NotificationDetailActivity open() {
        Intent intent = new Intent().putExtra("id", "1").putExtra("desc", "Welcome!").putExtra("date", "01/10/2025").putExtra("delete", "1");
        // setup() takes the activity through create, start and resume, so any work it begins when
        // shown has started by the time this returns.
        return Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    }

    /** The signed-in customer's notifications as the server holds them now. */
    private String customer(String endpoint) {
        return call(this, "//api/customer/" + endpoint);
    }

    /** Sends the app's requests to a port where nothing listens, so that they fail. */
    private static void breakConnection() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed by try-with-resources
        // before any request is made, so connections to that port find nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            // The test relies on the app reading api.base.url for each request, so changing it
            // between requests makes one fail and the next succeed.
            System.setProperty("api.base.url", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Waits for the retry dialog, mends the connection and presses Retry. */
    private void retryAfterFailure() {
        // The label and isShowing are both checked because getLatestDialog may still return an
        // earlier dialog until the retry dialog replaces it.
        waitFor(() -> dialogText(R.id.button_accept).equals("Retry") && ShadowDialog.getLatestDialog().isShowing());
        Dialog retry = ShadowDialog.getLatestDialog();
        // The real URL goes back before the click so that the resent request reaches the server.
        System.setProperty("api.base.url", server.baseUrl());
        retry.findViewById(R.id.button_accept).performClick();
    }

    @Test
    public void opensMarksReadAndDeletesWithResult1002() throws Exception {
        signIn("demo@example.com", "demo1234");
        NotificationDetailActivity detail = open();
        assertEquals("Welcome!", ((TextView) detail.findViewById(R.id.txtDesc)).getText().toString());
        assertEquals("01/10/2025", ((TextView) detail.findViewById(R.id.txtDate)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtDelete).getVisibility());
        // No button is pressed here: the count reaching "0" shows that opening the screen alone
        // marked notification 1 read.
        waitFor(() -> customer("notificationscount").equals("0"));

        detail.findViewById(R.id.txtDelete).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1002, shadowOf(detail).getResultCode());
        // "[]" shows the server really removed the notification, not only that the screen closed
        // with 1002.
        assertEquals("[]", customer("mynotifications"));
    }

    @Test
    public void failedReadAndDeleteAreSentAgainOnRetry() throws Exception {
        signIn("demo@example.com", "demo1234");
        // Broken before open so that the read request sent on opening is the one that fails.
        breakConnection();
        NotificationDetailActivity detail = open();
        retryAfterFailure();
        waitFor(() -> customer("notificationscount").equals("0"));

        // Broken again because retryAfterFailure restored the real URL; this time the delete
        // request fails and is retried.
        breakConnection();
        detail.findViewById(R.id.txtDelete).performClick();
        retryAfterFailure();
        waitFor(detail::isFinishing);
        assertEquals(1002, shadowOf(detail).getResultCode());
        assertEquals("[]", customer("mynotifications"));
    }
}
