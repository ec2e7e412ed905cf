/*
 * Captures mono 16-bit PCM from the microphone with AudioRecord and encodes it to AAC-LC with a
 * MediaCodec encoder. Each encoded frame goes as a framed packet onto MyMUServer's static audio
 * queue. Init builds the recorder and codec. Start re-runs Init, starts both and spawns a worker
 * thread, which after a two-second pause loops: it fills codec input buffers with PCM and drains
 * output buffers into packets. Stop clears _bStart and waits briefly for the worker's end flag. It
 * then stops, releases and nulls both objects, so the next Start builds a fresh pair.
 */
package com.garlafen.cameraencsdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public class HwAudioEncoder {
	byte[] m_info = null;
	private byte[] yuv420 = null;
	private boolean _bStart = false;
	private final String TAG = "AvcEncoder";

	private AudioRecord mAudioRecord = null;
	private MediaCodec mMediaCodec = null;
	private int bufferSize = 0;
	private MediaFormat mMediaFormat;
	private int _miSamplingRate = 0;
	private int _miBitRate = 0;
	/**
	 * Cleared just before the worker starts and set when its loop ends; Stop polls it before
	 * touching the codec.
	 */
	private boolean _mbEndFlag = false;
	Thread mThread = null;
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private ByteBuffer mBuffer = null;

	public HwAudioEncoder(int samplingRate, int bitRate) {
		_miSamplingRate = samplingRate;
		_miBitRate = bitRate;
		Init();
	}

	/**
	 * Returns at once while either object exists, so the call from the constructor and the one
	 * from Start do not build a second pair.
	 */
	private void Init() {
		try {
			if ((mMediaCodec != null) || (mAudioRecord != null)) {
				return;
			}

			// The doubled minimum is the recorder buffer, the codec's maximum input size and the
			// read length; e.g. a minimum of 1280 bytes gives 2560 for all three.
			bufferSize = 2 * AudioRecord.getMinBufferSize(_miSamplingRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, _miSamplingRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			mMediaCodec = MediaCodec
					.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			MediaFormat format = new MediaFormat();
			format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, _miBitRate);
			format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
			format.setInteger(MediaFormat.KEY_SAMPLE_RATE, _miSamplingRate);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);

			mMediaCodec.configure(format, null, null,
	                MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (IOException e) {
			// the checked exception is passed on unchanged without declaring it
			throw HwAudioEncoder.<RuntimeException>rethrow(e);
		}
	}

	public int Start() {
		int iRet = 0;
		// Returns -301 below JELLY_BEAN, -1 when already started, 0 otherwise.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			iRet = -301;
		} else {
			if (_bStart) {
				iRet = -1;
			} else {
				Init();
				mAudioRecord.startRecording();
				mMediaCodec.start();
				_bStart = true; // only once both have started: if one throws, Start can be tried again

				mThread = new Thread(new Runnable() {
					@Override
					public void run() {

						ByteBuffer[] codecInputBuffers = null;
						ByteBuffer[] codecOutputBuffers = null;

						boolean bInit = false;
						// When an interrupt lands inside a sleep, the exception clears the
						// interrupt flag, so the _bStart check is what ends the loop then.
						while (!Thread.interrupted() && _bStart) {
							if (!bInit) {
								bInit = true;
								try {
									Thread.sleep(2000);
								} catch (Exception e) {
									e.printStackTrace();
									continue;
								}
							}

							try {
								// encoding
								int inputBufferIndex = mMediaCodec
										.dequeueInputBuffer(100);

								if (inputBufferIndex >= 0) {
									// Input buffers are fetched again for each index; output
									// buffers are cached and refetched only on
									// INFO_OUTPUT_BUFFERS_CHANGED.
									codecInputBuffers = mMediaCodec
											.getInputBuffers();

									codecInputBuffers[inputBufferIndex].clear();

									// PCM is read straight into the codec buffer; on the two error
									// codes nothing is queued for this index.
									int len = mAudioRecord.read(
											codecInputBuffers[inputBufferIndex],
											bufferSize);
									if (len == AudioRecord.ERROR_INVALID_OPERATION || len == AudioRecord.ERROR_BAD_VALUE) {
										Log.e(TAG, "An error occured with the AudioRecord API !");
									} else {

										// The codec gets microseconds from nanoTime, while the
										// packet header below carries wall-clock milliseconds.
										mMediaCodec
												.queueInputBuffer(
														inputBufferIndex,
														0,
														len,
														System.nanoTime() / 1000,
                                                        0);
									}
								}

								int outputBufferIndex = mMediaCodec
										.dequeueOutputBuffer(mBufferInfo, 100);

								if (outputBufferIndex >= 0) {

									if (codecOutputBuffers == null) {
										codecOutputBuffers = mMediaCodec
												.getOutputBuffers();
									}

									mBuffer = codecOutputBuffers[outputBufferIndex];
									mBuffer.position(0);

									byte[] outData = new byte[mBufferInfo.size];
									if (outData == null) {
										mMediaCodec.releaseOutputBuffer(
												outputBufferIndex, false);
										continue;
									}
									mBuffer.get(outData);

									// MyMUServer.ParseAudioData reads the header as 8, 4 and 4
									// bytes before the payload, so with those sizes a 200-byte
									// frame becomes a 216-byte packet; the type field is written
									// as 8.
									byte[] byteTimeStamp = ByteArrayAndLong
											.LongtobyteArray(System
													.currentTimeMillis());
									byte[] byteType = ByteArrayAndInt
											.InttobyteArray(8);
									byte[] byteLen = ByteArrayAndInt
											.InttobyteArray(outData.length);

									int iSendLen = byteTimeStamp.length
											+ byteType.length + byteLen.length
											+ outData.length;
									byte sendByte[] = new byte[iSendLen];

									int iPos = 0;
									System.arraycopy(byteTimeStamp, 0, sendByte, iPos,
                                            byteTimeStamp.length);
									iPos += byteTimeStamp.length;

									System.arraycopy(byteType, 0, sendByte, iPos, byteType.length);
									iPos += byteType.length;

									System.arraycopy(byteLen, 0, sendByte, iPos, byteLen.length);
									iPos += byteLen.length;

									System.arraycopy(outData, 0, sendByte, iPos, outData.length);

                                    // Once more than 50 packets wait, the whole queue is dropped
                                    // before adding, so 51 waiting packets become 1.
                                    MyMUServer.AudioQueuelock.lock();
                                    if ((MyMUServer._mAudioQueue.size()) > 50) {
                                        MyMUServer._mAudioQueue.clear();
                                    }
                                    MyMUServer._mAudioQueue.add(sendByte);
                                    MyMUServer.AudioQueuelock.unlock();

									// Released only after its bytes were copied into outData,
									// since the codec may reuse the buffer afterwards.
									mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);

									try {
										Thread.sleep(1);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
									codecOutputBuffers = mMediaCodec
											.getOutputBuffers();
								} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
									// Subsequent data will conform to new
									// format.
									mMediaFormat = mMediaCodec
											.getOutputFormat();
									Log.i(TAG, mMediaFormat.toString());
								} else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
									Log.v(TAG, "No buffer available...");
								} else {
									Log.e(TAG,
											"Message: " + outputBufferIndex);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						_mbEndFlag = true;
					}
				});

				// Cleared before the thread starts so Stop never sees the flag left by an earlier
				// worker.
				_mbEndFlag = false;
				mThread.start();
			}
		}

		return iRet;
	}

	public void Stop() {
		if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) && (_bStart)) {
			_bStart = false;
			mThread.interrupt();

			int iCnt = 0;
			try {
				// Waits at most about 600 ms (six 100 ms sleeps), then stops the codec and
				// recorder whether or not the worker has ended.
				while (!_mbEndFlag) {
					Thread.sleep(100);

					iCnt++;
					if (iCnt > 5) {
						break;
					}
				}
				mMediaCodec.stop();
				mAudioRecord.stop();

				mMediaCodec.release();
				mAudioRecord.release();

				mMediaCodec = null;
				mAudioRecord = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * T is inferred as RuntimeException at the call site and the cast is erased, so the original
	 * exception is thrown as is; the return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
