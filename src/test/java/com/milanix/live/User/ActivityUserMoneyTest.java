/*
 * Opens the income screen from the me tab and checks the suipiao balance and its money value. It
 * then walks the records, exchange, custom amount and WeChat bind pages reached from there.
 */
package com.milanix.live.User;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quamevia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserMoneyTest extends MeTab {
    @Test
    public void incomeShowsSuipiaoAndItsMoneyAndOpensItsPages() {
        openMe("13800000002");
        ActivityUserMoney money = open(main, R.id.layout_money, ActivityUserMoney.class);
        waitFor(() -> text(money, R.id.suipiao).equals("300"));
        // For this data 300 suipiao is shown as 30 in money, one tenth of the balance.
        assertEquals("30", text(money, R.id.money));
        ActivityCollectrecords records = open(money, R.id.Collectrecords, ActivityCollectrecords.class);
        assertEquals(View.VISIBLE, records.findViewById(R.id.collectrecords_empty).getVisibility());
        ActivityUserExchange exchange = open(money, R.id.exchange, ActivityUserExchange.class);
        open(exchange, R.id.Customamount, ActivityUserCustomamount.class);
        ActivityUserBind bind = open(money, R.id.bind_weichat, ActivityUserBind.class);
        tap(bind, R.id.common_back);
        assertEquals(true, bind.isFinishing());
    }
}
