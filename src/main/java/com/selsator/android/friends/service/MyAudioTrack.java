/*
 * Streams a file to an AudioTrack as 16-bit PCM on a new thread for each play call. play and stop
 * share two fields under the instance lock: current marks the latest call, and audioTrack is the
 * track still allowed to write. stop clears both, so the running thread leaves its write loop and
 * releases its own track in finally. A thread whose call was superseded before its track was ready
 * exits without playing.
 */
package com.selsator.android.friends.service;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a clip that MediaPlayer cannot open as 16-bit PCM through AudioTrack, on its own thread.
 * A WAV header, when present, gives the rate and channels; raw data is taken as 8000 Hz mono,
 * the recorder's rate.
 */
public class MyAudioTrack {

	private static final int DEFAULT_RATE = 8000;

	private Context context;
	private volatile AudioTrack audioTrack;
	private Object current;

	public MyAudioTrack(Context context) {
		this.context = context;
	}

	public void play(final File file) {
		stop();
		final Object token = new Object();
		synchronized (this) {
			current = token;
		}
		new Thread() {
			@Override
			public void run() {
				DataInputStream in = null;
				AudioTrack track = null;
				try {
					in = new DataInputStream(new FileInputStream(file));
					int rate = DEFAULT_RATE;
					int channels = 1;
					byte[] header = new byte[44];
					// Reads up to 44 bytes; a shorter read or no RIFF tag means raw PCM, and those
					// leading bytes are then written as audio below rather than skipped.
					int headerLength = in.read(header);
					boolean wav = headerLength == 44 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F'
							&& header[3] == 'F';
					if (wav) {
						// Little-endian fields of the 44-byte header: channels at offset 22 and
						// sample rate at 24, e.g. bytes 40 1F 00 00 give 8000.
						channels = (header[22] & 0xff) | ((header[23] & 0xff) << 8);
						rate = (header[24] & 0xff) | ((header[25] & 0xff) << 8) | ((header[26] & 0xff) << 16)
								| ((header[27] & 0xff) << 24);
					}
					int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
					int bufferSize = AudioTrack.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
					if (bufferSize <= 0) {
						bufferSize = 4096;
					}
					track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
					// Checked after the slow setup: if stop or a newer play ran meanwhile, the
					// token differs and this thread quits, with finally releasing the unused
					// track.
					synchronized (MyAudioTrack.this) {
						if (current != token) {
							return;
						}
						audioTrack = track;
					}
					track.play();
					if (!wav && headerLength > 0) {
						track.write(header, 0, headerLength);
					}
					byte[] buffer = new byte[bufferSize];
					int n;
					while (audioTrack == track && (n = in.read(buffer)) > 0) {
						track.write(buffer, 0, n);
					}
				} catch (Exception e) {
					Log.e("MyAudioTrack", "play failed: " + e.getMessage());
				} finally {
					if (track != null) {
						try {
							track.stop();
						} catch (IllegalStateException e) {
						}
						track.release();
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Ends the clip being played; its thread releases the track.
	 */
	public void stop() {
		synchronized (this) {
			current = null;
			audioTrack = null;
		}
	}
}
