/*
 * Shows the balance for the uid held by ApplicationLive and links to ActivityCollectrecords,
 * ActivityUserExchange and ActivityUserBind. onCreate wires those three link views by hand, then
 * starts a plain thread that fetches money info into mUserMoneyInfo. The thread sends only the
 * result code to mHandler. handleMessage, running on the main thread, then reads the filled object
 * to set both text views, or shows the error text for the code.
 */
package com.milanix.live.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.live.ApplicationLive;
import com.milanix.sdk.APIv2;

public class ActivityUserMoney extends Activity {
    private APIv2.UserMoneyInfo mUserMoneyInfo = new APIv2.UserMoneyInfo();
    /**
     * Message code for the money result; the handler ignores any other what value.
     */
    private static final int ID_SHOW_MONEY_INFO = 0;

    @BindView(R.id.suipiao) TextView mTVSuipiao;
    @BindView(R.id.money) TextView mTVMoney;

    private TextView mtextView_bindWeichat;
    private TextView mtextView_lingqu;
    private TextView mtextView_exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_money);
        ButterKnife.bind(this);

        mtextView_lingqu = (TextView) findViewById(R.id.Collectrecords);
        mtextView_lingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityUserMoney.this, ActivityCollectrecords.class);
                startActivity(intent);
            }
        });

        mtextView_exchange = (TextView) findViewById(R.id.exchange);
        mtextView_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityUserMoney.this,ActivityUserExchange.class);
                startActivity(intent);
            }
        });

        mtextView_bindWeichat = (TextView) findViewById(R.id.bind_weichat);
        mtextView_bindWeichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityUserMoney.this,ActivityUserBind.class);
                startActivity(intent);
            }
        });

        // Started only after every view is bound, since the handler writes to mTVSuipiao and
        // mTVMoney.
        new Thread(getUserMoneyInfoRun).start();
    }

    @OnClick(R.id.money_back)
    void onBack(){
        finish();
    }

    Runnable getUserMoneyInfoRun = new Runnable() {
        @Override
        public void run() {
            // Fills mUserMoneyInfo in place; only the return code crosses to the main thread, in
            // the Bundle.
            int ret = APIv2.getInstance().GetUserMoneyInfo(ApplicationLive.getInstance().uid, mUserMoneyInfo);
            Message msg = new Message();
            msg.what = ID_SHOW_MONEY_INFO;
            Bundle b = new Bundle();
            b.putInt("ret", ret);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created by a field initializer while the activity is built on the main thread, so the
     * no-argument constructor ties it to the main looper and handleMessage may touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int ret;
            switch (msg.what) {
                case ID_SHOW_MONEY_INFO:
                    ret = b.getInt("ret");
                    // Only 0 counts as success here; any other code, positive or negative, is
                    // turned into text by Error.GetErrMessage.
                    if (ret == 0) {
                        mTVSuipiao.setText(Integer.toString(mUserMoneyInfo.suipiao));
                        // Integer arithmetic truncates: suipiao 250 with moneyrate 40 gives 10000
                        // / 100 = 100, while 3 with 30 gives 90 / 100 = 0.
                        mTVMoney.setText(Integer.toString(mUserMoneyInfo.suipiao * mUserMoneyInfo.moneyrate / 100));
                    } else {
                        Toast.makeText(getApplicationContext(), com.milanix.sdk.Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
