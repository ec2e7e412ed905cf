/*
 * Shows the user's diamond balance and a list of goods, and starts a Weixin payment for the item
 * tapped. onCreate binds views, sets up a SimpleAdapter over mData, then starts two plain threads.
 * One fills mUser through getUserInfo; the other fills mGoodsInfo through GetGoodsList. Each posts
 * its return code to mHandler, which runs on the main thread and either updates the balance label
 * or turns the goods into adapter rows. Tapping a row runs GetPrepayIdTask with that row's product
 * id; the task fetches the order in the background and then hands the signed fields to PayWeixin.
 */
package com.milanix.live.Payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.live.ApplicationLive;
import com.milanix.pay.PayWeixin;
import com.milanix.sdk.APIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityPayCharge extends AppCompatActivity {
    /**
     * Bound to the pay_back view; closes the screen.
     */
    @OnClick(R.id.pay_back)
    public void onClick(){
        finish();
    }

    @BindView(R.id.Num_my)
    TextView NumMy;
    @BindView(R.id.payment_list)
    ListView paymentList;

    private PayWeixin mWXPay;
    /**
     * Backing list of the adapter. Each map holds "diamonds", "money" and "productid"; only the
     * first two are shown in the row.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private SimpleAdapter simpleAdapter;
    private List<APIv2.GoodInfo> mGoodsInfo;

    /**
     * Values of msg.what that tell mHandler which worker finished.
     */
    private static final int ID_SHOW_DIAMOND = 1;
    private static final int ID_SHOW_GOODS = 2;
    private APIv2.User mUser = new APIv2.User();
    /**
     * Runs on its own thread. It replaces mGoodsInfo with a fresh list before filling it, then
     * sends the return code, so the handler reads the list only after the call has returned.
     */
    Runnable getGoodsList = new Runnable() {
        @Override
        public void run() {
            mGoodsInfo = new ArrayList<APIv2.GoodInfo>();
            int ret = APIv2.getInstance().GetGoodsList(mGoodsInfo);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("ret", ret);
            msg.setData(data);
            msg.what = ID_SHOW_GOODS;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Fills the shared mUser for the logged-in uid and reports the code. The label is written only
     * later by the handler, because views cannot be touched from this thread.
     */
    Runnable getUserInfo = new Runnable() {
        @Override
        public void run() {
            int ret = APIv2.getInstance().getUserInfo(ApplicationLive.getInstance().uid, mUser);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("ret", ret);
            msg.setData(data);
            msg.what = ID_SHOW_DIAMOND;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so it uses that thread's
     * looper and every message is handled there. A non-zero ret leaves the screen unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int ret = msg.getData().getInt("ret");
            switch (msg.what) {
                case ID_SHOW_DIAMOND:
                    if (ret == 0) {
                        NumMy.setText(String.valueOf(mUser.diamonds));
                    }
                    break;
                case ID_SHOW_GOODS:
                    if (ret == 0) {
                        for (int i=0; i <mGoodsInfo.size(); i++) {
                            APIv2.GoodInfo info = mGoodsInfo.get(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("diamonds", info.diamonds);
                            // Price arrives in hundredths: money 600 becomes 6.0 in the row.
                            map.put("money", info.money / 100.0f);
                            map.put("productid", info.key);
                            // Rows are appended and never cleared in this class, so each
                            // successful goods load adds to the rows already present.
                            mData.add(map);
                        }
                        // Needed because the adapter holds mData by reference and only redraws
                        // when told.
                        simpleAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);

        // Only diamonds and money map to row views; productid stays in the map for the click
        // handler.
        simpleAdapter = new SimpleAdapter(getApplicationContext(), mData, R.layout.paymentlist_item, new String[]{"diamonds", "money"}, new int[]{R.id.diamonds_item, R.id.money_item});
        paymentList.setAdapter(simpleAdapter);

        paymentList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Context context = view.getContext();
                // position indexes mData directly, matching the adapter's row order.
                Map<String, Object> map = mData.get(position);
                if (map != null) {
                    GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
                    // The cast assumes the goods key stored under "productid" is a String.
                    getPrepayId.execute(new String[]{(String)(map.get("productid"))});
                }
            }
        });

        setListeners();

        // Both loads run at the same time and may finish in either order; each updates a different
        // part of the screen.
        new Thread(getUserInfo).start();
        new Thread(getGoodsList).start();


    }

    @Override
    protected void onResume()
    {   super.onResume();



    }



    /**
     * Takes the same path as tapping a row: starts a prepay request for the given product id.
     */
    public void PayAsync(String productid) {
        GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
        getPrepayId.execute(new String[]{productid});
    }

    /**
     * Loads money info for the username given as its first parameter; with no parameter it returns
     * null. On the main thread it copies diamonds into ApplicationLive's instance and into mUser,
     * and puts diamondrate into the NumMy label.
     */
    private class GetMonyInfoTask extends AsyncTask<String, Void, APIv2.UserMoneyInfo> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(APIv2.UserMoneyInfo result) {
            ApplicationLive.getInstance().diamonds = result.diamonds;

            mUser.diamonds = result.diamonds;
            NumMy.setText(Integer.toString(result.diamondrate));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected APIv2.UserMoneyInfo doInBackground(String... params) {
            APIv2.UserMoneyInfo result = null;

            if (params.length > 0) {
                String username = params[0].toString();
                result = new APIv2.UserMoneyInfo();
                APIv2.getInstance().GetUserMoneyInfo(username, result);
            }
            return result;
        }
    }

    /**
     * Shows a progress dialog and requests a unified order on a background thread. If the order
     * is placed, it passes appid, nonce, prepay id, sign and timestamp to mWXPay; otherwise the
     * error is shown.
     */
    private class GetPrepayIdTask extends AsyncTask<String, Void, APIv2.WeixinUnifiedOrderInfo> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute; both run on the main thread.
         */
        private ProgressDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes work done in the
         * background visible to the main-thread callback.
         */
        private int code;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(ActivityPayCharge.this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setTitle(getString(R.string.app_tip));
            dialog.setMessage(getString(R.string.getting_prepayid));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected void onPostExecute(APIv2.WeixinUnifiedOrderInfo result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Any non-zero code stops here with a toast of its message, so result fields are read
            // only after a successful order.
            if (code != 0) {
                Toast.makeText(ActivityPayCharge.this, com.milanix.sdk.Error.GetErrMessage(code), Toast.LENGTH_SHORT).show();
                return;
            }

            PayWeixin.WeiXinPayInfo info;
            info = new PayWeixin.WeiXinPayInfo();
            info.appId = result.appid;
            info.nonceStr = result.noncestr;
            info.prepayId = result.prepayid;
            info.sign = result.sign;
            info.timestamp = result.timestamp;
            // A new PayWeixin is built for each payment, using the app id from resources; the
            // return value of pay is only logged.
            mWXPay = new PayWeixin(ActivityPayCharge.this, getString(R.string.app_id_weixin));
            boolean ret = mWXPay.pay(info);
            Log.d("WXPay", "ret=" + ret);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected APIv2.WeixinUnifiedOrderInfo doInBackground(String... params) {
            String productid = "";
            APIv2.WeixinUnifiedOrderInfo ret;

            if (params.length >0) {
                // Only the first parameter is used as the product id.
                productid = params[0].toString();
            }
            ret = new APIv2.WeixinUnifiedOrderInfo();
            code = APIv2.getInstance().GetWeixinUnifiedOrder(productid, ret);
            return ret;
        }
    }

    private void setListeners() {
    }
}
