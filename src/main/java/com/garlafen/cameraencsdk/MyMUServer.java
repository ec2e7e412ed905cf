/*
 * Drains the static audio and video queues that encoders fill and forwards each payload to an RTMP
 * server through OSbase. The constructor sets up the RTMP client for the given address. Start
 * connects it if needed and starts the thread; Stop ends the loop, waits briefly, disconnects and
 * closes the MUHttpclient. Every pass sends the audio packets queued when it began, then at most
 * one video packet. Each packet has an 8-byte timestamp, a 4-byte field and a 4-byte length before
 * its payload, and its timestamp is sent relative to the first packet seen.
 */
package com.garlafen.cameraencsdk;

import android.util.Log;

import com.eldaro.videoclientsdk.OSbase;

import java.net.SocketException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class MyMUServer extends Thread {
    private final String TAG = "MyMUServer";

    private MUHttpclient _MuHttpClient = null;
    private boolean _bRunningFlag = false;
    private boolean _mbEndFlag = false;
    /**
     * HwAudioEncoder and run hold these locks around each queue access, as LinkedList itself does
     * no locking.
     */
    public static final ReentrantLock VideoQueuelock = new ReentrantLock();
    public static final ReentrantLock AudioQueuelock = new ReentrantLock();
    /**
     * Static, so shared by every instance; each entry is one whole framed packet.
     */
    public static Queue<byte[]> _mVideoQueue = new LinkedList<byte[]>(); // 视频队列
    public static Queue<byte[]> _mAudioQueue = new LinkedList<byte[]>(); // 音频队列
    public static short _mWidth = 640;
    public static short _mHeight = 480;

    private String _strUsername;
    private String _strPassword;
    private String _strAUId;

    private enum AVPictureType {
        /**
         * < Undefined
         */
        AV_PICTURE_TYPE_NONE,
        /**
         * < Intra
         */
        AV_PICTURE_TYPE_I,
        /**
         * < Predicted
         */
        AV_PICTURE_TYPE_P,
        /**
         * < Bi-dir predicted
         */
        AV_PICTURE_TYPE_B,
        /**
         * < S(GMC)-VOP MPEG4
         */
        AV_PICTURE_TYPE_S,
        /**
         * < Switching Intra
         */
        AV_PICTURE_TYPE_SI,
        /**
         * < Switching Predicted
         */
        AV_PICTURE_TYPE_SP,
        /**
         * < BI type
         */
        AV_PICTURE_TYPE_BI,
    }


    public MyMUServer(String strUsername, String strPassword, String strAUID, String rtmpaddress) throws SocketException {
        _MuHttpClient = new MUHttpclient();
        _strUsername = strUsername;
        _strPassword = strPassword;
        _strAUId = strAUID;
        _rtmpUrl = rtmpaddress;
        Log.i(TAG, _rtmpUrl);
        _osbase = new OSbase();
        _osbase.InitRtmpClient(_rtmpUrl);
    }

    public void Start() {
        _mbEndFlag = false;
        _bRunningFlag = true;

        // Connects only when not yet connected; this.start() can still run only once per object,
        // as for any Thread.
        if (!_osbase.IsConnected()) {
            _osbase.ConnectRtmpServer();
        }
        this.start();
    }

    public void Stop() {
        _bRunningFlag = false;

        int iCnt = 0;
        // Waits at most about 600 ms for run to end before disconnecting.
        while (!_mbEndFlag) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            iCnt++;
            if (iCnt > 5) {
                break;
            }
        }

        if (_osbase.IsConnected()) {
            _osbase.DisconnectRtmpServer();
        }
        _MuHttpClient.Close();
        // GetMUState and the counter getters use this client, so they work only before Stop.
        _MuHttpClient = null;
    }

    public boolean GetMUState() {
        return _MuHttpClient.IsRegist();
    }

    public int GetMUSentData() {
        return _MuHttpClient.GetSentData();
    }

    public int GetAudioFailedData() {
        return _MuHttpClient.GetAudioFailedData();
    }

    public int GetAudioSuccessData() {
        return _MuHttpClient.GetAudioSuccessData();
    }

    public int GetVideoFailedData() {
        return _MuHttpClient.GetVideoFailedData();
    }

    public int GetVideoSuccessData() {
        return _MuHttpClient.GetVideoSuccessData();
    }

    @SuppressWarnings("unused")
    public void ParseVideoData(byte[] videoData) {
        // A null comes from an empty video queue and is skipped.
        if (videoData != null) {
            byte[] timeStamp = new byte[8];
            byte[] keyframe = new byte[4];
            byte[] videoLen = new byte[4];

            int iPos = 0;
            System.arraycopy(videoData, iPos, timeStamp, 0, timeStamp.length);
            iPos += timeStamp.length;

            System.arraycopy(videoData, iPos, keyframe, 0, keyframe.length);
            iPos += keyframe.length;

            System.arraycopy(videoData, iPos, videoLen, 0, videoLen.length);
            iPos += videoLen.length;

            int iKeyFlag = ByteArrayAndInt.byteArrayToInt(keyframe);

            int iVideoLen = ByteArrayAndInt.byteArrayToInt(videoLen);
            long lTimeStamp = ByteArrayAndLong.byteArrayToLong(timeStamp);

            // A zero _startStamp means unset, and audio shares it, so whichever packet comes first
            // sets the base; stamps of 1000040 then 1000080 are sent as 0 and 40.
            if (_startStamp == 0) {
                _startStamp = lTimeStamp;
            }

            byte[] data = new byte[iVideoLen];

            // Takes iVideoLen bytes after the 16-byte header; a length larger than the rest of the
            // packet makes arraycopy throw.
            System.arraycopy(videoData, iPos, data, 0, iVideoLen);
            if (_osbase != null) {
                _osbase.SendVideoData(data, iVideoLen, (int) (lTimeStamp - _startStamp), 0);
            }

        }

    }

    public void ParseAudioData(byte[] audioData) {
        if (audioData != null) {
            byte[] timeStamp = new byte[8];
            byte[] audioType = new byte[4];
            byte[] audioLen = new byte[4];

            int iPos = 0;
            System.arraycopy(audioData, iPos, timeStamp, 0, timeStamp.length);
            iPos += timeStamp.length;

            System.arraycopy(audioData, iPos, audioType, 0, audioType.length);
            iPos += audioType.length;

            System.arraycopy(audioData, iPos, audioLen, 0, audioLen.length);
            iPos += audioLen.length;

            int iAudioType = ByteArrayAndInt.byteArrayToInt(audioType);
            int iAudioLen = ByteArrayAndInt.byteArrayToInt(audioLen);
            long lTimeStamp = ByteArrayAndLong.byteArrayToLong(timeStamp);

            if (_startStamp == 0) {
                _startStamp = lTimeStamp;
            }

            int iAudioTemp = (iAudioType << 8);
            byte[] data = new byte[iAudioLen];
            System.arraycopy(audioData, iPos, data, 0, iAudioLen);

            _osbase.SendAudioData(data, iAudioLen, (int) (lTimeStamp - _startStamp), 0);
        }

    }

    public static int VIDEO_QUEUE_SIZE = 500;

    @Override
    public void run() {
        while (_bRunningFlag) {
            // 首先发送音频数据
            AudioQueuelock.lock();
            // Only the size seen here is drained, so packets added during the pass wait for the
            // next one and a busy producer cannot hold the loop on audio.
            int iAudioQueueLength = _mAudioQueue.size();
            AudioQueuelock.unlock();

            while (iAudioQueueLength > 0) {
                iAudioQueueLength--;

                AudioQueuelock.lock();
                // The lock covers only the poll, not ParseAudioData, so producers wait just
                // briefly.
                byte[] audioData = _mAudioQueue.poll();
                AudioQueuelock.unlock();

                ParseAudioData(audioData);
            }

            // 发送视频数据 只发送一帧
            VideoQueuelock.lock();
            // A null from an empty queue is ignored by ParseVideoData.
            byte[] videoData = _mVideoQueue.poll();
            VideoQueuelock.unlock();
            ParseVideoData(videoData);
        }

        _mbEndFlag = true;
    }

    private OSbase _osbase = null;
    private long _startStamp = 0;
    private String _rtmpUrl;

}
