/*
 * Feeds the viewers of one live stream into a ListView of avatars and reports the viewer count.
 * The list changes from three sources: check-in and check-out events from MessageManager, and a
 * timer that every two seconds replaces it with up to 100 viewers fetched from the server. Each
 * change goes through update, which posts a message to a handler that refreshes the list and
 * passes mCount to the ILookerChanged callback. mLookers and mCount are guarded by the adapter's
 * lock, and destroy must be called to stop the timer and unregister from MessageManager.
 */
package com.milanix.live.Live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.im.MessageManager;
import com.milanix.sdk.APIv2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListViewAdapterLooker extends BaseAdapter implements MessageManager.ILookerListener {

    private Context mContext;
    private String mGroupId;
    private String mLiveId;
    private List<Looker> mLookers = new ArrayList<>();
    private ILookerChanged mLookerChanged;
    private Timer mTimer;
    /**
     * Viewer total given to the callback: the server's count after each poll, moved up or down by
     * one for each check-in or check-out in between.
     */
    private int mCount;

    public ListViewAdapterLooker(Context context, String liveId, String group_id, ILookerChanged lc) {
        mContext = context;
        mGroupId = group_id;
        mLiveId = liveId;
        mLookerChanged = lc;
        mCount = 0;

        MessageManager.getInstance().addLookerListener(group_id, this);

        mTimer = new Timer();
        // The first poll runs at once, then every 2000 ms on the Timer's own thread.
        mTimer.schedule(mTimerTask, 0, 2000);
    }

    public void destroy() {
        // Once cancelled the poll stops, and removing the listener for mGroupId stops events
        // reaching this adapter.
        mTimer.cancel();
        MessageManager.getInstance().removeLookerListener(mGroupId);
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return mLookers.size();
        }
    }

    @Override
    public Object getItem(int i) {
        synchronized (this) {
            return (i >= 0 && i < mLookers.size()) ? mLookers.get(i) : null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Looker looker = null;
        synchronized (this) {
            // The list can shrink on another thread after getCount was read: such a row comes back
            // unfilled until the notification that follows redraws the list.
            if (mLookers.size() <= i)
                return view != null ? view : LayoutInflater.from(mContext).inflate(R.layout.listview_item_looker, null);
            looker = mLookers.get(i);
        }

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_looker, null);
        }

        ImageView iv = (ImageView)view.findViewById(R.id.avatar);

        // The avatar is loaded outside the lock, from the Looker read under it.
        Glide.with(mContext)
                .load(looker.avatar)
                .into(iv);
        // A recycled row gets a new listener on each call, replacing the one for its previous
        // viewer.
        iv.setOnClickListener(new ClickListenerAvatar(looker.uid));
        return view;
    }

    @Override
    public void onCheckIn(String uid, String nickname, String avatar, int level) {
        synchronized (this) {
            for (Looker l : mLookers) {
                // Duplicates are matched by uid, as onCheckOut removes them.
                if (l.uid.equals(uid))
                    return;
            }
            // Example: with 3 viewers listed, a new uid raises mCount to 4 and is appended at the
            // end.
            mCount++;
            mLookers.add(new Looker(uid, nickname, avatar, level));
        }
        update();
    }

    @Override
    public void onCheckOut(String uid, String nickname, String avatar, int level) {
        synchronized (this) {
            // Removes only the first entry with this uid; if none matches, mCount is unchanged but
            // update still runs.
            for (int i = 0; i < mLookers.size(); ++i) {
                Looker l = mLookers.get(i);
                if (l.uid.equals(uid)) {
                    mCount--;
                    mLookers.remove(i);
                    break;
                }
            }
        }
        update();
    }

    private class Looker {
        public String uid;
        public String nickname;
        public String avatar;
        public int level;

        public Looker(String uid, String nickname, String avatar, int level) {
            this.uid = uid;
            this.nickname = nickname;
            this.avatar = avatar;
            this.level = level;
        }
    }

    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            List<APIv2.Looker> list = new ArrayList<>();
            // A non-negative result is taken as the viewer total; a negative one skips this round
            // and keeps the current list.
            int ret = APIv2.getInstance().listLooker(mLiveId, 0, 100, list);
            if (ret >= 0) {
                List<Looker> lookers = new ArrayList<>();
                for (APIv2.Looker l : list) {
                    // Server entries use the username as uid and a fixed level of 1.
                    lookers.add(new Looker(l.username, l.nickname, l.headpicture, 1));
                }
                // The new list is built outside the lock and swapped in whole, so readers never
                // see it half filled.
                synchronized (ListViewAdapterLooker.this) {
                    mLookers = lookers;
                    mCount = ret;
                }
                update();
            }
        }
    };

    public interface ILookerChanged {
        public void onLookerChanged(int num);
    }

    /**
     * Bound to the Looper of the thread that creates the adapter, so the refresh and callback run
     * there, not on the timer or event threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ListViewAdapterLooker.this.notifyDataSetChanged();
            mLookerChanged.onLookerChanged(mCount);
        }
    };

    private void update() {
        Message msg = new Message();
        // The handler never reads msg.what; every message triggers the same refresh.
        msg.what = 1;
        mHandler.sendMessage(msg);
    }
}
