/*
 * Builds HomeActivity with Robolectric against the server set up by ServerTest and checks what the
 * start screen does with its data. That covers the values saved to shared preferences, which order
 * cards show, the banner pager, the menu's destinations and the dialogs after an order comes back.
 * Most tests go through start, which returns once the container holds an OrderFragment with its
 * view. Replies arrive asynchronously, so waitFor holds the test until the screen reaches a later
 * state.
 */
package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adapter.ViewPagerAdapter;
import com.nex3z.notificationbadge.NotificationBadge;
import com.selverex.frag.OrderFragment;
import com.selverex.frag.OutletListCouponFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * The start screen, HomeActivity with OrderFragment, against the server in stubs/.
 */
public class HomeActivityTest extends ServerTest {

    private ActivityController<HomeActivity> start(Intent intent) {
        // setup() runs the activity through create, start and resume.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        // Both checks are needed, because the fragment can be committed before its view exists,
        // and view() reads getView().
        waitFor(() -> container(home) instanceof OrderFragment && container(home).getView() != null);
        return controller;
    }

    private static Fragment container(HomeActivity home) {
        // Null when no fragment has been added to the container.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View view(HomeActivity home, int id) {
        return container(home).getView().findViewById(id);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startSavesTheProfileAndShowsTheHomeScreen() throws Exception {
        HomeActivity home = start(new Intent()).get();
        // These are values the activity saved from the server's reply; the banner preference holds
        // the text of a JSON array.
        assertEquals("3f6c2b1e-7a41-4c55-9d2e-0b8e5a6c1d01", prefs().getSharedValue("restaurantGuid"));
        assertEquals("3", prefs().getSharedValue("r_orderDeliveryOption"));
        assertEquals("5550101", prefs().getSharedValue("r_mobile1"));
        assertEquals("5550102", prefs().getSharedValue("r_mobile2"));
        assertEquals(3, new JSONArray(prefs().getSharedValue("r_banner")).length());
        // Option 3 shows both order cards.
        assertEquals(View.VISIBLE, view(home, R.id.cardDelivery).getVisibility());
        assertEquals(View.VISIBLE, view(home, R.id.cardPickup).getVisibility());
    }

    @Test
    public void withoutConnectionTheNoInternetAlertShows() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.no_internet_title), text(ShadowDialog.getLatestDialog(), R.id.heading));
        // Offline, HomeActivity never adds a fragment to the container.
        assertNull(container(home));
    }

    @Test
    public void homeScreenShowsBannersLastOrderCallAndRewards() throws Exception {
        // Signed in before the activity starts, so its first requests go out for that customer.
        signIn("demo@example.com", "demo1234");
        ActivityController<HomeActivity> controller = start(new Intent());
        HomeActivity home = controller.get();

        ViewPager pager = (ViewPager) view(home, R.id.viewpager);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(View.VISIBLE, view(home, R.id.dots_indicator).getVisibility());
        // A ViewPager creates its pages while measuring, so the pager is given a real size before
        // the current banner fragment is read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        Fragment banner = adapter.getItem(pager.getCurrentItem());
        waitFor(() -> banner.getView() != null && ((ImageView) banner.getView().findViewById(R.id.imgBanner)).getDrawable() != null);
        // Three steps of the auto-scroll show all three banners.
        Runnable autoScroll = ReflectionHelpers.getField(container(home), "update");
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            autoScroll.run();
            shown.add(pager.getCurrentItem());
        }
        // Three distinct page numbers in three steps mean each banner was current once.
        assertEquals(3, shown.size());

        // balanceRewardPoints holds N/A until the rewards reply has been saved.
        waitFor(() -> !prefs().getSharedValue("balanceRewardPoints").equals("N/A"));

        assertEquals(View.GONE, view(home, R.id.cardLastOrder).getVisibility());
        prefs().saveSharedValue("batch_no", "B-7");
        // The card appears only after a pause and resume, which read batch_no again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, view(home, R.id.cardLastOrder).getVisibility());
        // Drops earlier recorded starts, so the next one comes from this click.
        shadowOf(home).clearNextStartedActivities();
        view(home, R.id.txtViewOrder).performClick();
        Intent viewOrder = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewConfirmOrder.class.getName(), viewOrder.getComponent().getClassName());
        assertEquals("B-7", viewOrder.getStringExtra("batch_no"));

        // The call button asks for CALL_PHONE first and calls once it is granted.
        view(home, R.id.imgCall).performClick();
        // Robolectric records requestPermissions as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        // Robolectric doesn't answer the permission request by itself, so the grant is set first
        // to let the permission check pass, and the callback is then made by hand with request
        // code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number called is the one saved as r_mobile1.
        assertEquals("tel:5550101", call.getDataString());

        // Leaving the screen stops the banners' timer, and a notification count that comes after
        // it is dropped.
        Timer timer = ReflectionHelpers.getField(container(home), "timer");
        // Its constructor redirects api.base.url, so from here on the notification count comes
        // back as 4 from this server.
        FixedReply reply = new FixedReply(200, "4");
        try {
            // A closed gate holds each reply until the activity is gone.
            reply.gate = new CountDownLatch(1);
            // The resume sends a request that waits at the gate, and the rest of the chain tears
            // the activity down before it is answered.
            controller.pause().resume().pause().stop().destroy();
            // Opened only now, so the count of 4 arrives after the activity is destroyed.
            reply.gate.countDown();
            long end = System.currentTimeMillis() + 1000;
            // The condition is only the clock, which gives the late reply a full second to arrive
            // and be handled.
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            // The server is stopped even when the wait fails.
            reply.stop();
        }
        // java.util.Timer throws IllegalStateException on schedule once it is cancelled, which
        // proves that leaving the screen cancelled the timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void signedInCustomerSeesTheNotificationCountOnTheBadge() throws Exception {
        signIn("demo@example.com", "demo1234");
        HomeActivity home = start(new Intent()).get();
        // notificationCount is a String, so it is compared with "1".
        waitFor(() -> home.notificationCount.equals("1"));
        NotificationBadge badge = home.findViewById(R.id.badge);
        assertEquals("1", badge.getTextView().getText().toString());
    }

    @Test
    public void goTo6FromPaymentOpensMyOrders() {
        // Handled during setup, without waiting for the fragment.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("go_to", "6")).setup().get();
        assertEquals(OrderHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensOrdersEventsTableBookingAndCoupons() {
        HomeActivity home = start(new Intent()).get();
        shadowOf(home).clickMenuItem(R.id.menu_my_orders);
        assertEquals(OrderHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.menu_events);
        Intent events = shadowOf(home).getNextStartedActivity();
        assertEquals(OutletListBookEvent.class.getName(), events.getComponent().getClassName());
        // The from extra tells the two screens apart: 1 for events, 2 for table booking.
        assertEquals("1", events.getStringExtra("from"));
        shadowOf(home).clickMenuItem(R.id.menu_book_table);
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("from"));
        shadowOf(home).clickMenuItem(R.id.menu_coupons);
        // Coupons replace the container's fragment instead of starting an activity.
        waitFor(() -> container(home) instanceof OutletListCouponFragment);
    }

    @Test
    public void deliveryOptionDecidesWhichCardsShow() {
        HomeActivity home = start(new Intent()).get();
        String[] options = {"1", "2", "x"};
        // For each option, the expected visibility of the delivery card and then the pickup card:
        // 1 shows only delivery, 2 only pickup, and anything else, such as x, both.
        int[][] expected = {{View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.VISIBLE, View.VISIBLE}};
        for (int i = 0; i < options.length; i++) {
            prefs().saveSharedValue("r_orderDeliveryOption", options[i]);
            // commitNow builds a fresh OrderFragment synchronously, so it reads the new option
            // before the asserts run.
            home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new OrderFragment()).commitNow();
            // The option is used as the assertion message, naming the case that failed.
            assertEquals(options[i], expected[i][0], view(home, R.id.cardDelivery).getVisibility());
            assertEquals(options[i], expected[i][1], view(home, R.id.cardPickup).getVisibility());
        }
        prefs().saveSharedValue("r_banner", "[]");
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, new OrderFragment()).commitNow();
        // An empty banner array hides the pager.
        assertEquals(View.GONE, view(home, R.id.viewpager).getVisibility());
    }

    @Test
    public void placedOrderDialogsTellPickupOrDeliveryAndScheduleThenOpenTheOrder() {
        HomeActivity home = start(new Intent()).get();
        // 15 is the minute count that the pickup message quotes.
        prefs().saveSharedValue("r_takeOutTime", "15");
        prefs().saveSharedValue("batch_no", "B-9");

        view(home, R.id.cardPickup).performClick();
        // The card starts the outlet list for a result, which receiveResult answers with result
        // code 3333.
        Intent outlets = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("Pick_Up", outlets.getStringExtra("Orderdeliveryoption"));
        // delivery_type true with an empty schedule date gives the pickup dialog. Its message is
        // the pickup text, a space, the takeout time of 15, a space and the minute word.
        shadowOf(home).receiveResult(outlets, 3333, new Intent().putExtra("delivery_type", "true").putExtra("schedule_order_date", ""));
        Dialog pickup = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.pickup), text(pickup, R.id.heading));
        assertEquals(home.getString(R.string.pikcup_success_msg) + " 15 " + home.getString(R.string.minute), text(pickup, R.id.message));

        view(home, R.id.cardDelivery).performClick();
        outlets = shadowOf(home).getNextStartedActivityForResult().intent;
        // delivery_type false with a schedule date and time gives the delivery dialog, whose
        // message ends with the date and time joined by a space.
        shadowOf(home).receiveResult(outlets, 3333, new Intent().putExtra("delivery_type", "false")
                .putExtra("schedule_order_date", "06/20/2025").putExtra("schedule_order_time", "11:00 - 11:30"));
        Dialog delivery = ShadowDialog.getLatestDialog();
        // The delivery answer opens its own dialog rather than reusing the pickup one.
        assertNotEquals(pickup, delivery);
        assertEquals(home.getString(R.string.delivery), text(delivery, R.id.heading));
        assertEquals(home.getString(R.string.your_order_placed_successfully_msg_delivery) + " 06/20/2025 11:00 - 11:30", text(delivery, R.id.message));
        // Here the card shows straight after the order result, with no pause and resume.
        assertEquals(View.VISIBLE, view(home, R.id.cardLastOrder).getVisibility());

        shadowOf(home).clearNextStartedActivities();
        // Accepting the dialog opens the order saved under batch_no.
        delivery.findViewById(R.id.button_accept).performClick();
        Intent viewOrder = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewConfirmOrder.class.getName(), viewOrder.getComponent().getClassName());
        assertEquals("B-9", viewOrder.getStringExtra("batch_no"));
    }
}
