/*
 * Shows the end-of-stream screen for one live stream. onCreate reads the live id and starts a
 * worker thread that requests the stream's finish info. When that succeeds, the viewer count goes
 * in a message to a main-thread handler, which writes it into the looker-number text. The back
 * button sets a cancelled result and closes the screen.
 */
package com.milanix.live.Live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;

public class ActivityWatchOver extends Activity {
    @BindView(R.id.watch_over_lookernum)
    TextView mTVLookerNum;
    @BindView(R.id.watch_over_back)
    TextView watchOverBack;
    String mLiveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_over);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mLiveId = intent.getStringExtra("liveid");
        // The network request runs off the main thread; only the handler touches views.
        Thread thread = new Thread(getInfoRun);
        thread.start();
    }

    @OnClick(R.id.watch_over_back)
    public void onClick() {
        Intent i=new Intent();
        setResult(RESULT_CANCELED,i);
        finish();
    }

    Runnable getInfoRun = new Runnable() {
        @Override
        public void run() {
            APIv2.FinishInfo result = new APIv2.FinishInfo();
            APIv2.getInstance().GetFinishInfo(mLiveId, result);

            // On a non-zero code nothing is sent, so the count text keeps the value it had from
            // the layout.
            if (result.code == 0) {
                Message msg = new Message();
                msg.what = ID_SHOW_INFO;

                Bundle b = new Bundle();
                b.putInt("lookersnum", result.onlookers);

                msg.setData(b);
                mHandler.sendMessage(msg);
            }

        }
    };
    private static final int ID_SHOW_INFO = 0;

    /**
     * Created during field initialisation on the activity's main thread, so handleMessage runs
     * there and may update the TextView.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case ID_SHOW_INFO:
                    mTVLookerNum.setText(Integer.toString(b.getInt("lookersnum")));
                    break;
            }
        }
    };

}
