/*
 * Declares startAnimation; mEntity is an interface constant, implicitly static final and always
 * null.
 */
package com.milanix.live.animation.danmu.DanmuBase;

public interface DanmakuChannelInter {
    void startAnimation();
    DanmakuEntity mEntity = null;
}
