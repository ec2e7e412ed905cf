/*
 * Starts and stops playback on an IjkVideoView; before opening, the stream's host is looked up
 * through DNSPod, and when that yields addresses the first one replaces the host in the URL.
 */
package com.milanix.live.Live;

import android.net.Uri;

public class AVPlayer {
    static public int openVideo(IjkVideoView player, String url, boolean live)
    {
        Uri originuri = Uri.parse(url);
        String ips[] = DNSPod.getInstance().get(originuri.getHost());
        if (ips != null && ips.length > 0) {
            Uri ipuri = Uri.parse(url.replace(originuri.getHost(), ips[0]));
            player.setVideoURI(ipuri, originuri, false);
        }
        else
        {
            player.setVideoPath(url, false);
        }
        player.requestFocus();
        player.start();
        return 0;
    }

    static public int closeVideo(IjkVideoView player)
    {
        player.stopPlayback();
        return 0;
    }
}
