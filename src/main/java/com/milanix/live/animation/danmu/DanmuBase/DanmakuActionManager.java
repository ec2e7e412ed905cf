package com.milanix.live.animation.danmu.DanmuBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues danmaku and hands each to the first idle channel; a channel asks for the next one when
 * it is done.
 */
public class DanmakuActionManager implements DanmakuActionInter {
    private final List<DanmakuChannel> mChannels = new ArrayList<>();
    private final LinkedList<DanmakuEntity> mQueue = new LinkedList<>();

    public void addChannel(DanmakuChannel channel) {
        mChannels.add(channel);
    }

    @Override
    public void addDanmu(DanmakuEntity entity) {
        mQueue.add(entity);
        pollDanmu();
    }

    @Override
    public void pollDanmu() {
        for (DanmakuChannel channel : mChannels) {
            if (mQueue.isEmpty()) return;
            if (!channel.isRunning()) {
                channel.mEntity = mQueue.poll();
                channel.startAnimation();
            }
        }
    }
}
