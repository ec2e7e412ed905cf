/*
 * Runs a thread that keeps a registration alive through CUHttpclient and publishes the MU address
 * it learns in static fields. Each pass registers again when not registered or not connected, then
 * reads with OnRcv. While registered it copies _strMUIP and _iMUPort and sends a keep-alive. Start
 * begins the loop; Stop ends it, closes the client and clears the address.
 */
package com.garlafen.cameraencsdk;

import java.net.SocketException;

public class MyCUServer extends Thread {
    private CUHttpclient _CuHttpClient = null;
    private volatile boolean _bRunningFlag = false;
    private boolean _mbEndFlag = false;
    /**
     * Read by other classes; written by run while registered and reset to null and 0 by Stop.
     */
    public static String _strMUIP = null;
    public static int _iMUPort = 0;
    private String _strUsername;
    private String _strPassword;
    private String _strAUId;

    public MyCUServer(String strServerIP, int iPort, String strUsername, String strPassword, String strAUID
    ) throws SocketException {

        _CuHttpClient = new CUHttpclient(strServerIP, iPort);
        _strUsername = strUsername;
        _strPassword = strPassword;
        _strAUId = strAUID;
    }

    public void Start() {
        _bRunningFlag = true;
        _mbEndFlag = false;
        this.start();
    }

    /**
     * Waits for run to finish (a Regist or OnRcv in progress ends within its socket timeouts), then
     * closes the client and clears the published MU address.
     */
    public void Stop() {
        _bRunningFlag = false;

        int iCnt = 0;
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
        try {
            this.join(); // the worker still uses the client until it ends
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(_CuHttpClient != null){
            _CuHttpClient.Close();
            _CuHttpClient = null;

        }
        _strMUIP = null;
        _iMUPort = 0;
    }

    /**
     * Needs the client, which Stop sets to null.
     */
    public boolean GetCUState() {
        return _CuHttpClient.IsRegist();
    }

    @Override
    public void run() {
        long lCULastTick = 0;

        while (_bRunningFlag) {
            if (_CuHttpClient.IsRegist() == false || _CuHttpClient.IsConnected() == false) {
                _CuHttpClient.Regist(_strUsername, _strPassword, _strAUId);
            }
            if (_CuHttpClient.IsConnected() == false) {
                // Still not connected after Regist: the next pass retries at once, with no pause.
                continue;
            }
            _CuHttpClient.OnRcv();
            if (_CuHttpClient.IsRegist() == true) {
                _strMUIP = _CuHttpClient._strMUIP;
                _iMUPort = _CuHttpClient._iMUPort;

                // A last tick of 0 means no keep-alive yet; with the last one at 10000 ms, a pass
                // at 10800 ms skips and one at 11001 ms sends.
                long lCurrentTick = System.currentTimeMillis();

                // keep-alive at most once per second
                if (lCULastTick != 0 && ((lCurrentTick - lCULastTick) <= 1000))
                {
                    continue;
                }
                lCULastTick = System.currentTimeMillis();

                _CuHttpClient.KeepAlive(_strAUId);
            }
        }

        // Lets Stop's polling end before its six-sleep limit.
        _mbEndFlag = true;
    }


}
