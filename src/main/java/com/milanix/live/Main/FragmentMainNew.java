/*
 * Inflates the new-list layout and gives its XListView a ListViewAdapterNew with pull-load
 * enabled; the adapter gets the list only through a WeakReference.
 */
package com.milanix.live.Main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamevia.ui.R;
import com.milanix.widget.XListView;

import java.lang.ref.WeakReference;

public class FragmentMainNew extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_main_fragment_main_new, container, false);

        XListView listView = (XListView) view.findViewById(R.id.activity_main_fragment_main_view_new);
        listView.setPullLoadEnable(true);
        // The adapter registers itself for pull events and starts the first load at once.
        listView.setAdapter(new ListViewAdapterNew(getContext(), new WeakReference<XListView>(listView)));

        return view;
    }
}
