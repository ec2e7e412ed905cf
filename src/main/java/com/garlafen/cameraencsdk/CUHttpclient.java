/*
 * Keeps one TCP connection to a server and exchanges little-endian binary frames over it: Regist
 * and KeepAlive build command payloads, wrap them with MakeFrameTCmd and write them, and OnRcv
 * reads one incoming frame and acts on its command type. The socket is created lazily and set to
 * null after a failed connect or send, so each send first calls HttpConnect to rebuild and
 * reconnect it, while OnRcv does nothing until a send has connected it. On reception,
 * RecvFrameTSyncHeader finds the 8-byte sync pattern, OnRcv reads the rest of the frame using its
 * total-length field, and a SEND_MU_INFO frame fills the public _strMUIP and _iMUPort fields.
 */
package com.garlafen.cameraencsdk;

import android.util.Log;

import com.eldaro.videoclientsdk.RetParam;
import com.eldaro.videoclientsdk.RetbyteArrayParam;
import com.eldaro.videoclientsdk.VideoClientSDK;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class CUHttpclient {
	/**
	 * Created by SocketInit, closed and set to null by Close or by a failed connect or send;
	 * IsConnected and OnRcv treat null as not connected.
	 */
	private Socket _CuSocket;
	/**
	 * Resolved on the first connect attempt and reused on later ones, so the host name is looked
	 * up only once.
	 */
	private SocketAddress _destAddr;
	
	private int mPort;
	private String mServerIP;
	/**
	 * Filled only by OnRcv from a SEND_MU_INFO frame; until then they keep their defaults of 0 and
	 * null.
	 */
	public int _iMUPort;
	public String _strMUIP;

	private final String _strEncrytKey = "DES_KEY_PLACEHOLDER";
	private VideoClientSDK _videoEncryt = new VideoClientSDK();
	/**
	 * Set true only when Regist's write succeeds, without waiting for a reply; a failed connect or
	 * a failed Regist or KeepAlive write sets it false, and Close leaves it unchanged.
	 */
	private boolean _bRegistFlag = false;
	
	/**
	 * Written frames start with sync at offset 0, total length at 8, the data type at 12, 16
	 * reserved bytes, data length at 32, command type at 36 and command length at 40, then the
	 * payload at 44; the total-length field is 36 + 12 + payload length.
	 */
	private final int _iFrameTHeaderLen = 36;
	private final int _iCmdHeaderLen = 12;
	private final int _iFrameDataCmdBits = 4;
	private final int SyncHeaderLen = 8;
	private final byte[] syncheader = new byte[]{ (byte) 0x88, (byte) 0x99, (byte) 0xAA, (byte) 0xBB,
		(byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF};
	
	private static final int SOCKET_RCV_BUFFER_SIZE = 10240;
	/**
	 * The receive timeout is 10 ms, so any read that waits longer throws SocketTimeoutException,
	 * which OnRcv catches to end that pass.
	 */
	private static final int SOCKET_RCV_TIMEOUT = 10;
	
	/**
	 * Only prepares the socket; no connection is made until Regist or KeepAlive calls HttpConnect.
	 */
	public CUHttpclient(String strServerIP, int iPort) throws SocketException {
		mServerIP = strServerIP;
		mPort = iPort;
		SocketInit();
	}
	
	public Socket getHttpSocket() {
		return _CuSocket;
	}
	
	/**
	 * Does nothing when a socket already exists, so the options are applied only to a freshly
	 * created socket.
	 */
	private void SocketInit() throws SocketException {
		if (_CuSocket == null){
		    _CuSocket = new Socket();
		    _CuSocket.setReceiveBufferSize(SOCKET_RCV_BUFFER_SIZE);
		    _CuSocket.setSoTimeout(SOCKET_RCV_TIMEOUT);
        }
	}
	
	/**
	 * Returns true at once if the socket is already connected; otherwise it connects with a 1000
	 * ms timeout.
	 */
	private Boolean  HttpConnect() {
	    try {
            SocketInit();
        } catch (SocketException e1) {
            e1.printStackTrace();

            return false;
        }
	    
        if (!_CuSocket.isConnected()) {
    		try {
    			if (_destAddr == null)
    				_destAddr = new InetSocketAddress(mServerIP, mPort);
    			_CuSocket.connect(_destAddr, 1000);
    		} catch (IOException e) {
    			e.printStackTrace();

    			_bRegistFlag  = false;
    			
    			try {
    			    _CuSocket.close();
    			} catch (IOException e1) {
    			    e1.printStackTrace();
    			}
    			// Dropping the failed socket lets the next HttpConnect create a fresh one through
    			// SocketInit.
    			_CuSocket = null;
    			
    			return false;
    		}
        }
        
        return true;
	}

	/**
	 * The ordinals are the command codes on the wire, for example SEND_MU_INFO 0, REGIST 2 and
	 * KEEP_ALIVE 10, so reordering or inserting constants changes the protocol.
	 */
	private enum AUCmdType {
		SEND_MU_INFO,
		SEND_MU_INFO_ACK,
		REGIST,         
		REGIST_ACK,     
		EVENT_INFO,     
		EVENT_INFO_ACK, 
		PTZ_CONTROL,    
		PTZ_CONTROL_ACK,
		CALL,           
		CALL_ACK,       
		KEEP_ALIVE,
		KEEP_ALIVE_ACK,
		OPEN_STREAM,
		OPEN_STREAM_ACK,
		CLOSE_STREAM,
		CLOSE_STREAM_ACK,
		MAKE_KEY_FRAME,
		MAKE_KEY_FRAME_ACK,
	};


	/**
	 * Reads the first four bytes as a little-endian int; for {0xC4, 0, 0, 0} the loop adds 0xC4 <<
	 * 0 and zeros for the rest, giving 196.
	 */
	private int byteArrayToInt(byte[] b) { 
	    int value = 0;
	    for (int i = 0; i < 4; i++) {
	        int shift = (4 - 1 - i) * 8;
	        value += (b[4 - 1 - i] & 0x000000FF) << shift;
	    } 
	    
	    return value; 
	}
	
	/**
	 * Writes the low byte first, the inverse of byteArrayToInt; 196 becomes {0xC4, 0, 0, 0}.
	 */
	private byte[]  InttobyteArray (int iParam) {
		byte[] byteRet;
		
		byteRet = new byte[4];
		byteRet[0] = (byte) (iParam & 0x000000ff); 
		byteRet[1] = (byte) ((iParam >> 8)& 0x000000ff);
		byteRet[2] = (byte) ((iParam >> 16)& 0x000000ff);
		byteRet[3] = (byte)  ((iParam >> 24)& 0x000000ff);
		
		return byteRet;
	}
	/**
	 * For KeepAlive's 24-byte payload, the total length is 36 + 12 + 24 = 72, the data length is 8
	 * + 24 = 32, and the command length is 24.
	 */
	private byte[] MakeFrameTCmd( byte[] cmdBuffer, int iCmdType) {
		int iFrameTotalLen, iOffset, iDataLen;
		byte[] byteFrameTotalLen;
		byte[] byteFrameDataCmdbit;
		byte[] byteDataLen, byteCmdType, byteCmdLen;
		byte[] byteFrameT;
				
		iFrameTotalLen = _iFrameTHeaderLen + _iCmdHeaderLen + cmdBuffer.length;
		byteFrameTotalLen = InttobyteArray(iFrameTotalLen);
		byteFrameDataCmdbit = InttobyteArray(_iFrameDataCmdBits);
		
		byteFrameT = new byte[iFrameTotalLen];
		iOffset = 0; 

		iDataLen =  SyncHeaderLen + cmdBuffer.length;
		byteDataLen = InttobyteArray(iDataLen);
		byteCmdType = InttobyteArray(iCmdType);
		byteCmdLen = InttobyteArray(cmdBuffer.length);
				
		//sync char
		System.arraycopy(syncheader, 0, byteFrameT, iOffset, syncheader.length);
		iOffset+= syncheader.length;
		
		//frame total len
		System.arraycopy(byteFrameTotalLen, 0, byteFrameT, iOffset, byteFrameTotalLen.length);
		iOffset+= byteFrameTotalLen.length;
		
		//frameT data type;
		System.arraycopy(byteFrameDataCmdbit, 0, byteFrameT, iOffset, byteFrameDataCmdbit.length);
		iOffset+= byteFrameDataCmdbit.length;
		
		//reserved
		iOffset+= 16;
		
		//frame data len
		System.arraycopy(byteDataLen, 0, byteFrameT, iOffset, byteDataLen.length);
		iOffset+= byteDataLen.length;
		
		//cmd type
		System.arraycopy(byteCmdType, 0, byteFrameT, iOffset, byteCmdType.length);
		iOffset+= byteCmdType.length;

		//cmd data len
		System.arraycopy(byteCmdLen, 0, byteFrameT, iOffset, byteCmdLen.length);
		iOffset+= byteCmdLen.length;
		
		//cmd buffer
		System.arraycopy(cmdBuffer, 0, byteFrameT, iOffset, cmdBuffer.length);
		iOffset+= cmdBuffer.length;	
		
		return byteFrameT;
	}

	/**
	 * Reads one byte per call until iLen bytes arrive; end of stream returns -1, and
	 * retData._bData must hold at least iLen bytes.
	 */
	private int SocketReadAll(InputStream  inDataStream, int iLen, RetbyteArrayParam retData) throws IOException {
		byte[] readData = new byte[1];
		int iTotal;
		
		for (iTotal=0; iTotal< iLen; iTotal++) {
			if (inDataStream.read(readData) <=0) {
				return -1;
			}
			
			retData._bData[iTotal] = readData[0];
		}
		
		retData._iLength = iTotal;
		
		return retData._iLength;
	}
	
	/**
	 * Reads in chunks of at most 5120 bytes, so a 7000-byte request asks for 5120 and then for
	 * what remains.
	 */
	private int SocketReadAllEx(InputStream  inDataStream, int iLen, RetbyteArrayParam retData) throws IOException {
        int iAllocLen, iRetLen;
        int iTotal;

		for (iTotal=0; iTotal< iLen; iTotal+= iRetLen) {
		    
	        if ((iLen - iTotal)>= (1024*5)) {
	            iAllocLen = 1024*5;
	        } else {
	            iAllocLen =  (iLen - iTotal);
	        }
	        
            byte[] readData = new byte[iAllocLen];

			iRetLen = inDataStream.read(readData);
            if (iRetLen <=0) {
				return -1;
			}
            
            // Only the bytes actually returned are copied, and the loop advances by that count, so
            // a short read just continues from where it stopped.
            System.arraycopy(readData, 0, retData._bData, iTotal, iRetLen);
		}
		
		retData._iLength = iTotal;
		
		return retData._iLength;
	}
	
	/**
	 * Hands out one byte at a time from retBuf, advancing iPos; when iPos leaves the range 0 to
	 * bufSize-1, it refills the whole buffer with exactly bufSize new bytes and restarts at 0.
	 */
	private int GetCharData (InputStream  inDataStream, RetbyteArrayParam retBuf, int bufSize, RetParam iPos, RetParam c) {
        try {
            if ((iPos._iParam <  bufSize) && (iPos._iParam >= 0) ) {
            } else {
                int ret =  SocketReadAll(inDataStream,bufSize, retBuf);
                if (ret != bufSize) {
                    return -1;
                }
        
                retBuf._iLength = bufSize;
        
                if (retBuf._iLength != bufSize) {
                    return -1;
                }
                
                iPos._iParam = 0;
            }
        } catch (IOException e) {
                e.printStackTrace();
                
                return -1;
        } 
		c._cParam = retBuf._bData[iPos._iParam];
		iPos._iParam++;
	
		return 0;
	}
	
	/**
	 * Returns 0 with retData starting with the sync pattern and retLen set to the number of frame
	 * bytes already in retData; a read failure or end of stream returns -1.
	 */
	private int RecvFrameTSyncHeader(InputStream  inDataStream, RetbyteArrayParam retData, RetParam retLen) {
		int i=0, ret;
		RetbyteArrayParam retTmpData = new RetbyteArrayParam(128);
		
		try {
			ret =  SocketReadAll(inDataStream, SyncHeaderLen, retTmpData);
			if (ret <  SyncHeaderLen) {
				return -1;
			}
	
			if (!((retTmpData._bData[0] == syncheader[0]) && (retTmpData._bData[1] == syncheader[1])
	        	&& (retTmpData._bData[2] == syncheader[2]) && (retTmpData._bData[3] == syncheader[3])
	        	&& (retTmpData._bData[4] == syncheader[4]) && (retTmpData._bData[5] == syncheader[5])
	        	&& (retTmpData._bData[6] == syncheader[6]) && (retTmpData._bData[7] == syncheader[7])
			   )) {
				// On a mismatch, the 8 bytes already read plus 56 more form a 64-byte window,
				// which is scanned from its start.
				byte[] buf = new byte[64];
				
				System.arraycopy(retTmpData._bData, 0, buf, 0, retTmpData._iLength);
				
				ret =  SocketReadAll(inDataStream, 64 - SyncHeaderLen, retTmpData);
				if (ret != 64 - SyncHeaderLen) {
					return -1;
				}
				System.arraycopy(retTmpData._bData, 0, buf, 8, retTmpData._iLength);
				
				RetbyteArrayParam retBuf = new RetbyteArrayParam(128);
				RetParam retPos = new RetParam();
				RetParam cParam = new RetParam();
				
				retPos._iParam = 0;
				// Copies all 64 window bytes, because 56 + 8 equals the size GetCharData treats as
				// a full buffer.
				System.arraycopy(buf, 0, retBuf._bData, 0, retTmpData._iLength + SyncHeaderLen);
				
				// scan byte by byte until the whole sync header has been seen; a mismatch restarts the search
				while (true) {
					i =  GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if (i != 0) return i;
					if (cParam._cParam != (byte) 0x88) continue;
					
					i =  GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if (i != 0) return i;
					if (cParam._cParam != (byte) 0x99) continue;
					
					i =  GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if (i != 0) return i;
					if (cParam._cParam != (byte) 0xAA) continue;
					
					i =  GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if (i != 0) return i;
					if (cParam._cParam != (byte) 0xBB) continue;
					
					i =  GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if (i != 0) return i;
					if (cParam._cParam != (byte) 0xCC) continue;
					
					i =  GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if (i != 0) return i;
					if (cParam._cParam != (byte) 0xDD) continue;
					
					i =  GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if (i != 0) return i;
					if (cParam._cParam != (byte) 0xEE) continue;
					
					i =  GetCharData(inDataStream, retBuf, 64, retPos, cParam);
					if (i != 0) return i;
					if (cParam._cParam == (byte) 0xFF) break;
				}
				
				// retPos points just past the 0xFF; if the pattern ends at index 19, retPos is 20,
				// so 44 trailing bytes follow the 8 sync bytes and retLen is 52.
				retLen._iParam = 64 - retPos._iParam + 8;
				System.arraycopy(syncheader, 0, retData._bData, 0, 8);
				System.arraycopy(retBuf._bData, retPos._iParam, retData._bData, 8, 64 - retPos._iParam);
				
				return 0;
			} else {
				System.arraycopy(retTmpData._bData, 0, retData._bData, 0, retTmpData._iLength);
				retLen._iParam = retTmpData._iLength;
			}
		} catch (IOException e) {
			e.printStackTrace();
			
			return -1;
		}
	
		return 0;
	}
	
	public boolean IsConnected(){
        return _CuSocket == null ? false : _CuSocket.isConnected();
    }
	
	public boolean IsRegist(){
        return _bRegistFlag;
	}	
	
	public void Close(){
	    try {
	        if (_CuSocket != null){
	            _CuSocket.close();
	            _CuSocket = null;
	        }
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Handles at most one frame per call and returns quietly on a timeout, end of stream, a bad
	 * length or an unhandled command type.
	 */
	public void OnRcv() {
	    // These locals hide the fields of the same name and hold the same values.
	    int SyncHeaderLen = 8;
	    int iCmdHeaderLen = 12;
	    int i, ret, iCmdType;
	    InputStream  inDataStream;
	    
	    if ((_CuSocket == null) || !_CuSocket.isConnected())
	        return;

	    RetbyteArrayParam retData = new RetbyteArrayParam(50*1024);
		RetParam retLen = new RetParam();
		RetbyteArrayParam retTmpData = new RetbyteArrayParam(50*1024);
		 
        try {
            inDataStream = _CuSocket.getInputStream();
        
            ret = RecvFrameTSyncHeader(inDataStream, retData, retLen);
        	if (ret  == 0) {
    			//read the rest of the header if fewer than 12 bytes arrived
        	    retData._iLength = retLen._iParam;
    			if (retLen._iParam < iCmdHeaderLen) {
    				ret = iCmdHeaderLen - retLen._iParam;
    				
    				if (SocketReadAll(inDataStream, ret, retTmpData) != ret) {
    	                return;
    	            }
    				
    				System.arraycopy(retTmpData._bData, 0, retData._bData, retData._iLength, retTmpData._iLength);
    				retData._iLength += retTmpData._iLength;
    			}
    			
            	byte[] bTmpArray = new byte[256];
            	byte[] byteIP;
            	
            	//frame total len
            	System.arraycopy(retData._bData, SyncHeaderLen,  bTmpArray, 0, 4);
                // The total-length field sits at offsets 8 to 11, right after the sync pattern.
                ret = byteArrayToInt(bTmpArray);

                // Counts the bytes still missing; the read happens only when that count is
                // positive and fits both 50 KiB buffers, and any other count ends the call without
                // parsing.
                ret = ret - retData._iLength; 
                if (ret > 0 && ret <= retData._bData.length - retData._iLength
                        && ret <= retTmpData._bData.length
                        && SocketReadAllEx(inDataStream, ret, retTmpData) == ret) {
                    System.arraycopy(retTmpData._bData, 0, retData._bData, retData._iLength, retTmpData._iLength);
                    retData._iLength += retTmpData._iLength;
                } else {
                    return;
                }

            	//Cmd Type
            	System.arraycopy(retData._bData, _iFrameTHeaderLen, bTmpArray, 0, 4);
            	// The command type is the int at offset 36.
            	iCmdType = byteArrayToInt(bTmpArray);
            	
            	if (iCmdType == AUCmdType.SEND_MU_INFO.ordinal()) {
            		//MU IP 16
            		byteIP = new byte[16];
            		
                    // The server IP occupies the 16 payload bytes at offsets 44 to 59.
                    System.arraycopy(retData._bData, 44, byteIP, 0, 16);
                    
                    // Stops at the first zero byte, or at 16 when no zero byte occurs, so i is the
                    // text length.
                    for (i=0; i<16; i++) {
	            		if (byteIP[i] == 0)
	            			break;
	            	}
                    
                    byte[] byteRealIP = new byte[i];
                    System.arraycopy(byteIP, 0, byteRealIP, 0, i);
	            	_strMUIP = new String((byteRealIP), "iso8859-1");
	            	
	            	// MU port 4
                	System.arraycopy(retData._bData, 60, bTmpArray, 0, 4);
                	// The port is the little-endian int at offsets 60 to 63, right after the IP
                	// field.
                	_iMUPort = byteArrayToInt(bTmpArray); 
                	return;
            	} else if (iCmdType == AUCmdType.KEEP_ALIVE.ordinal()) {
            	    // Copies 24 payload bytes, zeros index 17, and decodes the whole 256-byte
            	    // buffer as UTF-8 for the log line.
            	    System.arraycopy(retData._bData, 44, bTmpArray, 0, 24);
            	    bTmpArray[24-7] = 0;
            	    String strDscr = new String(bTmpArray, "UTF8");
            	    Log.i("CUHttpclient", "KEEP_ALIVE" +strDscr);
                }
        	}
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Keeps only the low 8 bits of each char, so the result has one byte per char and any char
	 * above 0xFF loses its high bits.
	 */
	public byte[] String2byteArray(String strInput) {
		byte[] output = new byte[strInput.length()];
        for (int i = 0; i < strInput.length(); i++) {
            output[i] = (byte) strInput.charAt(i);
        }
        
		return output;
	}
	
	/**
	 * Returns -1 if connecting fails or an encoding is unsupported, -2 if the write fails, after
	 * closing the socket and clearing the registration flag, and 0 after a successful write.
	 */
	public int Regist(String strUsername, String strPassword, String strAUId) {
		byte[] byteRegist;
		int userLength,passLength,AuIdLength;
		AUCmdType CmdType = AUCmdType.REGIST;
		int iCmdType;
		boolean bSendFlag = false;

		if (HttpConnect() == false) {
			return  -1;
		}
		
		// Only the user name is passed through the SDK's DES encoding; the password is copied as
		// given.
		strUsername = _videoEncryt.MyDESEncode(_strEncrytKey, strUsername);
		// The 196-byte payload holds the user name at 0 in 128 bytes, the password at 128 in 16,
		// the ID at 144 in 24, the version at 168 in 24 and an int at 192; a field longer than its
		// slot makes arraycopy throw.
		byteRegist = new byte[128+16+32+20];
		
		try {
			DataOutputStream out = new DataOutputStream(_CuSocket.getOutputStream());
		    
			String strVer = "10.0.0";
			byte[] tmpUsername = strUsername.getBytes("ISO-8859-1");
			byte[] tmpPassword = strPassword.getBytes("ISO-8859-1");
			byte[] tmpAUId = strAUId.getBytes("ISO-8859-1");
			byte[] tmpVer = strVer.getBytes("ISO-8859-1");
			// The int 3 is written at offset 192 as {3, 0, 0, 0}.
			byte[] tmpType = InttobyteArray(3);
			
			userLength = tmpUsername.length;  
			passLength = tmpPassword.length;  
			AuIdLength = tmpAUId.length; 
			
			System.arraycopy(tmpUsername, 0, byteRegist, 0, userLength);
			System.arraycopy(tmpPassword, 0, byteRegist, 128, passLength);
			System.arraycopy(tmpAUId, 0, byteRegist, 128+16, AuIdLength);
			System.arraycopy(tmpVer, 0, byteRegist, 128+16+24, tmpVer.length);
			System.arraycopy(tmpType, 0, byteRegist, 128+16+24+24, tmpType.length);
			
			iCmdType = CmdType.ordinal();
			// REGIST has ordinal 2, so the frame carries command type 2 and a total length of 48 +
			// 196 = 244.
			byte[] byteFrameT = MakeFrameTCmd(byteRegist, iCmdType );
			
			out.write(byteFrameT);
			
			out.flush();
			
			bSendFlag = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			return -1;
        } catch (IOException e) {
          e.printStackTrace();
          
          bSendFlag = false;
        }
        
        if (bSendFlag == false) {
        	try {
        	    _CuSocket.close();
        	    _CuSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        	_bRegistFlag = false;
        	
        	return -2;
        } else {
        	_bRegistFlag = true;
        	return 0;
        }
	}
	
	/**
	 * Uses the same connect, send and close-on-failure steps and return codes as Regist, but on
	 * success it leaves the registration flag unchanged.
	 */
	public int KeepAlive (String strAUId) {
		AUCmdType CmdType = AUCmdType.KEEP_ALIVE;
		int iCmdType;
		boolean bSendFlag = false;
		byte[] byteAUId;
		
		if (HttpConnect() == false) {
			return -1;
		}

		// The ID goes in a zero-padded 24-byte payload; an ID longer than 24 bytes makes arraycopy
		// throw.
		byteAUId = new byte[24];
		
		try {
			DataOutputStream out = new DataOutputStream(_CuSocket.getOutputStream());
		    
			byte[] tmpAUId = strAUId.getBytes("ISO-8859-1");
			
			System.arraycopy(tmpAUId, 0, byteAUId, 0, tmpAUId.length);
			iCmdType = CmdType.ordinal();
			byte[] byteFrameT = MakeFrameTCmd(byteAUId, iCmdType );
			
			out.write(byteFrameT);
			out.flush();
			
			bSendFlag = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
			return -1;
        } catch (IOException e) {
          e.printStackTrace();
          
          bSendFlag = false;
        }
        
        if (bSendFlag == false) {
        	try {
        	    _CuSocket.close();
        	    _CuSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        	_bRegistFlag = false;
        	
        	return -2;
        } else {
        	return 0;
        }
	}
}
