/*
 * Plays short sounds through a SoundPool on the music stream. Callers register a sample under
 * their own key, such as SOUND_SEND_MESSAGE, and soundMap maps that key to the id SoundPool
 * returns. Playing looks up the pool id, hands the activity's volume keys to the music stream, and
 * turns the stream volume into a 0 to 1 level.
 */
package com.selsator.android.media;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;

import com.selsator.ui.utils.ContextProvider;

import java.util.HashMap;
import java.util.Map;

public class AudioManager implements com.selsator.media.AudioManager, ContextProvider {

	public static final int SOUND_SEND_MESSAGE = 0x00;
	public static final int SOUND_RECEIVE_MESSAGE = 0x01;

	/**
	 * This is the number of samples that can play at once when the caller gives no count.
	 */
	private static final int DEFAULT_MAX_STREAMS = 0x05;

	private Context context;
	private android.media.AudioManager sysAM;
	private SoundPool soundPool;

	/**
	 * The keys are caller-chosen sound keys and the values are SoundPool sample ids.
	 */
	private Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	public AudioManager(Context context, int maxStreams) {
		this.context = context;

		sysAM = (android.media.AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		soundPool = new SoundPool(maxStreams, android.media.AudioManager.STREAM_MUSIC, 0);
	}

	public AudioManager(Context context) {
		this(context, DEFAULT_MAX_STREAMS);
	}

	public android.media.AudioManager getSystemAudioManager() {
		return sysAM;
	}

	public void registerSound(int soundId, int soundRes) {
		// SoundPool loads asynchronously, so this id exists before the sample is ready.
		// Registering the same key again overwrites its mapping.
		int id = soundPool.load(context, soundRes, 1);
		soundMap.put(soundId, id);
	}

	public int getSysVolume() {
		return sysAM.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
	}

	@Override
	public void playSound(Activity activity, int soundId) {
		// Uses the current music stream volume, so playback follows the system setting.
		playSound(activity, soundId, getSysVolume());
	}

	@Override
	public void playSound(Activity activity, int soundId, int volume) {
		// An unregistered key gives null here, and unboxing it throws NullPointerException.
		int id = soundMap.get(Integer.valueOf(soundId));
		activity.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		// SoundPool expects a fraction, so scale the stream volume by the stream maximum.
		float level = volume / (float) sysAM.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		// Example: volume 7 with a stream maximum of 15 gives a level of about 0.467 on both
		// channels. The call uses priority 1, no loop and normal rate.
		soundPool.play(id, level, level, 1, 0, 1.0f);
	}

	public void release() {
		// Frees the pool's samples; soundMap keeps its entries.
		soundPool.release();
	}

	public void unload(int soundId) {
		// soundId is the registered key; the pool uses its own id
		Integer id = soundMap.remove(soundId);
		// An unknown key is ignored.
		if (id != null) {
			soundPool.unload(id);
		}
	}

	@Override
	public Context getContext() {

		return context;
	}

}
