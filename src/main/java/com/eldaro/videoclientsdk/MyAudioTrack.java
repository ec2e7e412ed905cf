/*
 * Streams raw PCM to a music-stream AudioTrack: init() builds and starts it, playAudioTrack()
 * feeds it and release() frees it; writes outside that span are dropped.
 */
package com.eldaro.videoclientsdk;

import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays PCM through an android.media.AudioTrack in stream mode. */
public class MyAudioTrack {
	private final int _sampleRate, _channel, _format;
	private AudioTrack _audioTrack = null;

	public MyAudioTrack(int sampleRate, int channel, int format) {
		_sampleRate = sampleRate;
		_channel = channel;
		_format = format;
	}

	public void init() {
		int size = AudioTrack.getMinBufferSize(_sampleRate, _channel, _format);
		// The buffer is the platform minimum but never under 4096 bytes, so a negative error from
		// getMinBufferSize also ends up as 4096.
		_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, _sampleRate, _channel, _format, Math.max(size, 4096), AudioTrack.MODE_STREAM);
		_audioTrack.play();
	}

	public void playAudioTrack(byte[] data, int offset, int length) {
		if (_audioTrack != null)
			_audioTrack.write(data, offset, length);
	}

	public void release() {
		if (_audioTrack != null) {
			_audioTrack.stop();
			_audioTrack.release();
			_audioTrack = null;
		}
	}
}
