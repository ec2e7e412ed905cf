/*
 * Fills one list row with up to three show cells. create reuses or inflates the row view, then
 * visits each column. It hides a cell whose slot in roominfo is null. Otherwise it loads the head
 * picture with Glide, sets the city and level text and, for rooms whose status allows it, attaches
 * a CoverImageClickListener. The room reaches that listener through the cover view's tag under the
 * R.id.cover key. On click the listener reads it back, picks ActivityLive or ActivityVod and
 * passes the room's fields as intent extras.
 */
package com.milanix.live.Main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.live.Live.ActivityLive;
import com.milanix.live.Vod.ActivityVod;
import com.milanix.sdk.APIv2;

public class ListViewItemNew {
    /**
     * Column index maps to cell id by position, so a row can show at most three cells.
     */
    private static int[] LAYOUTS = {R.id.list_item_main_new_layout1, R.id.list_item_main_new_layout2, R.id.list_item_main_new_layout3};
    /**
     * maxcol must not exceed three or the length of roominfo. A null entry within that range hides
     * the cell instead of failing. Only convertView is returned, so a recycled row keeps its views
     * and only the per-cell values set below change.
     */
    public static View create(APIv2.CommonShowInfo roominfo[], int maxcol, Context context, View convertView, ViewGroup parent, Integer next_paddr, Integer prev_paddr) {
        if (convertView == null) {
            // Inflating with a null root means the XML root's layout params are not resolved
            // against the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_new, null);
        }
        for (int col=0; col< maxcol; col++) {
            final APIv2.CommonShowInfo room = roominfo[col];
            View layout = (View) convertView.findViewById(LAYOUTS[col]);
            if (room == null) {
                // GONE rather than INVISIBLE, so a short row takes no space for its missing cells.
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                ImageView cover = (ImageView)layout.findViewById(R.id.cover);
                Glide.with(context).load(room.headpicture).into(cover);
                // Only rooms whose status is "on" or "record" (any case) get a click handler on
                // the cover; a recycled cell drops the one of its earlier room.
                if (room.status.equalsIgnoreCase("on") || room.status.equalsIgnoreCase("record")) {
                    // The tag key is the cover's own id; the listener must read the room back with
                    // the same key.
                    cover.setTag(R.id.cover, room);
                    cover.setOnClickListener(new ListViewItemNew.CoverImageClickListener());
                } else {
                    cover.setOnClickListener(null);
                }
                // Only a non-empty city is written; otherwise the location text is left as it is.
                if (room.city != null && room.city.length() > 0) {
                    TextView txt_city = (TextView) layout.findViewById(R.id.location);
                    txt_city.setText(room.city);
                }
                TextView txt_level = (TextView) layout.findViewById(R.id.level);
                txt_level.setText("1");
            }
        }
        return convertView;
    }
    /**
     * One kind of listener serves every cell. It holds no state and reads the room from the
     * clicked view's tag on each click.
     */
    private static class CoverImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            APIv2.CommonShowInfo info = (APIv2.CommonShowInfo)view.getTag(R.id.cover);
            // Status "on" (any case) opens the live screen. "record", the only other status that
            // gets this listener, opens the VOD screen.
            Intent intent = new Intent(context, info.status.equalsIgnoreCase("on")?ActivityLive.class:ActivityVod.class);
            intent.putExtra("avatar", info.headpicture);
            intent.putExtra("nickname", info.nickname);
            intent.putExtra("uid", info.username);
            intent.putExtra("liveid", info.liveid);
            intent.putExtra("url", info.playurl);
            intent.putExtra("city",info.city);
            intent.putExtra("screensize",info.screensize);
            intent.putExtra("display",info.display);
            context.startActivity(intent);

        }

    }
}
