/*
 * Records mono 16-bit PCM at 44.1 kHz from the default audio source and feeds it into an
 * SCAACEncoder, whose encoded frames reach the caller's SCAVCallback. start begins recording and
 * spawns a worker thread that creates the encoder and loops lock, read, unlock while mRunning is
 * set. stop clears the flag and joins the worker, and the worker then destroys the encoder and
 * stops the recorder itself.
 */
package com.milanix.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SCAudioCapture {

    public static final int SAMPLE_RATE = 44100;
    public static final int PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    public static final int CHANNEL = 1;

    private static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    private AudioRecord mRecorder;

    private Thread mThread;

    private SCAVCallback mCallback;

    private volatile boolean mRunning;

    /**
     * The minimum buffer size that AudioRecord reports. It serves as both the recorder's buffer
     * size and the byte count of each read.
     */
    private int mSampleBytes;

    private Runnable mRecordRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The encoder and its drain thread are created and destroyed on this worker, so
                // each start/stop cycle gets a fresh encoder.
                SCAACEncoder encoder = new SCAACEncoder(mCallback);
                encoder.create(PROFILE, SAMPLE_RATE, CHANNEL);

                while (mRunning) {
                    int read;
                    ByteBuffer inBuffer = encoder.lockBuffer();

                    if (inBuffer != null) {
                        read = mRecorder.read(inBuffer, mSampleBytes);
                        // A negative value is an AudioRecord error code. The loop goes on as long
                        // as mRunning stays true.
                        if (read < 0) {
                            Log.w("MILANIX", "AudioRecord read=" + read);
                            continue;
                        } else {
                            // nanoTime divided by 1000 gives microseconds, e.g. 5,000,000,000 ns
                            // becomes 5,000,000 µs.
                            encoder.unlockBuffer(read, System.nanoTime() / 1000);  // presentationTimeStamp: microsecond
                        }
                    }
                }
                // Reached once stop clears mRunning, and it blocks until the encoder's drain
                // thread ends.
                encoder.destroy();
            } catch (IOException e) {
                mCallback.onAVError(e.toString());
            } catch (InterruptedException e) {
                mCallback.onAVError(e.toString());
            }

            // Outside the try, so the recorder stops even when creating or destroying the encoder
            // failed.
            mRecorder.stop();
        }
    };

    public SCAudioCapture() {
        mRunning = false;
        mSampleBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, FORMAT);
        mRecorder = new AudioRecord(
                MediaRecorder.AudioSource.DEFAULT,
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                FORMAT,
                mSampleBytes
        );
    }

    /**
     * Recording starts before the worker, so the first read has data. The asserts require that any
     * earlier start was ended by stop.
     */
    public void start(SCAVCallback callback) {
        mCallback = callback;
        mRecorder.startRecording();

        assert(!mRunning);
        mRunning = true;
        assert(mThread == null);
        mThread = new Thread(mRecordRunnable, "AACAudioRecorder");
        mThread.start();
    }

    /**
     * Returns at once if never started. After a successful join, mThread is null again, so start
     * can be called again.
     */
    public void stop() {
        mRunning = false;
        if (mThread == null) {
            return;
        }
        try {
            mThread.join();
            mThread = null;
        } catch (InterruptedException e) {
            Log.w("MILANIX", "AAC capture stop exception: " + e.toString());
        }
    }

}
