/*
 * Fills one list row from a show record: a status badge, a Glide-loaded cover, an avatar, a
 * nickname, a city and a formatted click count, with the cover sized square to the display width.
 * Tapping the cover opens ActivityLive when the status is "on" and ActivityVod otherwise, passing
 * the room's fields as extras. Tapping the avatar opens ActivityUser for the room's user. The
 * cover's room is kept in its view tag, so one stateless listener class serves every recycled row.
 */
package com.milanix.live.Main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.live.Live.ActivityLive;
import com.milanix.live.Live.ClickListenerAvatar;
import com.milanix.live.User.ActivityUser;
import com.milanix.live.Utils.NumberHelper;
import com.milanix.live.Vod.ActivityVod;
import com.milanix.sdk.APIv2;

public class ListViewItemHot {
    /**
     * Reads the room from the tag that create stores under R.id.cover, so the listener holds no
     * state and reads the tag only when tapped.
     */
    private static class CoverImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            APIv2.CommonShowInfo room = (APIv2.CommonShowInfo) v.getTag(R.id.cover);
            // Only "on" and "record" rooms get this listener, so in practice "on" opens the live
            // screen and "record" the playback screen.
            Intent i = new Intent(context, room.status.equalsIgnoreCase("on") ?
                    ActivityLive.class: ActivityVod.class);
            // The extras carry the room's fields under fixed keys that the started activity reads.
            i.putExtra("avatar", room.headpicture);
            i.putExtra("nickname", room.nickname);
            i.putExtra("uid", room.username);
            i.putExtra("liveid", room.liveid);
            i.putExtra("url", room.playurl);
            i.putExtra("city", room.city);
            i.putExtra("screensize", room.screensize);
            i.putExtra("display", room.display);
            context.startActivity(i);
        }
    }

    /**
     * Reuses convertView when the list passes one; otherwise it inflates the layout without a
     * parent. Every field is set again below, so nothing carries over from the row's earlier room.
     */
    public static View create(final APIv2.CommonShowInfo room, final Context context, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_hot, null);
        }

        TextView mtextView_status = (TextView) convertView.findViewById(R.id.status);
        // Status is compared ignoring case; any status other than "on" gets the record badge.
        if (room.status.equalsIgnoreCase("on")) {
            mtextView_status.setBackgroundResource(R.mipmap.main_live_status_flag);
        } else {
            mtextView_status.setBackgroundResource(R.mipmap.main_record_status_flag);
        }

        ImageView coverView = (ImageView) convertView.findViewById(R.id.cover);

        // Glide ties the request to coverView, so a reused row's earlier load is replaced by this
        // one.
        Glide.with(context).load(room.livepicture).into(coverView);

        // The cover only gets a click listener for "on" and "record" rooms; a recycled row drops
        // the one of its earlier room.
        if(room.status.equalsIgnoreCase("on") || room.status.equalsIgnoreCase("record")) {
            // The tag is set before the listener, since the listener reads it at click time.
            coverView.setTag(R.id.cover, room);
            coverView.setOnClickListener(new CoverImageClickListener());
        } else {
            coverView.setOnClickListener(null);
        }

        ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar_hot_item);

        Glide.with(context).load(room.headpicture).into(avatarView);

        //点击头像跳转到用户的页面
        avatarView.setOnClickListener(new ClickListenerAvatar(room.username));
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context passed to create and room.username, both captured as final
                // parameters.
                Intent i = new Intent(context, ActivityUser.class);
                i.putExtra("uid", room.username);
                context.startActivity(i);
            }
        });


        TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
        nickname.setText(room.nickname);
        // A null or empty city falls back to a fixed placeholder text.
        if(room.city != null && room.city.length() > 0){
            TextView location = (TextView)convertView.findViewById(R.id.location_hot);
            location.setText(room.city);
        } else {
            TextView location = (TextView)convertView.findViewById(R.id.location_hot);
            location.setText("火星");
        }

        TextView clicks = (TextView) convertView.findViewById(R.id.clicks);
        // totalClicks is a string; a non-numeric value makes parseInt throw NumberFormatException.
        clicks.setText(NumberHelper.toString(Integer.parseInt(room.totalClicks)));

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels, used for both sides of the cover: a 1080-pixel-wide screen
        // gives a 1080 × 1080 cover.
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        coverView.setLayoutParams(layoutParams);

        // Returns the same view object whether it was reused or newly inflated.
        return convertView;
    }
}
