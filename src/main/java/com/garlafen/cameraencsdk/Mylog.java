/*
 * Writes log lines to a file named by the start time under external storage, using one instance
 * created when the class loads. Print queues a line under _mQueuelock; a background thread started
 * by the constructor stamps each queued line with the time and writes it. PrintNow stamps and
 * writes on the caller's thread, skipping the queue. Release stops the writer once it has drained
 * the queue, closes the file and leaves the stream null.
 */
package com.garlafen.cameraencsdk;

import android.os.Environment;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class Mylog {
    private static Mylog _myLog = new Mylog();

    /**
     * Cleared by Release; the writer goes on while it is true or lines remain.
     */
    private volatile boolean _bIsRunning = true;
    private Queue<String> _mQueue = new LinkedList<String>();
    private final ReentrantLock _mQueuelock = new ReentrantLock();
    private String _mSavename = null;
    private final String SAVENAME = "Milanix_";
    private DataOutputStream _mDataoutput = null;
    /**
     * Built before the constructor body runs and started at its end, so the stream is already
     * open, or null on failure, before the first write.
     */
    private Thread _mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // After Release the writer still drains what is queued, then ends.
            while (_bIsRunning || !_mQueue.isEmpty()) {
                if (!_mQueue.isEmpty()) {
                    getInstance()._mQueuelock.lock();
                    String strOutput = getInstance()._mQueue.poll();
                    getInstance()._mQueuelock.unlock();
                    try {
                        SimpleDateFormat sdfTwo = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss:E",
                                Locale.getDefault());
                        long timeMillis = System.currentTimeMillis();
                        String strTimeDscr = sdfTwo.format(timeMillis);
                        // writeChars stores each char as two bytes, high byte first, so the file
                        // holds UTF-16 big-endian text.
                        String strOutputPrint = "[" + strTimeDscr + "] " + strOutput + "\r\n";
                        if (getInstance()._mDataoutput != null) // no log file: the text is dropped
                            getInstance()._mDataoutput.writeChars(strOutputPrint);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    });

    /**
     * Public, but the static methods use only _myLog; every construction opens its own file and
     * starts its own writer.
     */
    public Mylog() {
        _mSavename = Environment.getExternalStorageDirectory().getAbsolutePath();
        SimpleDateFormat sdfTwo = new SimpleDateFormat("yyyy_MM_dd_HH-mm-ss-E",
                Locale.getDefault());
        long timeMillis = System.currentTimeMillis();
        String strTimeDscr = sdfTwo.format(timeMillis);

        _mSavename = _mSavename + "/" + SAVENAME + strTimeDscr + ".log";
        try {
            // A FileNotFoundException leaves the stream null and the logger running.
            _mDataoutput = new DataOutputStream(new FileOutputStream(_mSavename));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        _mThread.start();
    }

    /**
     * Waits for the writer to write what is queued. The stream is null after this call, so PrintNow
     * writes nothing after Release.
     */
    public static void Release() {
        getInstance()._bIsRunning = false;
        // The writer never sleeps or waits, so the interrupt does not stop it; the cleared flag
        // ends it once the queue is empty.
        getInstance()._mThread.interrupt();
        try {
            getInstance()._mThread.join();
            if (getInstance()._mDataoutput != null)
                getInstance()._mDataoutput.close();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        getInstance()._mDataoutput = null;
    }

    public static Mylog getInstance() {
        return _myLog;
    }

    /**
     * Skips the queue, so its line can land ahead of lines Print queued earlier.
     */
    public static void PrintNow(String strInput) {
        try {
            SimpleDateFormat sdfTwo = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss:E", Locale.getDefault());
            long timeMillis = System.currentTimeMillis();
            String strTimeDscr = sdfTwo.format(timeMillis);
            String strOutput = "[" + strTimeDscr + "] " + strInput + "\r\n";
            if (getInstance()._mDataoutput != null) // no log file, or after Release
                getInstance()._mDataoutput.writeChars(strOutput);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the line is stamped when the writer takes it, not when queued.
     */
    public static void Print(String strInput) {

        getInstance()._mQueuelock.lock();
        getInstance()._mQueue.add(strInput);
        getInstance()._mQueuelock.unlock();
    }
}
