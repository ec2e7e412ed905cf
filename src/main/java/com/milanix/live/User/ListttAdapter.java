/*
 * Shows a list of users, each with a follow toggle, from maps supplied by the caller. mData is the
 * caller's own list, and getView reads each row's nickname, isattention, level, gender, sign,
 * headpicture and username entries from it. A tap on the follow area runs APIv2.follow or unfollow
 * on a new thread, which posts the return code and row position to mHandler. There, success writes
 * "1" or "0" into that row's isattention and redraws, and failure shows the message that
 * Error.GetErrMessage gives for the code.
 */
package com.milanix.live.User;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamevia.ui.R;
import com.milanix.sdk.APIv2;
import com.milanix.widget.CircleImageView;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListttAdapter extends BaseAdapter {


    private Context mContext;
    private List<Map<String, Object>> mData;
    private LayoutInflater mInflater;

    //设置构造函数
    @SuppressWarnings("unchecked")
    public ListttAdapter(Context context, List<Map<String, Object>> mList) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = mList;
    }

    @Override
    public int getCount() {
        return mData.size();  //返回数组的长度
    }

    @Override
    public Object getItem(int position) {
        // Null for every position; getView reads rows from mData directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder {
        CircleImageView imV;
        TextView nickname_listttt;
        ImageView attentionbtn;
        ImageView sex_item;
        TextView level_item;
        TextView sign_item;
        RelativeLayout llAttention;
    }

    /**
     * Message codes telling the handler whether a follow or an unfollow result has arrived.
     */
    protected static final int ID_ATTENTION_FRIENDS = 1;
    protected static final int ID_DEL_ATTENTION_FRIENDS = 2;
    /**
     * Created with no Looper argument, it runs on the thread that builds the adapter, where the
     * map change and redraw happen.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int ret = b.getInt("ret");
            switch (msg.what) {
                case ID_ATTENTION_FRIENDS:
                    if (ret == 0) {
                        int position = b.getInt("position");
                        // Changing the map in place is enough: notifyDataSetChanged rebinds the
                        // row, which then shows the followed icon, and later taps choose unfollow.
                        mData.get(position).put("isattention", "1");
                        ListttAdapter.this.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, com.milanix.sdk.Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ID_DEL_ATTENTION_FRIENDS:
                    if (ret == 0) {
                        int position = b.getInt("position");
                        mData.get(position).put("isattention","0");
                        ListttAdapter.this.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, com.milanix.sdk.Error.GetErrMessage(ret), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // nickname, isattention, level, headpicture and username must be present and non-null,
        // since toString is called on them; sign and gender may be missing.
        final Map<String, Object> map = mData.get(position);
        // A new row is inflated only when no recycled view is offered; the holder saved by setTag
        // lets recycled views skip the lookups.
        if (convertView == null)
        {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_listtttt, null);
            holder.imV = (CircleImageView) convertView.findViewById(R.id.listtt_pichead);
            holder.nickname_listttt = (TextView) convertView.findViewById(R.id.nickname_listttt);
            holder.attentionbtn = (ImageView) convertView.findViewById(R.id.listview_item_person_iv_atte);
            holder.sex_item = (ImageView) convertView.findViewById(R.id.follow_item_gender);
            holder.level_item = (TextView) convertView.findViewById(R.id.follow_item_level);
            holder.sign_item = (TextView) convertView.findViewById(R.id.follow_item_sign);
            holder.llAttention = (RelativeLayout) convertView.findViewById(R.id.listview_item_person_ll_atte);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.nickname_listttt.setText(map.get("nickname").toString());
        final String isAttention = map.get("isattention").toString();
        holder.level_item.setText(map.get("level").toString());
        // Any gender other than exactly "male", including a missing one, gets the female icon.
        if("male".equals(map.get("gender"))) {
            holder.sex_item.setImageResource(R.mipmap.user_male);
        }
        else {
            holder.sex_item.setImageResource(R.mipmap.user_female);
        }
        // A missing sign shows a fixed placeholder text.
        if(map.get("sign") == null) {
            holder.sign_item.setText("此用户有点懒，还木有写心情");
        }
        else
            holder.sign_item.setText(map.get("sign").toString());
        // Only "1" shows the followed icon; any other value shows the add icon.
        if((isAttention!=null)&&(isAttention.equals("1")))
        {
            holder.attentionbtn.setImageDrawable( mContext.getResources().getDrawable(R.mipmap.search_follow));}
        else{
            holder.attentionbtn.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.search_add));
        }
        String headPic = mData.get(position).get("headpicture").toString();
        // An empty headpicture shows the default image; any other value is handed to Glide as the
        // image source.
        if (headPic.equals(""))
            holder.imV.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_head));
        else
            Glide.with(mContext).load(headPic).into(holder.imV);

        // The listener is set anew on every bind, so a recycled view acts on its current row's map
        // and position.
        holder.llAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "请稍后主淫我正在执行您的命令", Toast.LENGTH_SHORT).show();
                // Read at click time, so the choice follows the value the handler last stored.
                String attention = map.get("isattention").toString();
                // Empty or "0" means not yet followed, so the tap follows; "1" or any other value
                // unfollows.
                if((attention==null)||(attention.equals(""))||(attention.equals("0"))) {
                    new Thread(new Runnable() {
                        public void run() {
                            int ret = APIv2.getInstance().follow(map.get("username").toString());
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putInt("ret", ret);
                            // The position lets the handler find the same row's map when the
                            // result arrives.
                            b.putInt("position", position);
                            msg.setData(b);
                            msg.what = ID_ATTENTION_FRIENDS;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            int ret = APIv2.getInstance().unfollow(map.get("username").toString());
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putInt("ret", ret);
                            b.putInt("position", position);
                            msg.setData(b);
                            msg.what = ID_DEL_ATTENTION_FRIENDS;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });

        return convertView;
    }

    /**
     * matches() must cover the whole string, so only ASCII digits pass: "123" gives true, "12a"
     * gives false, and an empty string gives true since * allows zero digits.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
