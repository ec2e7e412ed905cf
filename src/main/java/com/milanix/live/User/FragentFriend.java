package com.milanix.live.User;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quamevia.ui.R;

/**
 * The 好友 page of ActivityUserMessage: the list of messages from friends. No call of the app
 * fetches such messages, so the list stays empty and shows its empty text.
 */
public class FragentFriend extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_message, container, false);
        ListView list = (ListView) view.findViewById(R.id.message_listview);
        list.setEmptyView(view.findViewById(R.id.message_empty));
        return view;
    }
}
