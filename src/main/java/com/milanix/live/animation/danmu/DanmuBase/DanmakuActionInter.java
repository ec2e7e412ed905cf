/*
 * Declares adding a DanmakuEntity and a pollDanmu step that takes no arguments and returns
 * nothing.
 */
package com.milanix.live.animation.danmu.DanmuBase;

public interface DanmakuActionInter {
    void addDanmu(DanmakuEntity entity);
    void pollDanmu();
}
