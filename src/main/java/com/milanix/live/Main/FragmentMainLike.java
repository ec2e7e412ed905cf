package com.milanix.live.Main;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamevia.ui.R;
import com.milanix.widget.XListView;

import java.lang.ref.WeakReference;

public class FragmentMainLike extends Fragment{

    private static final String ARG_PARAM111 = "param1";
    private static final String ARG_PARAM222 = "param2";



    private String mParam111;
    private String mParam222;
    private XListView mListViewss ;
    private OnFragmentInteractionListener mListenerss;


    /**
     * Kept public and empty: the framework recreates fragments through it, so any state must go
     * through the arguments.
     */
    public FragmentMainLike() {
        // Required empty public constructor
    }


    /**
     * Arguments go into a Bundle so they survive recreation. onCreate reads them back.
     */
    public static FragmentMainLike newInstance(String param1, String param2) {
        FragmentMainLike fragment = new FragmentMainLike();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM111, param1);
        args.putString(ARG_PARAM222, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the plain constructor has no arguments, so both params stay null.
        if (getArguments() != null) {
            mParam111 = getArguments().getString(ARG_PARAM111);
            mParam222 = getArguments().getString(ARG_PARAM222);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view2 = inflater.inflate(R.layout.activity_main_fragment_main_like,container,false);

        mListViewss = (XListView) view2.findViewById(R.id.activity_main_fragment_main_view_like);
        mListViewss.setPullLoadEnable(true);
        // The adapter only gets a weak reference to the list, so a pending load does not keep the
        // view. It registers itself for pull events and starts the first load at once.
        mListViewss.setAdapter(new ListViewAdapterLike(getContext(), new WeakReference<XListView>(mListViewss)));

        return view2;
    }
 public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
