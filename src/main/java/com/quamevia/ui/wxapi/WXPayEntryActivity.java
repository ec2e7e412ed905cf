package com.quamevia.ui.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.milanix.pay.PayWeixin;

/**
 * WeChat delivers the payment result to <applicationId>.wxapi.WXPayEntryActivity; it is handed to
 * the PayWeixin that started the payment.
 */
public class WXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayWeixin.handleIntent(getIntent());
        finish();
    }
}
