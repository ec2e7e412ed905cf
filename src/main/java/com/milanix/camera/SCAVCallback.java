/*
 * Receives encoded video and audio buffers with timestamps, and error text.
 */
package com.milanix.camera;

import java.nio.ByteBuffer;

public interface SCAVCallback {

    void onVideoData(ByteBuffer buffer, long pts);
    void onAudioData(ByteBuffer buffer, long dts);
    void onAVError(String text);

}
