/*
 * Plays a live stream and runs its chat room on one screen. onCreate starts the video, loads the
 * streamer's profile and then the coin count off the UI thread, and asks the server for the chat
 * group id of this live id; only once that succeeds are the Room and the viewer list created.
 * Incoming room events reach the Room.IMessageHandler callbacks and become comment lines, hearts
 * or danmaku. Outgoing chat returns from ActivityChat as an activity result and is sent either as
 * a plain message or, after a paid server call, as a barrage. mRoomId stays null until the group
 * lookup finishes, and destruction of that group opens the watch-over screen, whose result ends
 * this activity.
 */
package com.milanix.live.Live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.quamevia.ui.R;
import com.milanix.im.MessageHelper;
import com.milanix.im.Room;
import com.milanix.live.ApplicationLive;
import com.milanix.live.Gift.ActivityGift;
import com.milanix.live.User.ActivityUserMini;
import com.milanix.live.Utils.NumberHelper;
import com.milanix.live.animation.PeriscopeLayout;
import com.milanix.live.animation.danmu.DanmuBase.DanmakuActionManager;
import com.milanix.live.animation.danmu.DanmuBase.DanmakuChannel;
import com.milanix.live.animation.danmu.DanmuBase.DanmakuEntity;
import com.milanix.sdk.APIv2;
import com.milanix.widget.HorizontalListView;

public class ActivityLive extends AppCompatActivity implements Room.IMessageHandler, ListViewAdapterLooker.ILookerChanged, EMGroupChangeListener {
    /**
     * Request codes that onActivityResult uses to tell apart the chat, gift and watch-over
     * screens.
     */
    private static final int REQUEST_CODE_CHAT = 2;
    private static final int REQUEST_CODE_GIFT = 3;
    private static final int REQUEST_CODE_SHOWSUMMERY = 4;
    @BindView(R.id.messages)
    ListView mMessages;
    @BindView(R.id.lookercount)
    TextView mLookerNum;
    @BindView(R.id.lookers)
    HorizontalListView mLookerView;
    @BindView(R.id.videoview)
    IjkVideoView mVideoView;
    @BindView(R.id.chat)
    ImageView chat;
    @BindView(R.id.like)
    PeriscopeLayout mLikeView;
    @BindView(R.id.activity_live_iv_message)
    ImageView activityLiveIvMessage;
    @BindView(R.id.activity_live_tv_name)
    TextView activityLiveTvName;
    @BindView(R.id.activity_live_ll_headarea)
    LinearLayout activityLiveLlHeadarea;
    @BindView(R.id.activity_live_suicamcoin)
    TextView mTVMilanixCoin;

    @BindView(R.id.danA_live)
    DanmakuChannel danALive;
    @BindView(R.id.danB_live)
    DanmakuChannel danBLive;
    @BindView(R.id.danC_live)
    DanmakuChannel danCLive;
    @BindView(R.id.danD_live)
    DanmakuChannel danDLive;

    /**
     * The four channels are looked up again by id in onCreate; these are the same views bound to
     * danALive through danDLive.
     */
    DanmakuChannel danA, danB, danC, danD;
    /**
     * Shared by all four channels; addDanmu hands each entry to the channels registered with it.
     */
    DanmakuActionManager danmakuActionManager;

