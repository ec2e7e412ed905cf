/*
 * Wraps an Android MediaCodec AAC encoder. The caller fills raw PCM into codec input buffers with
 * lockBuffer and unlockBuffer, and a background thread drains the encoded output and passes each
 * frame to SCAVCallback.onAudioData. The calls must come in order: the constructor, then create,
 * then any number of lock/unlock pairs, then destroy. The volatile mEndOfStream flag is the only
 * state the caller's thread and the drain thread share, and it tells the drain loop when to
 * finish.
 */
package com.milanix.camera;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SCAACEncoder {
    /**
     * The same MIME type both creates the encoder and describes its format.
     */
    public static final String MIME_TYPE = "audio/mp4a-latm";  // AAC

    private Thread mThread;

    /**
     * Written by destroy and read by the drain thread; volatile makes the write visible without
     * locking.
     */
    private volatile boolean mEndOfStream;

    private MediaCodec mEncoder;

    private MediaFormat mFormat;

    private ByteBuffer[] mInputBuffers;

    /**
     * Holds the index of the last input buffer from lockBuffer, and unlockBuffer queues that
     * index. Only one buffer can be outstanding, because a second lockBuffer overwrites the first
     * index.
     */
    private int mInputBufferIndex;

    private SCAVCallback mCallback;

    /**
     * Runs on its own thread. It loops on dequeueOutputBuffer until the stream ends and hands
     * every non-config frame to the callback.
     */
    private class AACEncoderRunnable implements Runnable {
        private MediaCodec mEncoder;
        /**
         * Codec-specific data copied from the csd-0 entry of the output format.
         */
        private ByteBuffer mCSD;

        public AACEncoderRunnable(MediaCodec encoder) {
            mEncoder = encoder;
        }

        @Override
        public void run() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Output indices refer into this array, so it is fetched again whenever the codec
            // reports that its buffers changed.
            ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
            while (true) {
                // The timeout is given in microseconds, so the thread waits at most 10 ms for a
                // frame before it checks the end-of-stream flag again.
                int outputIndex = mEncoder.dequeueOutputBuffer(info, 10000L);

                // unlockBuffer always queues with flags 0, so no input carries end-of-stream. This
                // timeout branch is how the loop ends after destroy sets the flag.
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (mEndOfStream) {
                        break;
                    }
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mEncoder.getOutputBuffers();
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = mEncoder.getOutputFormat();

                    Log.i("MILANIX", "AAC encoder output format changed: " + format);
                    mCSD = format.getByteBuffer("csd-0");
                } else if (outputIndex < 0) {
                    // let's ignore it
                    Log.w("MILANIX", "unexpected result from AAC encoder.dequeueOutputBuffer: " + outputIndex);
                } else {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    if (outputBuffer == null) {
                        Log.w("MILANIX", "AAC encoderOutputBuffer: " + outputIndex +
                                " was null");
                        throw new RuntimeException("AAC encoderOutputBuffer " + outputIndex +
                                " was null");
                    }

                    // Config buffers get size 0, so they skip the callback but are still released
                    // below.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec config data is taken from the output format (csd-0)
                        // when we got the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                        Log.i("MILANIX", "ignoring BUFFER_FLAG_CODEC_CONFIG, size=" + info.size);
                        info.size = 0;
                    }

                    // Setting position and limit from BufferInfo leaves only the valid encoded
                    // bytes readable for the callback.
                    if (info.size != 0) {
                        // adjust the ByteBuffer values to match BufferInfo (not needed?)
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);

                        // The timestamp is the microsecond value that was passed to unlockBuffer
                        // for the matching input.
                        mCallback.onAudioData(outputBuffer, info.presentationTimeUs);
                    }

                    // The buffer goes back to the codec right after the callback returns, so the
                    // callback must copy any data it keeps.
                    mEncoder.releaseOutputBuffer(outputIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (!mEndOfStream) {
                            Log.w("MILANIX", "reached end of stream unexpectedly");
                        } else {
                            Log.d("MILANIX", "end of stream reached");
                        }
                        break;      // out of while
                    }
                }
            }
        }
    }

    /**
     * Only creates the codec. create must run before lockBuffer, and before destroy, because
     * destroy joins the thread that create starts.
     */
    public SCAACEncoder(SCAVCallback cb) throws IOException {
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mCallback = cb;
        mEndOfStream = false;
    }

    /**
     * Joins the drain thread before stopping the codec, so the thread is never dequeuing from a
     * stopped or released encoder. The join returns only after the thread sees a dequeue timeout
     * with the flag set.
     */
    public void destroy() throws InterruptedException {
        mEndOfStream = true;

        mThread.join();
        mThread = null;

        mEncoder.stop();
        mEncoder.release();
        mEncoder = null;
    }

    /**
     * For example, create(AACObjectLC, 44100, 1) configures mono 44.1 kHz AAC-LC at a fixed 64000
     * bit/s.
     */
    public void create(int profile, int sampleRate, int nChannel) {
        mFormat = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, nChannel);
        mFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        mFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);

        mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mFormat = mEncoder.getInputFormat();

        mEncoder.start();
        // Input buffers are only valid after start, and the indices from dequeueInputBuffer point
        // into this array.
        mInputBuffers = mEncoder.getInputBuffers();

        // add output thread
        mThread = new Thread(new AACEncoderRunnable(mEncoder), "AACEncoderThread");
        // The drain thread starts after the codec, so its first getOutputBuffers call sees a
        // started encoder.
        mThread.start();

    }

    /**
     * Waits up to 100 ms for a free input buffer. It returns null on a timeout or an index outside
     * the array, and the caller must then skip unlockBuffer.
     */
    public ByteBuffer lockBuffer() {
        ByteBuffer buffer = null;
        int inputBufferIndex = mEncoder.dequeueInputBuffer(100000L);
        if (inputBufferIndex >= 0 && inputBufferIndex < mInputBuffers.length) {
            mInputBufferIndex = inputBufferIndex;
            buffer = mInputBuffers[mInputBufferIndex];
        } else {
            Log.w("MILANIX", "AAC dequeueInputBuffer=" + inputBufferIndex);
        }
        return buffer;
    }

    public void unlockBuffer(int size, long time) {
        // Queues size bytes from offset 0 with time as the presentation time in microseconds and
        // no flags.
        mEncoder.queueInputBuffer(mInputBufferIndex, 0, size, time, 0);
    }
}
