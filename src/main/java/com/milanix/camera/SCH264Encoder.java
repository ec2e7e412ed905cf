/*
 * Wraps an Android MediaCodec H.264 encoder that takes frames through an input Surface and hands
 * the encoded output to an SCAVCallback. The constructor only creates the codec. create(width,
 * height) configures it with a bitrate picked from the pixel count, makes the input Surface,
 * starts the codec and launches a drain thread running H264EncoderRunnable. That thread loops on
 * dequeueOutputBuffer, rebuilds a start-code-prefixed block from csd-0 and csd-1 whenever the
 * output format changes, and sends that block ahead of each key frame. destroy sets the shared
 * volatile end-of-stream flag, signals end of input and joins the thread before stopping and
 * releasing the codec.
 */
package com.milanix.camera;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 创建硬编码的H264编码器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SCH264Encoder{
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    /**
     * Seconds between key frames, the unit KEY_I_FRAME_INTERVAL takes; at 25 fps this is about one
     * key frame every 50 frames.
     */
    private static final int IFRAME_INTERVAL = 2;

    private MediaCodec mEncoder;
    /**
     * Written by destroy on the caller's thread and read by the drain thread; volatile so the loop
     * sees the change and stops after its next timed-out dequeue.
     */
    private volatile boolean mEndOfStream;
    private Surface mSurface;
    /**
     * The format passed to configure; on API 21 and later it is replaced by the codec's own input
     * format.
     */
    private MediaFormat mFormat;
    private SCAVCallback mCallback;
    private Thread mThread;

    /**
     * 创建H264编码器
     * @param encoderCallback
     * @throws IOException
     */
    public SCH264Encoder(SCAVCallback encoderCallback) throws IOException {
        mCallback = encoderCallback;
        mEndOfStream = false;
        // Throws IOException when no encoder exists for video/avc; the codec stays unconfigured
        // until create.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
    }

    /**
     * Requires create to have run, since it joins the thread create started. The flag is set
     * before the end-of-input signal so the drain loop exits on either the end-of-stream buffer or
     * a timed-out poll. stop and release come only after join, so the thread never dequeues from a
     * released codec.
     */
    public void destroy() throws InterruptedException {
        mEndOfStream = true;
        mEncoder.signalEndOfInputStream();
        mThread.join();

        mThread = null;
        mEncoder.stop();
        mEncoder.release();
        mEncoder = null;

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * The order follows MediaCodec's states: configure, then createInputSurface (allowed only
     * between configure and start), then start, and only then the drain thread.
     * COLOR_FormatSurface means frames arrive through getSurface rather than through input
     * buffers.
     */
    public void create(int width, int height) {
        mFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // chooseBitrate returns kilobits per second; for 1280x720 it gives 1000, so the codec gets
        // 1,000,000 bps.
        mFormat.setInteger(MediaFormat.KEY_BIT_RATE, chooseBitrate(width, height) * 1000); //单位是bps
        mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE); //帧率
        mFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mFormat = mEncoder.getInputFormat(); //API 21
        }

        mSurface = mEncoder.createInputSurface(); //Surface由Codec内部创建
        mEncoder.start();

        mThread = new Thread(new H264EncoderRunnable(mEncoder), "H264EncoderThread");
        mThread.start();
    }
    /**
     * Null until create runs and again after destroy.
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Changes the rate on the running codec on API 19 and later, and does nothing below that.
     * PARAMETER_KEY_VIDEO_BITRATE is in bits per second, while getBitrate returns kilobits per
     * second.
     */
    public void setBitrate(int bitrate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle bitrateUpdate = new Bundle();
            bitrateUpdate.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            mEncoder.setParameters(bitrateUpdate);
        }
    }
    public static int getBitrate(int w, int h) {
        return chooseBitrate(w, h);
    }

    /**
     * Checks thresholds from the largest down, so the first one reached wins. For 800x600, the
     * 480,000 pixels are below 720*720 (518,400) but at least 640*480 (307,200), which gives 650.
     * Anything under 480*480 gets 500.
     */
    private static int chooseBitrate(int w, int h) {
        int bitrate = 500;
        if (w * h >= 1920 * 1080) {
            bitrate = 2000;
        }
        else if (w * h >= 1280 * 720) {
            bitrate = 1000;
        }
        else if (w * h >= 720 * 720) {
            bitrate = 910;
        }
        else if (w * h >= 640 * 480) {
            bitrate = 650;
        }
        else if (w * h >= 480 * 480) {
            bitrate = 580;
        }

        return bitrate;
    }


    private class H264EncoderRunnable implements  Runnable {
        /**
         * Built by getCSD on each output format change and sent before every key frame.
         */
        private ByteBuffer mCSD;
        private MediaCodec mEncoder;


        public H264EncoderRunnable(MediaCodec encoder) {
            mEncoder = encoder;
        }

        @Override
        public void run() {
            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
            // Output indices refer into this array, so it is fetched again when the codec reports
            // INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
            while(true) {
                // Waits at most 10,000 microseconds (10 ms) per poll, so the loop can recheck
                // mEndOfStream.
                int outIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
                if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) { //超时，尝试重新收数据
                    // Keeps polling until destroy sets the flag; after that, one empty poll ends
                    // the thread even if no end-of-stream buffer has come.
                    if(!mEndOfStream)
                        continue;
                    else
                        break;
                } else if(outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    encoderOutputBuffers = mEncoder.getOutputBuffers();
                } else if(outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mEncoder.getOutputFormat();
                    Log.i("MILANIX", "encoder output format changed: " + newFormat);
                    getCSD(newFormat);

                } else if(outIndex < 0) {
                    Log.w("MILANIX", "unexpected result from encoder.dequeueOutputBuffer: " + outIndex);
                    // Other negative codes are logged and reported, and the loop continues.
                    mCallback.onAVError("unexpected result from encoder.dequeueOutputBuffer: " + outIndex);
                } else {
                    ByteBuffer outData = encoderOutputBuffers[outIndex];
                    if (outData == null) {
                        Log.w("MILANIX", "encoderOutputBuffer: " + outIndex + " was null");
                        throw new RuntimeException("encoderOutputBuffer " + outIndex + " was null");
                    }
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Log.i("MILANIX", "ignoring BUFFER_FLAG_CODEC_CONFIG, size=" + mBufferInfo.size);
                        // Config buffers are not forwarded; the callback gets codec-specific data
                        // only through mCSD, ahead of key frames.
                        mBufferInfo.size = 0;
                    }

                    if (mBufferInfo.size != 0) {
                        // Narrows the buffer to its valid bytes; offset 0 and size 4000 give
                        // position 0 and limit 4000.
                        outData.position(mBufferInfo.offset);
                        outData.limit(mBufferInfo.offset + mBufferInfo.size);

                        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0){
                            // duplicate gives the callback its own position and limit over the
                            // same bytes, so reading it leaves mCSD intact for the next key frame.
                            mCallback.onVideoData(mCSD.duplicate(), mBufferInfo.presentationTimeUs);
                        }
                        mCallback.onVideoData(outData, mBufferInfo.presentationTimeUs);
                    }
                    // The buffer goes back to the codec once the callback returns, so outData can
                    // be relied on only during onVideoData.
                    mEncoder.releaseOutputBuffer(outIndex, false);
                    // End of stream is checked after the release so the last buffer is still
                    // returned. It ends the loop whether or not destroy asked for it; only the log
                    // differs.
                    if((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if(!mEndOfStream) {
                            Log.w("MILANIX", "reached end of stream unexpectedly");
                        } else {
                            Log.d("MILANIX", "end of stream reached");
                        }
                        break;
                    }
                }
            }
        }

        /* 获取nal type */
        private int getH264NALUType(ByteBuffer bb) {
            // Takes the low five bits of the byte after a three- or four-byte start code at index
            // 0, so 00 00 00 01 67 gives 0x67 & 0x1F = 7. Returns 0 when neither start code is at
            // the front.
            int naluType = 0;
            if(bb.limit() > 4 && bb.get(0) == 0 && bb.get(1) == 0 && bb.get(2) == 1) {
                naluType = bb.get(3) & 0x1F; //类型为0x05的是IDR帧
            } else if(bb.limit() > 5 && bb.get(0) == 0 && bb.get(1) == 0 && bb.get(2) == 0 && bb.get(3) == 1) {
                naluType = bb.get(4) & 0x1F; // sps = 7, pps = 8
            }

            return naluType;
        }

        /* 过滤前缀 00 00 01 */
        private void filterH264Startcode(ByteBuffer bb) {
            // Moves the position to just past the first 00 00 01. For a buffer starting 00 00 00
            // 01 the match is at index 1, so the position becomes 4. The bound limit - 3 keeps i +
            // 2 in range, and with no match the position is left unchanged.
            int i = 0;
            byte v;
            while(i < bb.limit() - 3) {
                v = bb.get(i);
                if(v == 0x00) {
                    if(bb.get(i + 1) == 0x00 && bb.get(i + 2) == 0x01) {
                        bb.position(i + 3);
                        break;
                    }
                }
                i ++;
            }
        }

        /**
         * Needs both csd-0 and csd-1 in the format. The capacity counts both buffers whole plus
         * two four-byte start codes, which always fits because only the bytes after each start
         * code are copied.
         */
        private void getCSD(MediaFormat format) {
            format.getInteger(MediaFormat.KEY_WIDTH);
            format.getInteger(MediaFormat.KEY_HEIGHT);
            ByteBuffer csd0 = format.getByteBuffer("csd-0");
            ByteBuffer csd1 = format.getByteBuffer("csd-1");

            mCSD = ByteBuffer.allocateDirect(csd0.limit() + csd1.limit() + 8);
            // Moves each position past its start code, so the puts below copy only the payloads.
            filterH264Startcode(csd0);
            filterH264Startcode(csd1);
            byte[] startcode = new byte[]{0x00, 0x00, 0x00, 0x01};
            mCSD.put(startcode);
            mCSD.put(csd0);
            // csd-1 is appended with its own start code only when more than one byte remains after
            // its start code.
            if((csd1.limit() - csd1.position()) > 1) { //去掉空的数据
                mCSD.put(startcode);
                mCSD.put(csd1);
            }
            // Setting the limit and then rewinding makes the written bytes the readable content: 4
            // + 20 + 4 + 4 = 32 bytes written gives limit 32 and position 0.
            mCSD.limit(mCSD.position());
            mCSD.position(0);
        }
    }

    /**
     * Joins with "/", so {"a","b"} gives "a/b"; an empty array gives an empty string.
     */
    private String toString(String []types) {
        String joined = new String();
        if(types.length>0) {
            joined = types[0];
        }
        for(int i = 1; i < types.length; i++) {
            joined += "/" + types[i];
        }

        return joined;
    }

    /**
     * Logs each encoder's name with its slash-joined types, plus one extra log of all its types
     * for each type that matches video/avc, ignoring case.
     */
    private void ListCodecInfo() {
        for(int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if(codecInfo.isEncoder()) {
                String supportTypes = new String();
                String[] types = codecInfo.getSupportedTypes();
                for(int j = 0; j < types.length; j++) {
                    if(types[j].equalsIgnoreCase(MIME_TYPE)) {
                        Log.d("MILANIX", toString(codecInfo.getSupportedTypes()));
                    }
                    if(supportTypes.length() > 0) {
                        supportTypes = supportTypes + "/";
                    }
                    supportTypes = supportTypes + types[j];

                }
                String name = codecInfo.getName();
                Log.d("MILANIX", name +" "+ supportTypes);
            }
        }

    }

}
