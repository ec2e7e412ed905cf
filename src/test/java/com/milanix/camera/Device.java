/*
 * Installs Robolectric shadow hardware for the camera tests: one front-facing camera at 270
 * degrees, AAC and AVC encoders that pass data through, and a paced audio source. The AVC encoder
 * puts fixed parameter buffers in csd-0 and csd-1 when configured. The audio source sleeps 20 ms
 * per read, so capture delivers at a steady pace. setUp must run before any capture object is
 * created.
 */
package com.milanix.camera;

import android.hardware.Camera;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

/** What a phone has and Robolectric's shadows lack: a front camera, an AVC encoder that reports
 * SPS/PPS in its output format, a microphone that delivers at its own pace. */
public class Device {
    public static void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        // Both encoders copy each input buffer to the output unchanged.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
            public void onConfigured(MediaFormat f, Surface s, android.media.MediaCrypto c, int flags) {
                f.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x67, 1, 2, 3}));
                f.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x68, 4}));
            }
        }));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInDirectBuffer(ByteBuffer b, int size, boolean blocking) {
                // An interrupt makes the read report -1 instead of data; otherwise the full
                // requested size is returned.
                try { Thread.sleep(20); } catch (InterruptedException e) { return -1; }
                return size;
            }
        });
    }
}
