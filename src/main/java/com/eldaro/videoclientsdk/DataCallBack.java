/*
 * Contract between a stream source and its consumer: OnDataCallback hands over payload and header
 * arrays with their sizes, an error type, the stream type and a key flag, and
 * OnDataCallBackMessage passes a message code.
 */
package com.eldaro.videoclientsdk;

public interface DataCallBack {

	public int DATA_CALLBACK_OK = 0;
	public int SOCKET_READ_ERROR = -100;
	public int READ_SYNHEAD_ERROR = -101;
	public int PACKET_SIZE_ERROR = -102;
	
	public int DATA_CALLBACK_MSG_BEGIN = 1;
	public int DATA_CALLBACK_MSG_DISCONNECTION = 2;
	public int DATA_CALLBACK_MSG_RECONNECTION = 3;
	
	public void close();
	
	public void SetVideoView(VideoGLSurfaceView mView);
	public void OnDataCallback(byte[] videoData, int iSize, 
				byte[] headData, int iHeadSize, 
				int iErrorType, int iStreamType, Boolean bKeyFlag) ;
	
	public boolean isRecData();
	
	public void setRecData(boolean bRec);
	
	public void OnDataCallBackMessage(int iMessage);
}