    private String mUserId;
    private String mLiveId;
    /**
     * Chat group id, assigned on the background thread in initMessage; null until that lookup
     * succeeds, yet it is passed to every outgoing message and to the gift screen.
     */
    private String mRoomId;
    private String mPlayMode;
    /**
     * Filled in by getUserRun on a worker thread; onGift reads its username.
     */
    private APIv2.User mUserInfo;
    /**
     * Null until the group lookup succeeds, so onDestroy checks it before leaving.
     */
    private Room mRoom;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to precede super.onCreate and setContentView for the no-title request to take
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Keeps the display awake and hides the status bar while the stream plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPlayMode = getIntent().getStringExtra("display");
        // The caller must supply the "display" extra; only "landscape", in any case, locks the
        // orientation, and both branches load the same layout.
        if(mPlayMode.equalsIgnoreCase("landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_live);
        }
        else {
            setContentView(R.layout.activity_live);
        }
        // Binding must follow setContentView so the annotated views exist.
        ButterKnife.bind(this);

        //获取参数
        Intent i = getIntent();
        mUserId = i.getStringExtra("uid");
        mLiveId = i.getStringExtra("liveid");
        // Starts empty and is populated by getUserRun.
        mUserInfo = new APIv2.User();

        //获取用户信息
        (new Thread(getUserRun)).start();

        openVideo(i.getStringExtra("url"));

        ImageView avatarView = (ImageView) findViewById(R.id.avatar);
        Glide.with(this).load(i.getStringExtra("avatar")).into(avatarView);
        avatarView.setOnClickListener(new ClickListenerAvatar(mUserId));

        // Opens the mini profile for the streamer uid that came in the "uid" extra.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityLive.this, ActivityUserMini.class);
                intent.putExtra("uid", mUserId);
                startActivity(intent);
            }
        });

        // The comment adapter is set before initMessage, because every room callback casts
        // getAdapter() to ListViewAdapterComment; always-scroll keeps the newest line in view.
        mMessages.setAdapter(new ListViewAdapterComment(this));
        mMessages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        //初始化im和聊天界面
        initMessage(mLiveId);
        danA = (DanmakuChannel) findViewById(R.id.danA_live);
        danB = (DanmakuChannel) findViewById(R.id.danB_live);
        danC = (DanmakuChannel) findViewById(R.id.danC_live);
        danD = (DanmakuChannel) findViewById(R.id.danD_live);
        danmakuActionManager = new DanmakuActionManager();
        // Each channel gets the manager as its action handler and is then registered with it,
        // which is what lets addDanmu place entries on them.
        danA.setDanAction(danmakuActionManager);
        danB.setDanAction(danmakuActionManager);
        danC.setDanAction(danmakuActionManager);
        danD.setDanAction(danmakuActionManager);

        danmakuActionManager.addChannel(danA);
        danmakuActionManager.addChannel(danB);
        danmakuActionManager.addChannel(danC);
        danmakuActionManager.addChannel(danD);

        // Registers for chat group events such as group destruction; onDestroy removes the
        // listener.
        EMClient.getInstance().groupManager().addGroupChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops playback on an AsyncTask thread rather than on the UI thread.
        closeVideo();
        EMClient.getInstance().groupManager().removeGroupChangeListener(this);
        // mRoom is still null if the group lookup failed or had not finished.
        if(mRoom != null){
            mRoom.leave();
        }
        // The looker adapter exists only after a successful group lookup, and its destroy() is
        // called to release it.
        if(mLookerView.getAdapter() != null) {
            ((ListViewAdapterLooker)mLookerView.getAdapter()).destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries extras; a cancelled chat screen changes nothing.
        if(requestCode == REQUEST_CODE_CHAT) {
            if(resultCode == RESULT_OK){
                //发送文字消息和弹幕消息
                String chatMsg = data.getStringExtra("chatmsg");
                Log.d("CHAT", "ChatMsg:" + chatMsg);
                String nickname = ApplicationLive.getInstance().nickname;
                String avatar = ApplicationLive.getInstance().avatar;

                boolean sendBarrage = data.getBooleanExtra("sendBarrage", false);

                //发送弹幕
                if (sendBarrage) {
                    Log.d("CHAT", "SendBarrage");
                    // The local balance is checked first; the server still decides in SendGiftTask
                    // and returns the new balance.
                    if (ApplicationLive.getInstance().diamonds >= 1) {
                        SendGiftTask task = new SendGiftTask();
                        SendGiftInfo info = new SendGiftInfo();
                        info.content = chatMsg;
                        info.appid = mLiveId;
                        info.nickname = nickname;
                        info.avatar = avatar;
                        info.giftType = "barrage";
                        task.execute(info);
                    } else {
                        Toast.makeText(this, "你的钻石不够啦，去充点吧", Toast.LENGTH_SHORT).show();
                    }
                }
                //发送普通消息
                else {
                    Log.d("CHAT", "NotSendBarrage");
                    // Plain text goes to the room with type "4"; likes use "2" and barrages "9".
                    MessageHelper.SendMessage(chatMsg, "4", mRoomId);
                }

                // The line is added to the local comment list in both branches, whatever the
                // diamond check or barrage call turns out to be.
                ListViewAdapterComment adapter =  ((ListViewAdapterComment)mMessages.getAdapter());
                String uid = ApplicationLive.getInstance().uid;
                adapter.onMessage(uid, nickname, avatar, ApplicationLive.getInstance().level, chatMsg);
            }
        }else if(requestCode == REQUEST_CODE_GIFT) {
            // Restores the views that onGift hid, for any result code.
            findViewById(R.id.activity_live_rl_bottom).setVisibility(View.VISIBLE);
            mMessages.setVisibility(View.VISIBLE);
        }else if(requestCode == REQUEST_CODE_SHOWSUMMERY)
        {
            // Returning from the watch-over screen ends this activity.
            finish();
        }
    }

    @OnClick(R.id.gift)
    public void onGift() {
        // Hides the bottom bar and comment list while the gift screen is open; onActivityResult
        // makes them visible again.
        findViewById(R.id.activity_live_rl_bottom).setVisibility(View.INVISIBLE);
        mMessages.setVisibility(View.INVISIBLE);
        Intent i = new Intent(this, ActivityGift.class);
        i.putExtra("toUser", mUserInfo.username);
        i.putExtra("liveid", mLiveId);
        i.putExtra("roomid", mRoomId);
        startActivityForResult(i, REQUEST_CODE_GIFT);
    }
    @OnClick(R.id.chat)
    public void onChat() {
        Intent in = new Intent();
        // Passes the play mode on to ActivityChat.
        in.putExtra("display", mPlayMode);
        in.setClass(this, ActivityChat.class);
        startActivityForResult(in, REQUEST_CODE_CHAT);
    }
    @OnClick(R.id.cancel)
    public void onClose() {
        finish();
    }
    @OnClick(R.id.share)
    public void onShare(){
        Intent i = new Intent(this,ActivityShare.class);
        i.putExtra("liveid", mLiveId);
        startActivity(i);
    }
    @OnClick(R.id.like)
    public void onLike(){
        // The heart appears locally at once, and the like is also sent to the room as "1" with
        // type "2".
        mLikeView.addHeart();
        MessageHelper.SendMessage("1", "2", mRoomId);
    }

    @OnClick(R.id.activity_live_iv_message)
    public void onClickMessage(){
    }

    ////////////////////////////////////////////////////////////////////////
    // Room.IMessageHandler methods
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onUser(String uid, String nickname, String avatar, int level, boolean join) {
        ListViewAdapterComment adapter =  ((ListViewAdapterComment)mMessages.getAdapter());
        // Only joins add a line; leave events are ignored.
        if(join) {
            adapter.onMessage(uid, nickname, avatar, level, "  我来啦");
        }
    }
    @Override
    public void onMessage(String uid, String nickname, String avatar, int level, String msg) {
        Spanned spanned = Html.fromHtml("<font color=\"white\">" + msg + "</font>");

        //发送普通信息
        ListViewAdapterComment adapter =  ((ListViewAdapterComment)mMessages.getAdapter());
        // The comment list shows the raw msg.
        adapter.onMessage(uid, nickname, avatar, level, msg);
    }
    @Override
    public void onLikeMessage(String uid, String nickname, String avatar, int level) {
        mLikeView.addHeart();
    }

    @Override
    public void onLightMessage(String uid, String nickname, String avatar, int level) {
        ListViewAdapterComment adapter =  ((ListViewAdapterComment)mMessages.getAdapter());
        // A light event both adds a comment line and floats a heart.
        adapter.onMessage(uid, nickname, avatar, level, "点亮了");
        mLikeView.addHeart();
    }

    @Override
    public void onGiftMessage(String uid, String nickname, String avatar, int level, String gift, int count) {
        ListViewAdapterComment adapter = ((ListViewAdapterComment) mMessages.getAdapter());
        adapter.onMessage(uid, nickname, avatar, level, "送了"+gift);
    }

    @Override
    public void onSubtitleMessage(String uid, String nickname, String avatar, int level, String text) {
        // Room subtitles appear as single-line danmaku with the sender's nickname and avatar.
        danmakuActionManager.addDanmu(new DanmakuEntity(new String[]{text}, nickname, avatar));
    }

    /**
     * Looks up the chat group for a live id off the UI thread; a return of 0 means success and
     * fills in mRoomId.
     */
    private void initMessage(String liveId) {
        (new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... strings) {
                APIv2.ChatGroup chatGroup = new APIv2.ChatGroup();
                int ret = APIv2.getInstance().getGroupId(strings[0], chatGroup) ;
                if(ret == 0)
                {
                    mRoomId = chatGroup.groupid;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if(result == 0) {
                    // Runs on the UI thread: the Room gets this activity as its message handler,
                    // and the looker adapter reports counts back through onLookerChanged.
                    mRoom = new Room(mRoomId, ActivityLive.this);
                    mLookerView.setAdapter(new ListViewAdapterLooker(ActivityLive.this, mLiveId, mRoomId, ActivityLive.this));
                }else{
                    // Any non-zero result is shown to the user together with its code.
                    Toast.makeText(ActivityLive.this, "加入聊天室失败: " + result, Toast.LENGTH_LONG).show();
                }
            }
        }).execute(liveId);
    }

    @Override
    public void onLookerChanged(int count) {
        // NumberHelper formats the viewer count for display.
        mLookerNum.setText(NumberHelper.toString(count));
    }

    private void openVideo(String url) {
        AVPlayer.openVideo(mVideoView, url, true);
    }

    private void closeVideo() {
        (new AsyncTask<IjkVideoView, Void, Integer>() {
            @Override
            protected Integer doInBackground(IjkVideoView... player) {
                return AVPlayer.closeVideo(player[0]);
            }
        }).execute(mVideoView);
    }

    /**
     * Carries a barrage request into SendGiftTask and the server's code and new diamond balance
     * back out; code is 0 by default.
     */
    private class SendGiftInfo{
        public String content;
        public String appid;
        public String nickname;
        public String avatar;
        public String giftType;
        public int diamonds;
        public int code;
    }

    private class GetMoneyInfoTask extends AsyncTask<String, Void, APIv2.UserMoneyInfo> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(APIv2.UserMoneyInfo result) {
            // Shows the suipiao field of the fetched money info in the coin label.
            ActivityLive.this.mTVMilanixCoin.setText(Integer.toString(result.suipiao));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected APIv2.UserMoneyInfo doInBackground(String... params) {
            APIv2.UserMoneyInfo moneyInfo = null;
            if (params.length > 0) {
                String uid = params[0];
                moneyInfo = new APIv2.UserMoneyInfo();
                APIv2.getInstance().GetUserMoneyInfo(uid, moneyInfo);
            }

            return moneyInfo;
        }
    }

    private class SendGiftTask extends AsyncTask<SendGiftInfo, Void, SendGiftInfo> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected SendGiftInfo doInBackground(SendGiftInfo... info) {
            SendGiftInfo result = info[0];
            if (result.giftType.equalsIgnoreCase("barrage")) {
                APIv2.SendBarrageResult giftResult = new APIv2.SendBarrageResult();
                APIv2.getInstance().SendBarrage(result.appid, giftResult);
                //导入code
                result.code = giftResult.code;
                result.diamonds = giftResult.diamonds;
            }
            else {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(SendGiftInfo result) {
            // Code 0 means the barrage went through: the global balance takes the server's value,
            // the text is broadcast to the room with type "9", and it is shown locally as danmaku.
            if (result.code == 0) {

                //刷新自己的钻石数
                ApplicationLive.getInstance().diamonds = result.diamonds;

                MessageHelper.SendMessage(result.content, "9", mRoomId);
                String[] dm = {result.content};
                danmakuActionManager.addDanmu(new DanmakuEntity(dm, result.nickname, result.avatar));

            } else {
                Toast.makeText(ActivityLive.this, "弹幕没发出去,再试试呗", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Runs on a plain thread because getUserInfo blocks; a non-empty username then starts the
     * money lookup keyed by that username.
     */
    Runnable getUserRun = new Runnable() {
        @Override
        public void run() {
            APIv2.getInstance().getUserInfo(mUserId, mUserInfo);
            if (mUserInfo.username.length()>0)
            {
                ActivityLive.GetMoneyInfoTask info = new ActivityLive.GetMoneyInfoTask();
                info.execute(mUserInfo.username);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////
    // EMGroupChangeListener
    ////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onUserRemoved(String groupId, String groupName) {
        Log.i("IM", "GroupManager.onUserRemoved(" + groupId + ")");
    }

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        Log.i("IM", "GroupManager.onInvitationReceived(" + groupId + ", " + inviter + ") => " + reason);
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
        Log.i("IM", "GroupManager.onInvitationDeclined(" + groupId + ", " + invitee + ") => " + reason);
    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {
        Log.i("IM", "GroupManager.onInvitationAccpted(" + groupId + ", " + inviter + ") => " + reason);
    }

    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        Log.i("IM", "GroupManager.onGroupDestroy(" + groupId + ")");
        // Only the destruction of this stream's room matters; the watch-over screen is started for
        // a result so that onActivityResult can finish this activity when it returns.
        if(groupId.equals(mRoomId)) {
            Intent i1 = new Intent(this, ActivityWatchOver.class);
            i1.putExtra("liveid", mLiveId);
            startActivityForResult(i1, REQUEST_CODE_SHOWSUMMERY);
        }
    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        Log.i("IM", "GroupManager.onApplicationReceived(" + groupId + ", " + applyer + ") => " + reason);
    }

    @Override
    public void onApplicationAccept(String groupId, String groupName, String accepter) {
        Log.i("IM", "GroupManager.onApplicationAccept(" + groupId + ", " + accepter + ")");
    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        Log.i("IM", "GroupManager.onApplicationDeclined(" + groupId + ", " + decliner + ") => " + reason);
    }

    @Override
    public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
        Log.i("IM", "GroupManager.onAutoAcceptInvitationFromGroup(" + groupId + ", " + inviteMessage + ")");
    }
}
