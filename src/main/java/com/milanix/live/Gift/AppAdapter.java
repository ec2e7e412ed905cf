/*
 * Backs one page of the gift grid, copying into mList the up-to-eight gift maps for its page,
 * which are the same map objects as the caller's list. getView shows each gift's diamond price,
 * experience value and image. It uses one corner icon for the selected gift and another for gifts
 * whose "isContinue" value is 1.
 */
package com.milanix.live.Gift;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppAdapter extends BaseAdapter {
    private List<Map<String, Object>> mList;
    private ImageView imageView_pic;
    private TextView textView_diamond;
    private TextView textView_experience;
    private ImageView checkBox_Continue;
    private Context mContext;
    // 每一页显示的礼物数
    public static final int APP_PAGE_SIZE  = 8;
    private PackageManager pm;
    /**
     * -1 means no item is selected; the index is within this page only.
     */
    private int selectedPosition = -1;

    public AppAdapter(Context context, List<Map<String, Object>> list, int page) {
        mContext = context;
        pm = mContext.getPackageManager();
        mList = new ArrayList<Map<String, Object>>();
        // Takes indices from page * 8 up to, but not including, (page + 1) * 8, stopping early at
        // the end of the list; for example, page 1 of a 10-item list holds items 8 and 9.
        for (int i = page * APP_PAGE_SIZE, iEnd = (page + 1) * APP_PAGE_SIZE; (i < list.size()) && (i < iEnd); i += 1) {
            mList.add(list.get(i));
        }
    }

    public void setSeclection(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the grid supplies one, so every visible state below must be
        // set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
        }

        Map<String, Object> info = mList.get(position);
        imageView_pic = (ImageView) convertView.findViewById(R.id.gift_pic);
        textView_diamond = (TextView) convertView.findViewById(R.id.diamond_gift);
        textView_experience = (TextView) convertView.findViewById(R.id.experience);
        checkBox_Continue = (ImageView) convertView.findViewById(R.id.isContinue);

        textView_diamond.setText((CharSequence) info.get("diamond"));
        textView_experience.setText((CharSequence) info.get("experienceValue"));
        Glide.with(mContext).load(info.get("imageUrl")).into(imageView_pic);
        // "isContinue" is parsed through String.valueOf, so it may be stored as a number or as a
        // string.
        if(Integer.parseInt (String.valueOf(info.get("isContinue"))) != 0){
            checkBox_Continue.setImageResource(R.mipmap.watch_gift_continuity);
        }

        // Selection takes priority over the continuity icon; any other gift hides the icon but
        // keeps its space in the layout.
        if(selectedPosition == position){
            checkBox_Continue.setImageResource(R.mipmap.watch_gift_check);
            checkBox_Continue.setVisibility(View.VISIBLE);
        }else if(Integer.parseInt (String.valueOf(info.get("isContinue"))) == 1){
            checkBox_Continue.setImageResource(R.mipmap.watch_gift_continuity);
            checkBox_Continue.setVisibility(View.VISIBLE);
        }else{
            checkBox_Continue.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
