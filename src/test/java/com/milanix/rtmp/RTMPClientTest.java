/*
 * Pushes audio and video packets through RTMPClient to an RtmpReceiver on a free local port. It
 * then compares the client's AVStatistic counters with the bytes the receiver got. The client
 * sends nothing until the first video packet, which is taken as the header. The same instance can
 * be started again after stop.
 */
package com.milanix.rtmp;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RtmpReceiver;

@RunWith(RobolectricTestRunner.class)
public class RTMPClientTest {
    static ByteBuffer packet(int n) {
        // Only the size matters here; the buffer holds nothing but zero bytes.
        return ByteBuffer.allocateDirect(n);
    }

    @Test
    public void pushesHeaderThenPacketsAndCountsThem() throws Exception {
        RtmpReceiver rx = RtmpReceiver.start(0);
        RTMPClient c = new RTMPClient(2, 44100, 1);
        assertEquals(0, c.start("rtmp://127.0.0.1:" + rx.port() + "/live/1"));
        c.sendAudio(packet(7), 1000);      // before the header: not sent
        c.sendVideo(packet(20), 2000);     // the header
        c.sendVideo(packet(300), 42000);
        c.sendAudio(packet(50), 43000);
        RTMPClient.AVStatistic s = new RTMPClient.AVStatistic();
        // Polls for up to 100 rounds of 20 ms, until three packets are counted.
        for (int i = 0; i < 100 && s.audio_packets + s.video_packets < 3; i++) {
            Thread.sleep(20);
            c.getAVStatistic(s);
        }
        assertEquals(2, s.video_packets);
        // 20 + 300 from the two video packets; the 7-byte audio packet sent before the header is
        // not counted.
        assertEquals(320, s.video_bytes);
        assertEquals(42000, s.video_presentationTimeUs);
        assertEquals(1, s.audio_packets);
        assertEquals(50, s.audio_bytes);
        assertEquals(0, s.packets_unsend);
        c.stop();
        for (int i = 0; i < 100 && rx.bytes() < 370; i++) Thread.sleep(20);
        // 320 video bytes plus 50 audio bytes; the early audio packet never arrives.
        assertEquals(370, rx.bytes());
        assertEquals(1, rx.connections());

        // a new session on the same client; then nothing listening
        assertEquals(0, c.start("rtmp://127.0.0.1:" + rx.port() + "/live/1"));
        c.stop();
        rx.close();
        // With the receiver closed, the start fails and makes no connection, so the count stays at
        // two.
        assertNotEquals(0, new RTMPClient(2, 44100, 1).start("rtmp://127.0.0.1:" + rx.port() + "/live/1"));
        assertEquals(2, rx.connections());
    }
}
