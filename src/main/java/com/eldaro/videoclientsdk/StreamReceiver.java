/*
 * Receives a framed media stream from a connected socket on its own thread and passes each frame's
 * header and payload to a DataCallBack. Open stores the socket and starts run, which loops over
 * three steps. First, RecvFrameTSyncHeader finds the 8-byte sync marker, buffering through
 * GetCharData when the marker is not at the current position. Next, the little-endian total length
 * at offset 8 sets how many more bytes SocketReadAllEx must read. Finally, the flag word at offset
 * 12 selects which info blocks to parse. Reads fill the RetbyteArrayParam and RetParam holders
 * passed in, and a failure is reported through the callback with an error code before the loop
 * ends.
 */
package com.eldaro.videoclientsdk;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class StreamReceiver extends Thread {
	private final static String TAG = "OSbase";// 输出过滤
	private Socket _httpSocket; // Socket 链接
	/**
	 * Checked by run only at the top of each frame, so clearing it does not interrupt a read that
	 * is blocked on the socket.
	 */
	private Boolean _bRunningFlag; // 线程运行标志
	private DataCallBack _funCallback; // 数据回调对象
	private final int SyncHeaderLen = 8;
	private final byte[] syncheader = { (byte) 0x88, (byte) 0x99, (byte) 0xAA,
			(byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xFF };
	/**
	 * This is a bit of the Signalbit word, not of the frame flag word at offset 12.
	 */
	private final int _iKeyframeBit = (1 << 2); // 关键帧标志位

	public StreamReceiver(DataCallBack funCallback) {
		super();
		this._funCallback = funCallback; // 设置数据回调对象
	}

	/**
	 * Must be called only once per instance, because a Thread can only be started once. It always
	 * returns 0; connection errors show up later through the callback from run.
	 */
	public int Open(Socket httpSocket) {
		_httpSocket = httpSocket;

		_bRunningFlag = true; // 设置开始运行
		this.start(); // 启动线程
		return 0;
	}

	/**
	 * Calls the callback's close right away without waiting for run, so run may still deliver one
	 * more frame or error afterwards.
	 */
	public void Close() {
		_bRunningFlag = false; // 调用外部关闭，会使运行线程退出。
		_funCallback.close();// 关闭视频
	}

	/**
	 * byte[]低位字节在前（小端）转int型
	 */
	private int byteArrayToInt(byte[] b) {
		// b[0] is the lowest byte, because b[3-i] is shifted by (3-i)*8; {0x10,0x02,0,0} gives
		// 0x0210 = 528. Only the first four bytes are read.
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[3 - i] & 0xFF) << shift;// 往高位游
		}
		return value;
	}

	/**
	 * Reads exactly iLen bytes, one at a time, into retData._bData from index 0 and returns iLen.
	 * It returns -1 as soon as the stream ends, and the buffer must hold iLen bytes. With iLen 0
	 * it returns 0 and sets _iLength to 0.
	 */
	private int SocketReadAll(InputStream inDataStream, int iLen,
			RetbyteArrayParam retData) throws IOException {
		int iTotal = 0;
		byte[] readData = new byte[1];
		for (iTotal = 0; iTotal < iLen; iTotal++) {
			if (inDataStream.read(readData) > 0) {
				retData._bData[iTotal] = readData[0];
			} else { // socket 读取失败，退出
				return -1;
			}
		}
		retData._iLength = iTotal;
		return retData._iLength;
	}

	/**
	 * Same contract as SocketReadAll, but reads in chunks of at most 5120 bytes and accepts short
	 * reads. iTotal advances by what actually arrived, so 12000 bytes take at least three reads.
	 */
	private int SocketReadAllEx(InputStream inDataStream, int iLen,
			RetbyteArrayParam retData) throws IOException {
		int iTotal = 0;
		for (iTotal = 0; iTotal < iLen;) {
			int iTmpLen = iLen - iTotal >= 1024 * 5 ? 1024 * 5 : iLen - iTotal;
			int iRetLen = 0;
			byte[] readData = new byte[iTmpLen];
			iRetLen = inDataStream.read(readData);
			if (iRetLen > 0) {
				System.arraycopy(readData, 0, retData._bData, iTotal, iRetLen);
			} else { // socket 读取失败，退出
				return -1;
			}
			iTotal += iRetLen;
		}
		retData._iLength = iTotal;
		return retData._iLength;
	}

	/**
	 * Serves one byte per call from a bufSize-byte window in retBuf. When retPos has run off
	 * either end, it refills the whole window with exactly bufSize new bytes and restarts at 0.
	 * Returns 0 with the byte in cParam._cParam, or -1 if the refill falls short or throws.
	 */
	private int GetCharData(InputStream inDataStream, RetbyteArrayParam retBuf,
			int bufSize, RetParam retPos, RetParam cParam) {
		int iRet = 0;
		int ret = 0;

		if (retPos._iParam >= bufSize || retPos._iParam < 0) {
			try {
				ret = SocketReadAll(inDataStream, bufSize, retBuf);
				if (ret != bufSize) {
					return -1;
				}
				retBuf._iLength = ret;
				if (ret != bufSize)
					return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			retPos._iParam = 0;
		}
		cParam._cParam = retBuf._bData[retPos._iParam];
		retPos._iParam++;
		return iRet;
	}

	// 搜索并接整帧同步头8个字节，并把同步头返回到缓冲中
	private int RecvFrameTSyncHeader(InputStream inDataStream,
			RetbyteArrayParam retData, RetParam retLen) {
		// 当前未找到匹配的同步头
		RetbyteArrayParam retTmpData = new RetbyteArrayParam(128);
		// Fast path: if the next 8 bytes are the marker, only they go into retData and retLen is
		// 8. Otherwise 56 more bytes complete a 64-byte window. The scan starts at its first byte,
		// so a marker beginning inside the first 8 bytes is still found.
		int ret = 0;
		try {
			ret = SocketReadAll(inDataStream, 8, retTmpData);
			if (ret < 8) {
				return -1;
			}
			if (retTmpData._bData[0] == this.syncheader[0]
					&& retTmpData._bData[1] == this.syncheader[1]
					&& retTmpData._bData[2] == this.syncheader[2]
					&& retTmpData._bData[3] == this.syncheader[3]
					&& retTmpData._bData[4] == this.syncheader[4]
					&& retTmpData._bData[5] == this.syncheader[5]
					&& retTmpData._bData[6] == this.syncheader[6]
					&& retTmpData._bData[7] == this.syncheader[7]) {
				System.arraycopy(retTmpData._bData, 0, retData._bData, 0,
						retTmpData._iLength); // 刚好是同步头
				retLen._iParam = retTmpData._iLength;
				return 0;
			}
			byte[] buf = new byte[64];
			System.arraycopy(retTmpData._bData, 0, buf, 0,
					retTmpData._iLength);
			ret = SocketReadAll(inDataStream, 64 - 8, retTmpData);
			if (ret != 64 - 8) {
				return -1;
			}
			System.arraycopy(retTmpData._bData, 0, buf, 8,
					retTmpData._iLength);
			RetbyteArrayParam retBuf = new RetbyteArrayParam(128);
			RetParam retPos = new RetParam();
			RetParam cParam = new RetParam();

			retPos._iParam = 0;
			System
					.arraycopy(buf, 0, retBuf._bData, 0,
							retTmpData._iLength + 8);

			// Matches the marker one byte at a time; after a mismatch the scan resumes with the
			// following byte. The window refills through GetCharData, so a marker may span two
			// windows.
			while (true) {
				ret = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
				if (ret != 0)
					break;
				if (cParam._cParam != this.syncheader[0])
					continue;
				ret = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
				if (ret != 0)
					break;
				if (cParam._cParam != this.syncheader[1])
					continue;
				ret = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
				if (ret != 0)
					break;
				if (cParam._cParam != this.syncheader[2])
					continue;
				ret = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
				if (ret != 0)
					break;
				if (cParam._cParam != this.syncheader[3])
					continue;
				ret = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
				if (ret != 0)
					break;
				if (cParam._cParam != this.syncheader[4])
					continue;
				ret = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
				if (ret != 0)
					break;
				if (cParam._cParam != this.syncheader[5])
					continue;
				ret = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
				if (ret != 0)
					break;
				if (cParam._cParam != this.syncheader[6])
					continue;
				ret = GetCharData(inDataStream, retBuf, 64, retPos, cParam);
				if (ret != 0)
					break;
				if (cParam._cParam != this.syncheader[7])
					continue;
				// Bytes already read into the window after the marker belong to the frame and are
				// kept. A marker ending at window offset 18 leaves 46 bytes, so retData gets 8 +
				// 46 = 54 bytes and retLen is 54.
				retLen._iParam = 64 - retPos._iParam + 8;
				System.arraycopy(this.syncheader, 0, retData._bData, 0, 8);
				System.arraycopy(retBuf._bData, retPos._iParam, retData._bData,
						8, 64 - retPos._iParam);
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// Reached only when a window refill fails during the scan.
		return -1;
	}

	/**
	 * Returns the external storage root path, or null when storage is not mounted.
	 */
	public String getSDPath() { // 获取根目录
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir == null ? null : sdDir.toString(); // null: no storage mounted
	}

	/**
	 * Rounds up to a multiple of 4: 0 stays 0, 5 becomes 8 and 8 stays 8.
	 */
	private int ALIGN_32BITS(int x) {
		return ((((x) + 3) / 4) * 4);
	}

	/**
	 * Returns the line of the innermost recorded stack frame, or -1 when the trace is empty.
	 */
	public static int getLineNumber(Exception ex) {
		StackTraceElement[] trace = ex.getStackTrace();
		if (trace == null || trace.length == 0) {
			return -1;
		}
		return trace[0].getLineNumber();
	}

	@Override
	public void run() {
		InputStream inDataStream = null;
		try {
			int iRet;
			inDataStream = _httpSocket.getInputStream();// 获取数据流
			// Both 512 KB buffers are reused for every frame. retData holds the whole frame from
			// the marker on, and retTmpData takes each extra read before it is appended.
			RetbyteArrayParam retData = new RetbyteArrayParam(512 * 1024);
			RetbyteArrayParam retHeadData = new RetbyteArrayParam(1024);
			RetParam retLen = new RetParam();
			RetbyteArrayParam retTmpData = new RetbyteArrayParam(512 * 1024);
			while (_bRunningFlag == true) {
				iRet = RecvFrameTSyncHeader(inDataStream, retData, retLen); // 接收同步头
				if (iRet != 0) // 判断接收同步头错误或者断线退出
				{
					if (_funCallback != null) {
						_funCallback.OnDataCallback(retData._bData, 0,
								retHeadData._bData, 0, DataCallBack.READ_SYNHEAD_ERROR, 0, false);
					}
					break;
				}
				retData._iLength = retLen._iParam;
				if (retLen._iParam < 12) // 已读数据不足12字节，不包含一帧的总长度和标志位，需要补读
				{
					// Reads only the bytes missing up to offset 12; for example, 4 when the marker
					// ended a window and retLen was 8.
					int iLen = 12 - retLen._iParam;
					iRet = SocketReadAll(inDataStream, iLen, retTmpData);
					if (iRet != iLen) // 判断接收同步头错误或者断线退出
					{
						if (_funCallback != null) {
							_funCallback.OnDataCallback(retData._bData, 0,
									retHeadData._bData, 0, DataCallBack.SOCKET_READ_ERROR, 0, false);
						}
						break;
					}
					System.arraycopy(retTmpData._bData, 0, retData._bData, retData._iLength, retTmpData._iLength);
					retData._iLength +=retTmpData._iLength;
				}
				byte[] bTmpArray = new byte[4];
				System.arraycopy(retData._bData, 8, bTmpArray, 0, 4);
				// This is the total frame length counted from the first marker byte, so the part
				// still missing is this length minus what is buffered. A length no larger than the
				// bytes already held is rejected, for example 40 when 54 are buffered, and so is
				// any length over the 512 KB buffer.
				int sliceLen = byteArrayToInt(bTmpArray);
				int iLen = sliceLen - retData._iLength;// 补差帧长度
				if (iLen <= 0 || sliceLen > retData._bData.length) { // 当前获取的帧数据非帧结构
					if (_funCallback != null) {
						_funCallback.OnDataCallback(retData._bData, 0,
								retHeadData._bData, 0, DataCallBack.PACKET_SIZE_ERROR, 0, false);
					}
					break;
				}
				// 预防长度过大，数据量大
				iRet = SocketReadAllEx(inDataStream, iLen, retTmpData);
				if (iRet != iLen) // 判断接收帧错误或者断线退出
				{
					if (_funCallback != null) {
						_funCallback.OnDataCallback(retData._bData, 0,
								retHeadData._bData, 0, DataCallBack.SOCKET_READ_ERROR, 0, false);
					}
					break;
				}
				System.arraycopy(retTmpData._bData, 0, retData._bData, retData._iLength, retTmpData._iLength);
				retData._iLength +=retTmpData._iLength;

				int iFrameDataBits = 0;
				int iDataPos = 0;
				int iTotal = 0;
				// Header Info
				int ByteIndex = 0;
				int HeadID = 0;
				int MediaTime_s = 0;
				int MediaTime_ms = 0;
				// Media Info
				int Signalbit = 0;
				int iStreamtype_ = 0;
				int iHeadLen = 0;
				int iMediaLen = 0;
				// Alarm Info
				int iAlarmTime = 0;
				byte[] bArrayText = new byte[4];
				// Data Info
				byte[] bArrayHeadData = null;
				byte[] bArrayMediaData;

				System.arraycopy(retData._bData, 8, bTmpArray, 0, 4);
				iTotal = byteArrayToInt(bTmpArray);
				System.arraycopy(retData._bData, 12, bTmpArray, 0, 4);
				iFrameDataBits = byteArrayToInt(bTmpArray);
				String.format(
						"Frame total length=%d, iFrameDataBits=0x%08x\r\n",
						iTotal, iFrameDataBits);
				// Fixed offsets: 8 is the total length, 12 the flag word, and optional blocks
				// start at 32. The header-info block (flag bit 0) holds nine little-endian words
				// at offsets 36 to 68 and spans 72 bytes, moving iDataPos to 104.
				iDataPos = 32; // 记录下一包数据起始位置
				if ((iFrameDataBits & 1) == 1) {// 判断帧头是否存在
					System.arraycopy(retData._bData, iDataPos + 4, bTmpArray, 0,
							4);
					ByteIndex = byteArrayToInt(bTmpArray);
					System.arraycopy(retData._bData, iDataPos + 8, bTmpArray, 0,
							4);
					HeadID = byteArrayToInt(bTmpArray);
					System.arraycopy(retData._bData, iDataPos + 12, bTmpArray,
							0, 4);
					MediaTime_s = byteArrayToInt(bTmpArray);
					System.arraycopy(retData._bData, iDataPos + 16, bTmpArray,
							0, 4);
					MediaTime_ms = byteArrayToInt(bTmpArray);

					System.arraycopy(retData._bData, iDataPos + 20, bTmpArray,
							0, 4);
					Signalbit = byteArrayToInt(bTmpArray);
					System.arraycopy(retData._bData, iDataPos + 24, bTmpArray,
							0, 4);
					int iAVID_ = byteArrayToInt(bTmpArray);
					System.arraycopy(retData._bData, iDataPos + 28, bTmpArray,
							0, 4);
					iStreamtype_ = byteArrayToInt(bTmpArray);
					System.arraycopy(retData._bData, iDataPos + 32, bTmpArray,
							0, 4);
					iHeadLen = byteArrayToInt(bTmpArray);
					System.arraycopy(retData._bData, iDataPos + 36, bTmpArray,
							0, 4);
					iMediaLen = byteArrayToInt(bTmpArray);

					iDataPos += 72;
					String
							.format(
									"ByteIndex=%d, HeadID=%d, MediaTime_s=%d, MediaTime_ms=%d\r\n"
											+ "iFrameDataBits=0x%08x, Signalbit=0x%08x, iAVID_=%d, iStreamtype_=%d, iHeadLen=%d, iMediaLen=%d\r\n",
									ByteIndex, HeadID, MediaTime_s,
									MediaTime_ms, iFrameDataBits, Signalbit,
									iAVID_, iStreamtype_, iHeadLen, iMediaLen);
				}
				// Alarm Info Get Procedure
				if ((iFrameDataBits & (1 << 1)) == (1 << 1)) {// 判断告警信息是否存在
					// The alarm block is read at iDataPos+8 and +12 but does not move iDataPos, so
					// payload offsets are the same whether flag bit 1 is set or not.
					System.arraycopy(retData._bData, iDataPos + 8, bTmpArray, 0,
							4);
					iAlarmTime = byteArrayToInt(bTmpArray);
					System.arraycopy(retData._bData, iDataPos + 8 + 4,
							bArrayText, 0, 4);
					String.format("iAlarmTime=%d, AlarmText=%s\r\n", iAlarmTime,
							bArrayText.toString());
				}
				// Media Data Get Procedure
				if (iHeadLen < 0 || iMediaLen < 0
						|| (long) iDataPos + (((long) iHeadLen + 3) / 4) * 4
								+ (long) iMediaLen > retData._iLength) { // 帧内长度超出帧数据范围
					if (_funCallback != null) {
						_funCallback.OnDataCallback(retData._bData, 0,
								retHeadData._bData, 0, DataCallBack.PACKET_SIZE_ERROR, 0, false);
					}
					break;
				}
				// The check above uses long arithmetic so large lengths cannot wrap. Head bytes
				// start at iDataPos, and media bytes start after the head length rounded up to 4;
				// with iHeadLen 5, media starts at 104 + 8 = 112. If flag bit 0 is clear, both
				// lengths stay 0, giving an empty media array and a null head array.
				if (iHeadLen != 0) {
					bArrayHeadData = new byte[iHeadLen];
					System.arraycopy(retData._bData, iDataPos,
							bArrayHeadData, 0, iHeadLen);
				}
				bArrayMediaData = new byte[iMediaLen];
				System.arraycopy(retData._bData, iDataPos+ALIGN_32BITS(iHeadLen), bArrayMediaData,
						0, iMediaLen);

				// bArrayHeadData and bArrayMediaData are fresh copies, so the callback may keep
				// them while retData is reused for the next frame.
				if (_funCallback != null) {
					Boolean bIsKey = false;
					// A Signalbit of 0x04 or 0x06 marks a key frame; 0x03 does not.
					if ((Signalbit & _iKeyframeBit) == _iKeyframeBit) {
						bIsKey = true;
					}
					_funCallback.OnDataCallback(bArrayMediaData, iMediaLen,
							bArrayHeadData, iHeadLen, DataCallBack.DATA_CALLBACK_OK, iStreamtype_, bIsKey);
				}
				// An interrupt during this sleep ends the loop without any callback.
				Thread.sleep(1);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// A read that throws, such as on a closed socket, is reported as SOCKET_READ_ERROR
			// with empty arrays.
			e.printStackTrace();
			if (_funCallback != null) // 读数据时断线
				_funCallback.OnDataCallback(new byte[0], 0, new byte[0], 0, DataCallBack.SOCKET_READ_ERROR, 0, false);
		} catch (Exception e) {
			// Any other exception is reported as PACKET_SIZE_ERROR with empty arrays.
			e.printStackTrace();
			if (_funCallback != null) // 帧数据出错
				_funCallback.OnDataCallback(new byte[0], 0, new byte[0], 0, DataCallBack.PACKET_SIZE_ERROR, 0, false);
		}
		Log.e(TAG, "StreamReceiver run end");
	}
}
