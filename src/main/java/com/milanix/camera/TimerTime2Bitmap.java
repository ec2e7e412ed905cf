/*
 * After start(), produces a bitmap of the current time every 40 ms and passes it to the
 * ITimerNotify. The TimerTask calls handleMessage directly, so formatting, drawing and the
 * callback all run on the Timer's thread. stop() ends the Timer for good, so each new start needs
 * a new instance.
 */
package com.milanix.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTime2Bitmap {
    private static final int MESSAGE = 1;
    private ITimerNotify m_notify;

    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == MESSAGE) {
                final long time = System.currentTimeMillis();
                final SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                final Date date = new Date(time);
                final String text = simpledateformat.format(date);
                if (m_notify != null) {
                    m_notify.onTimer(DrawText(text));
                }
            }
            super.handleMessage(msg);
        }
    };

    private TimerTask m_task = new TimerTask() {
        @Override
        public void run() {
            final Message message = new Message();
            message.what = MESSAGE;
            m_handler.handleMessage(message);
        }
    };

    private final Timer m_timer = new Timer();

    public void start(final ITimerNotify notify) {
        // The first run comes after 1 ms and then every 40 ms. m_notify is assigned after
        // scheduling, and the handler's null check skips any tick that runs before it is set.
        m_timer.schedule(m_task, 1, 40);
        m_notify = notify;
    }

    public void stop() {
        m_timer.cancel();
        m_notify = null;
    }


    public interface ITimerNotify {
        void onTimer(Bitmap bitmap);
    }

    /**
     * Sizes the bitmap to fit the text: the measured width plus 2 pixels, and the height from
     * ascent to descent plus 1, truncated to whole pixels. Text starts 1 pixel in, with its
     * baseline 1 pixel above the bottom edge; an empty string gives a bitmap 2 pixels wide.
     */
    public Bitmap DrawText(String time)
    {
        float fontSize = 15.0f;
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);   //去掉锯齿

        float width = paint.measureText(time) + 2;
        int height = (int) (paint.descent() - paint.ascent() + 1);
        Bitmap image = Bitmap.createBitmap((int) width, height, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(image);
        paint.setColor(Color.WHITE);// 白色字体
        c.drawText(time, 1, height  - 1, paint);
        return image;
    }

}
