/*
 * Holds one chat message and binds it into a comment row, reusing convertView when one is given
 * and otherwise inflating a new row. The nickname, message text and level are written into the
 * row's three TextViews; create does not show uid or avatar.
 */
package com.milanix.live.Live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamevia.ui.R;

public class ListViewItemComment {
    static public class Item {
        public String uid;
        public String avatar;
        public String nickname;
        public String msg;
        public int level;
    }

    static public View create(Item item, LayoutInflater inflater, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_item_comment, null);
        }

        TextView nickname_chat = (TextView) view.findViewById(R.id.chat_item_nickname);
        TextView msg_chat = (TextView) view.findViewById(R.id.chat_item_msg);
        TextView Tvlevel = (TextView) view.findViewById(R.id.chat_item_level);
        nickname_chat.setText(item.nickname);
        msg_chat.setText(item.msg);
        // The level is shown as its decimal number, so 5 becomes "5".
        Tvlevel.setText(Integer.toString(item.level));

        return view;
    }
}
