/*
 * Keeps a room's comment lines in a growing list and builds each row with
 * ListViewItemComment.create, passing the recycled view along. onMessage appends a line and
 * notifies the list, and the position of each line doubles as its item id.
 */
package com.milanix.live.Live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment lines of a live room, oldest first; rows are built by ListViewItemComment.
 */
public class ListViewAdapterComment extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Nothing here removes or clears lines, so every line received stays for the adapter's life.
     */
    private List<ListViewItemComment.Item> mItems = new ArrayList<>();

    public ListViewAdapterComment(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends one line; called on the UI thread.
     */
    public void onMessage(String uid, String nickname, String avatar, int level, String msg) {
        ListViewItemComment.Item item = new ListViewItemComment.Item();
        item.uid = uid;
        item.nickname = nickname;
        item.avatar = avatar;
        item.level = level;
        item.msg = msg;
        mItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, and they stay stable because lines are only ever appended.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        return ListViewItemComment.create(mItems.get(i), mInflater, convertView, parent);
    }
}
