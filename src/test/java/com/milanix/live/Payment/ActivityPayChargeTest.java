/*
 * Drives the diamond recharge screen opened from the me tab. The offer list loads two offers, and
 * tapping one starts WXPayEntryActivity with the payment answer. Here that answer comes back
 * unpaid, so the screen closes itself, shows a toast and leaves the balance unchanged. The second
 * test points the API at a port with no listener, so placing the order fails and no payment screen
 * starts.
 */
package com.milanix.live.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.live.User.MeTab;
import com.milanix.sdk.APIv2;
import com.quamevia.ui.R;
import com.quamevia.ui.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPayChargeTest extends MeTab {
    @Test
    public void rechargeIsAnsweredUnpaidAndTheBalanceStays() {
        openMe("13800000002");
        ActivityPayCharge pay = open(main, R.id.layout_diamond, ActivityPayCharge.class);
        ListView goods = pay.findViewById(R.id.payment_list);
        // The balance label must already read 2 here, because the same value is compared again
        // after the payments, so the wait covers it as well as the two rows.
        waitFor(() -> goods.getAdapter().getCount() == 2 && text(pay, R.id.Num_my).equals("2"));
        // Lays out the rows so getChildAt can reach their views.
        shadowOf(goods).populateItems();
        assertEquals("60", ((TextView) goods.getChildAt(0).findViewById(R.id.diamonds_item)).getText().toString());
        assertEquals("6.0", ((TextView) goods.getChildAt(0).findViewById(R.id.money_item)).getText().toString());

        // Each round places an order and hands its answer back. The toast is reset first so each
        // round's assertion reads only its own toast.
        for (int payment = 0; payment < 2; payment++) { // a second payment on the same screen
            ShadowToast.reset();
            shadowOf(goods).performItemClick(payment);
            waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
            Intent answer = shadowOf(pay).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
            // Creating the answer screen with this intent must finish it at once.
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get().isFinishing());
            assertEquals("支付未完成: unpaid", ShadowToast.getTextOfLatestToast());
        }

        // After two unpaid rounds the balance is still 2, both on screen and as the server reports
        // it.
        assertEquals("2", text(pay, R.id.Num_my));
        APIv2.User u = new APIv2.User();
        APIv2.getInstance().getUserInfo(null, u);
        assertEquals(2, u.diamonds);
    }

    @Test
    public void aFailedOrderIsToldAndNoPaymentStarts() {
        openMe("13800000002");
        ActivityPayCharge pay = open(main, R.id.layout_diamond, ActivityPayCharge.class);
        ListView goods = pay.findViewById(R.id.payment_list);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        shadowOf(goods).populateItems();
        String api = System.getProperty("milanix.api");
        // Nothing listens on port 1, so the order request fails. The finally block restores the
        // address for the tests that follow.
        System.setProperty("milanix.api", "http://127.0.0.1:1/");
        try {
            shadowOf(goods).performItemClick(0);
            waitFor(() -> com.milanix.sdk.Error.GetErrMessage(-201).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(pay).peekNextStartedActivity());
        } finally {
            System.setProperty("milanix.api", api);
        }
    }
}
