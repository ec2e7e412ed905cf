/*
 * Holds one XListView whose adapter, ListViewAdapterLike, loads and pages the room list by itself.
 * The fragment only inflates the layout, enables pull loading and attaches the adapter.
 * newInstance stores two strings in the argument bundle, and onCreate reads them back into fields.
 */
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

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";



    private String mParam1;
    private String mParam2;
    private XListView mListView ;
    private OnFragmentInteractionListener mListener;


    /**
     * The framework recreates fragments through a public no-argument constructor, so values must
     * travel in the arguments bundle rather than constructor parameters.
     */
    public FragmentMainLike() {
        // Required empty public constructor
    }


    public static FragmentMainLike newInstance(String param1, String param2) {
        FragmentMainLike fragment = new FragmentMainLike();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made with the plain constructor, as FragmentMain
        // does, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_fragment_main_like,container,false);

        mListView = (XListView) view.findViewById(R.id.activity_main_fragment_main_view_like);
        mListView.setPullLoadEnable(true);
        // The adapter's constructor registers itself as the list's listener and starts the first
        // fetch at once, so the list must already be found; the weak reference lets the list be
        // collected while a fetch is running.
        mListView.setAdapter(new ListViewAdapterLike(getContext(), new WeakReference<XListView>(mListView)));

        return view;
    }
 /**
  * Callback type for a host that wants to receive a Uri from this fragment.
  */
 public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
