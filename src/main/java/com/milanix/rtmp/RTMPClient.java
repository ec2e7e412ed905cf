/*
 * Streams audio and video to an RTMP server through the native wrapper, with capture threads as
 * producers and one worker thread as consumer. sendAudio and sendVideo copy each buffer into an
 * AVPacket and offer it to a bounded queue. The worker that start() launches takes packets in
 * order and forwards them to RTMPJni. The first video packet goes to setHeader along with the
 * audio settings from the constructor. stop() closes the connection and wakes the worker so it can
 * exit. Two AVStatistic objects count packets queued and packets actually sent.
 */
package com.milanix.rtmp;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class RTMPClient {
	private static final String TAG = "RTMPClient";
	/**
	 * Holds the AAC settings from the constructor; only profile, frequence and channel are passed
	 * on, to setHeader.
	 */
	private class AudioConfig {
		public int bitsPerSample, frequence, channel;
		public int profile;
	}
	/**
	 * Capacity is 1000 packets; offer() returns false and the packet is dropped once the queue is
	 * full, so producers never block.
	 */
	private final LinkedBlockingQueue<AVPacket> mPackets = new LinkedBlockingQueue<AVPacket>(1000);
	private final AudioConfig mAudioConfig = new AudioConfig();
	/**
	 * Counts what producers queued; getAVStatistic does not read it.
	 */
	private final AVStatistic mAVStatistic = new AVStatistic();
	/**
	 * Counts only packets the native layer accepted with a return of 0, updated on the worker
	 * thread.
	 */
	private final AVStatistic mAVSends = new AVStatistic();
	private Thread mRTMPThread;

	private Runnable mRTMPRunnable = new Runnable() {
		@Override
		public void run() {
			long count = 0;
			AVPacket pkt;
			// the first video packet carries the stream header
			boolean firstPacket = true;

			while (mRunning) {
				// ret stays -1 for a packet that is not sent, such as the NOTIFY wakeup or audio
				// taken before the header. Such packets take the error-log branch and are left out
				// of mAVSends.
				int ret = -1;
				try {
					pkt = mPackets.take();
					if (AVPacket.VIDEO == pkt.type) {
						if (!firstPacket) {
							// Microseconds become milliseconds by integer division, for example
							// 1,500,000 us becomes 1500 ms, passed as both presentation time and
							// timestamp.
							ret = mRTMP.sendVideo(pkt.data, pkt.presentationTimeUs / 1000, pkt.presentationTimeUs / 1000);
						} else {
							// The first video packet is not sent as media; its bytes plus the
							// stored audio profile, frequency and channel go to setHeader.
							ret = mRTMP.setHeader(pkt.data, mAudioConfig.profile, mAudioConfig.frequence, mAudioConfig.channel);
							firstPacket = false;
						}
					} else if (AVPacket.AUDIO == pkt.type && !firstPacket) {
						ret = mRTMP.sendAudio(pkt.data, pkt.presentationTimeUs / 1000, pkt.presentationTimeUs / 1000);
					}

					// Logs the backlog on the 1st, 51st, 101st... loop pass, since count starts at
					// 0.
					if (count % 50 == 0) {
						Log.d(TAG, "packet unsend: " + mPackets.size());
					}
					++count;
					if (ret != 0) {
						Log.e(TAG, "ActivityCamera RTMP Packet send error: " + ret);
					} else {
						if (AVPacket.VIDEO == pkt.type) {
							mAVSends.video_packets += 1;
							mAVSends.video_bytes += pkt.bytes;
							mAVSends.video_presentationTimeUs = pkt.presentationTimeUs;
						} else if (AVPacket.AUDIO == pkt.type) {
							mAVSends.audio_packets += 1;
							mAVSends.audio_bytes += pkt.bytes;
							mAVSends.audio_presentationTimeUs = pkt.presentationTimeUs;
						}
					}
				} catch (InterruptedException e) {
					Log.e(TAG, "ActivityCamera rtmp thread dequeue packet error: " + e.toString());
				}
			}
		}
	};
	/**
	 * Set true in start() before the thread exists and false in stop() before the wakeup packet,
	 * so the worker exits after taking that packet.
	 */
	private boolean mRunning = false;
	private final RTMPJni mRTMP = new RTMPJni();

	public RTMPClient(int profile, int aacFrequence, int aacChannel) {
		mAudioConfig.profile = profile;
		mAudioConfig.channel = aacChannel;
		mAudioConfig.frequence = aacFrequence;
	}
	
	/**
	 * Returns the code from open(); only on 0 is the leftover backlog cleared and a new worker
	 * started, so a failed open leaves no thread running.
	 */
	public int start(String url) {
		int r = mRTMP.open(url);
		if (r == 0) {
			mPackets.clear();
			mRunning = true;

			assert(mRTMPThread == null);
			mRTMPThread = new Thread(mRTMPRunnable);
			mRTMPThread.start();
		}

		return r;
	}
	
	/**
	 * Always returns 0; an interrupt while joining is swallowed and mRTMPThread then stays set.
	 */
	public int stop() {
		mRTMP.close();
		try {
			if (mRTMPThread != null) {
				mRunning = false;
				// Wakes a worker blocked in take(); the NOTIFY packet carries no data and is never
				// sent.
				mPackets.offer(new AVPacket(null, 0, AVPacket.NOTIFY));
				mRTMPThread.join();
				mRTMPThread = null;
			}
		} catch (InterruptedException e) {
		}
		return 0;
	}
	
	/**
	 * Counts are updated before the offer, so a packet dropped on a full queue still counts as
	 * queued. Reading remaining() here must come first, because the AVPacket copy advances bb to
	 * its limit.
	 */
	public void sendAudio(ByteBuffer bb, long presentationTimeUs) {
		mAVStatistic.audio_packets += 1;
		mAVStatistic.audio_bytes += bb.remaining();
		mAVStatistic.audio_presentationTimeUs = presentationTimeUs;

		mPackets.offer(new AVPacket(bb, presentationTimeUs, AVPacket.AUDIO));
	}
	
	public void sendVideo(ByteBuffer bb, long presentationTimeUs) {
		mAVStatistic.video_packets += 1;
		mAVStatistic.video_bytes += bb.remaining();
		mAVStatistic.video_presentationTimeUs = presentationTimeUs;

		mPackets.offer(new AVPacket(bb, presentationTimeUs, AVPacket.VIDEO));
	}

	public static class AVStatistic {
		public long video_bytes = 0, video_packets = 0, video_presentationTimeUs = 0,
			audio_bytes = 0, audio_packets = 0, audio_presentationTimeUs = 0,
			packets_unsend;
	}

	/**
	 * Copies sent totals and the current queue length into the caller's object; the queued-side
	 * counters are not reported.
	 */
	public void getAVStatistic(AVStatistic statistic) {
		mAVSends.packets_unsend = mPackets.size();

		statistic.audio_bytes = mAVSends.audio_bytes;
		statistic.audio_packets = mAVSends.audio_packets;
		statistic.audio_presentationTimeUs = mAVSends.audio_presentationTimeUs;

		statistic.video_bytes = mAVSends.video_bytes;
		statistic.video_packets = mAVSends.video_packets;
		statistic.video_presentationTimeUs = mAVSends.video_presentationTimeUs;

		statistic.packets_unsend = mAVSends.packets_unsend;
	}

	/**
	 * A copied media unit tagged NOTIFY, AUDIO or VIDEO; bytes is the copied length and stays 0
	 * when no buffer is given.
	 */
	private static class AVPacket {
		public final static int NOTIFY = 0;
		public final static int AUDIO = 1;
		public final static int VIDEO = 2;
	
		private ByteBuffer data;
		private long presentationTimeUs;
		private int type;
		private int bytes;
		
		public AVPacket(ByteBuffer bb, long presentationTimeUs, int type) {
			if (bb != null) {
				bytes = bb.remaining();
				data = ByteBuffer.allocateDirect(bytes);
				// Copies bb's remaining bytes into a new direct buffer of exactly that size, for
				// example 4096 remaining gives a 4096-byte buffer. The position is reset to 0 so
				// the native side reads from the start.
				data.put(bb);
				((Buffer) data).position(0);
			}

			this.presentationTimeUs = presentationTimeUs;
			this.type = type;
		}
	}
}
