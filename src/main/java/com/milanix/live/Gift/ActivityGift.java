/*
 * Shows a full-screen gift picker over a live room, lets the user pick one gift and send it,
 * spending the diamond balance held in ApplicationLive. onCreate starts a background thread that
 * fills mGiftList from APIv2, and mHandler turns the result into maps in mData, split into pages
 * of eight for GridViews in a ViewPager. A grid click marks one map in mData with "isChecked", and
 * the send button reads that mark. It then either runs SendGiftTask, which calls GiveGifts off the
 * UI thread and on success stores the new balance, sends a room message and closes, or it offers a
 * recharge dialog.
 */
package com.milanix.live.Gift;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.im.MessageHelper;
import com.milanix.live.ApplicationLive;
import com.milanix.live.Payment.ActivityPayCharge;
import com.milanix.live.animation.GiftShowManager;
import com.milanix.sdk.APIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityGift extends Activity {
    /**
     * Filled by GetGiftInfoRun on its worker thread and read only in mHandler after that thread's
     * message arrives.
     */
    private  List<APIv2.GiftInfo> mGiftList;
    /**
     * One map per gift, in list order; each AppAdapter holds these same map objects, so an
     * "isChecked" mark set through an adapter is seen here.
     */
    private  List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private ViewPager viewPager;	// 对应的viewPager
    private AppAdapter madapter;
    private LinearLayout layoutBottom;// 水平布局图标，前面的小图标数量布局
    private ArrayList<GridView> array;// viewpager的数组

    private  ImageView imgCur;// 前面的小图标
    private  MyViewPagerAdapter adapter;// viewpager适配器
    /**
     * A float so that dividing the item count by it is not integer division; see the PageCount
     * calculation.
     */
    private static final float APP_PAGE_SIZE = 8.0f;
    // 总的页数
    private int  PageCount;
    private int SCREEN_WITH = 0;
    private int SCREEN_HEIGHT = 0;
    private GiftShowManager giftManger;
    private LinearLayout mBackGroundll;
    private TextView mChargeText;
    private String mToUser ="";
    /**
     * ID_SHOW_GIFT is a Handler message code, and ID_REQUEST_PAY is the request code that
     * onActivityResult checks.
     */
    private static final int ID_SHOW_GIFT	= 0;
    private static final int ID_REQUEST_PAY	= 1;
    private String mLiveId = "";
    private String mRoomId = "";

    private LinearLayout giftCon;
    private int PageCurrent;
    /**
     * Bound by ButterKnife.bind in onCreate; null before that call.
     */
    @BindView(R.id.gift_send)
    TextView mTVSendGift;
    @BindView(R.id.activity_gift_coincnt)
    TextView mTVCoincnt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gift);

        // Must run before mTVCoincnt is used at the end of onCreate.
        ButterKnife.bind(this);
        mChargeText = (TextView) findViewById(R.id.activity_gift_charge);
        mBackGroundll = (LinearLayout)findViewById(R.id.activity_gift_ll_all);
        // Alpha 0 makes the outer area fully transparent, and setListeners closes the screen when
        // it is tapped. The gift panel below is set to 180 of 255, so it stays partly see-through.
        mBackGroundll.getBackground().setAlpha(0);
        LinearLayout ll = (LinearLayout)findViewById(R.id.activity_gift_ll);
        ll.getBackground().setAlpha(180);

        // Both views it attaches listeners to must already be found above.
        setListeners();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SCREEN_WITH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;

        giftManger=new GiftShowManager(this, giftCon);
        giftManger.showGift();

        // The result comes back through mHandler on the main thread, which handles it only after
        // onCreate returns, so viewPager and the intent extras below are set by then.
        new Thread(GetGiftInfoRun).start();

        viewPager = (ViewPager) findViewById(R.id.viewpager_gift);
        Intent intent = getIntent();
        mToUser = intent.getStringExtra("toUser");
        mLiveId = intent.getStringExtra("liveid");
        mRoomId = intent.getStringExtra("roomid");

        // Shows the cached balance at once; it changes only after a recharge result or a
        // successful send.
        mTVCoincnt.setText(Integer.toString(ApplicationLive.getInstance().diamonds));
    }

    /**
     * Tapping the transparent background closes the picker. The recharge link starts the pay
     * screen with plain startActivity, so onActivityResult does not refresh the balance for that
     * path.
     */
    public void  setListeners() {
        mBackGroundll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityGift.this, ActivityPayCharge.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pay screen opened from showAlertDialog uses this request code; the balance is
        // reread from ApplicationLive, not from data.
        if(requestCode == ID_REQUEST_PAY) {

            mTVCoincnt.setText(Integer.toString(ApplicationLive.getInstance().diamonds));
        }
    }

    /**
     * Rebuilds the page dots from scratch, one ImageView per page, with the view id set to the
     * page index. The dot whose index equals curPage gets the selected drawable; for example, with
     * PageCount 3 and curPage 1, only the middle dot is selected.
     */
    public void setCurPage(int curPage) {
        //清除所有小白点布局
        layoutBottom.removeAllViews();
        // 循环添加新布局
        for (int i = 0; i < PageCount; i++) {
            imgCur = new ImageView(ActivityGift.this);

            // 设置默认图片
            imgCur.setBackgroundResource(R.drawable.bg_img_item);
            imgCur.setId(i);
            if (imgCur.getId() == curPage) {
                // 将小白点设置为选中
                imgCur.setBackgroundResource(R.drawable.bg_img_item_true);
            }
            layoutBottom.addView(imgCur);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }


    /**
     * Shown when the selected gift costs more than the current balance; the confirm button opens
     * the pay screen for result so the balance label is refreshed on return.
     */
    public void showAlertDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("当前余额不足，充值才能继续送礼，是否去充值");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                dialog.dismiss();
                Intent intent = new Intent(ActivityGift.this, ActivityPayCharge.class);
                startActivityForResult(intent,ID_REQUEST_PAY);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs on a plain thread, so it must not touch views; it passes only the return code through
     * mHandler, and a code of 0 means success.
     */
    Runnable GetGiftInfoRun = new Runnable() {
        @Override
        public void run() {
            mGiftList = new ArrayList<>();
            int ret = APIv2.getInstance().GetGiftList(mGiftList);
            Message msg = new Message();
            msg.what = ID_SHOW_GIFT;
            Bundle bundle = new Bundle();
            bundle.putInt("ret", ret);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * The no-argument Handler is tied to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread where the views can be changed.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            Bundle b = msg.getData();
            switch(msg.what){
                case ID_SHOW_GIFT:
                    int ret = b.getInt("ret");
                    // Any non-zero code leaves the pager empty and shows nothing to the user.
                    if(ret == 0){
                            for(int i = 0; i < mGiftList.size(); i++){
                                APIv2.GiftInfo info = mGiftList.get(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("imageUrl",info.imageUrl);
                                map.put("diamond",info.diamond);
                                map.put("isContinue",info.isContinue);
                                map.put("id",info.id);
                                map.put("experienceValue",info.experienceValue);
                                mData.add(map);
                            }

                        // Rounds up so that a partial last page still gets a grid; for example, 9
                        // gifts give 9 / 8.0 = 1.125, rounded up to 2 pages, the second holding 1
                        // gift.
                        PageCount =  (int) Math.ceil(mData.size() / APP_PAGE_SIZE);
                        array = new ArrayList<GridView>();
                        for (int i = 0; i < PageCount; i++) {
                            // Each page gets its own adapter over the slice of mData starting at i
                            // * 8.
                            madapter = new AppAdapter(getApplicationContext(), mData, i);
                            GridView appPage = new GridView(getApplicationContext());
                            appPage.setAdapter(madapter);
                            appPage.setNumColumns(4);
                            appPage.setOnItemClickListener(gridListener);
                            array.add(appPage);
                        }
                        adapter = new MyViewPagerAdapter(getApplicationContext(), array);
                        viewPager.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    public AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

            // pos is within the page clicked; one gift is chosen at a time.
            madapter = (AppAdapter) av.getAdapter();
            madapter.setSeclection(pos);
            madapter.notifyDataSetChanged();
            mTVSendGift.setBackgroundResource(R.color.main_color);
            // Clearing every mark first keeps at most one map marked "isChecked" across all pages.
            for (Map<String, Object> m : mData) m.remove("isChecked");
            ((Map<String, Object>) madapter.getItem(pos)).put("isChecked","true");

        }
    };

    /**
     * Sends the gift whose map carries "isChecked"; with no selection, the loop finds nothing and
     * nothing happens.
     */
    @OnClick(R.id.gift_send)
    public void onClick() {
        for(Map<String, Object> info :mData){
            String isChecked = (String) info.get("isChecked");
            if (isChecked != null&& isChecked.equalsIgnoreCase("true")){
                String id = (String) info.get("id");
                String isContinue = (String) info.get("isContinue");
                String diamonds = (String) info.get("diamond");
                String imageUrl = (String) info.get("imageUrl");
                // The affordability check uses the locally cached balance; the server's answer in
                // SendGiftTask sets the real new balance.
                if(ApplicationLive.getInstance().diamonds >= Integer.parseInt(diamonds)){
                    SendGiftTask task = new SendGiftTask();
                    SendGiftInfo giftInfo = new SendGiftInfo();
                    giftInfo.content = id;
                    giftInfo.appid = mLiveId;
                    giftInfo.nickname = ApplicationLive.getInstance().nickname;
                    giftInfo.avatar = imageUrl;
                    giftInfo.giftType = id;
                    giftInfo.diamonds = Integer.parseInt(diamonds);
                    task.execute(giftInfo);
                }else{
                    showAlertDialog();
                }
            }
        }
    }

    /**
     * Sends one gift off the UI thread; the SendGiftInfo passed in is filled with the server's
     * code and remaining diamonds and returned to onPostExecute.
     */
    private class SendGiftTask extends AsyncTask<SendGiftInfo, Void, SendGiftInfo> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected SendGiftInfo doInBackground(SendGiftInfo... params) {
            SendGiftInfo info = params[0];
            APIv2.GiveGiftsResult result = new APIv2.GiveGiftsResult();
            APIv2.getInstance().GiveGifts(mToUser, mLiveId,
                    Integer.toString(info.diamonds),	info.giftType, result);
            // Overwrites diamonds, which held the gift price, with the balance returned by the
            // server.
            info.code = result.code;
            info.diamonds = result.diamond;
            return info;
        }

        @Override
        protected void onPostExecute(final SendGiftInfo result) {
            // A code of 0 is success. The new balance is stored app-wide and shown, a room message
            // is sent through MessageHelper, and the picker closes.
            if(result.code == 0){
                ApplicationLive.getInstance().diamonds = result.diamonds;
                mTVCoincnt.setText(Integer.toString(result.diamonds));
                MessageHelper.SendGift("8", mRoomId, null, result.giftType, Integer.toString(result.count));

                finish();

            }else {
                Toast.makeText(ActivityGift.this, "礼物没发出去，再试试呗", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Carries one send request into SendGiftTask and its result back out; diamonds holds the price
     * going in and the remaining balance coming back.
     */
    private class SendGiftInfo {
        public String content;
        public String appid;
        public String nickname;
        public String avatar;
        public String giftType;
        public int diamonds;
        public int count;
        public int code;
    }
}
