package com.milanix.live.Live;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.Collections;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * The player view of ActivityLive and ActivityVod (R.id.videoview), over ijkplayer. AVPlayer opens
 * it either by URL or by a URL whose host was swapped for a resolved IP; the original host then
 * goes along as the HTTP Host header.
 */
public class IjkVideoView extends VideoView {
    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri ipUri, Uri originUri, boolean live) {
        setVideoURI(ipUri, Collections.singletonMap("Host", originUri.getHost()));
    }

    public void setVideoPath(String path, boolean live) {
        setVideoPath(path);
    }
}
