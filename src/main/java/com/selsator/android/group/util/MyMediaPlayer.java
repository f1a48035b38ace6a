/*
 * Plays one audio file at a time through a single static MediaPlayer shared by every instance, so
 * starting or stopping on one instance affects the others. play() releases any current player,
 * builds a new one and reports start, progress, completion or error to one listener. While
 * isPlaying is set, a Handler loop sends the position to that listener. The stop variants release
 * the shared player, and the duration helpers probe files with separate temporary players.
 */
package com.selsator.android.group.util;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class MyMediaPlayer {

	/**
	 * Path passed to the last play(); deleteStop() compares it with deleteId.
	 */
	String playId;
	PlayerCompletionListener completionListener;
	public String deleteId;
	private static MediaPlayer mediaPlayer;
	public interface PlayerCompletionListener {
		public void onCompletion();
		public void onStart();
		public void onError();
		public void proccess(float currentTime);
	}
	/**
	 * Holds at most the listener of the current playback, so the next play or stop can tell it
	 * that its playback ended.
	 */
	ArrayList<PlayerCompletionListener> pCompletionListeners=new ArrayList<PlayerCompletionListener>();
	
	boolean isPlaying;
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (completionListener!=null&&isPlaying) {
				float cp=1;
				try {
					cp=mediaPlayer.getCurrentPosition()/1000f;
				} catch (Exception e) {
				}
				completionListener.proccess(cp);
				sendEmptyMessageDelayed(0, 200);
			}
		};
	};
	
	/**
	 * When the shared player from another instance is still playing, it is stopped and released so
	 * a new instance starts silent.
	 */
	public MyMediaPlayer(){
		try {
			if (mediaPlayer == null) {
				return;
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Order matters: the previous listener is told it completed, the new one is recorded, the old
	 * player is released, then the new one is prepared and started synchronously. The completion,
	 * error and seek callbacks are attached only after start(). Setup failures reach the listener
	 * as onError.
	 */
	public void play(String path, final PlayerCompletionListener completionListener) {
		try {
			removeHasListener();
			pCompletionListeners.add(completionListener);
			this.completionListener = completionListener;
			playId = path;
			try {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the player even when it was not playing or stop() threw, so no native
				// player is left behind.
				if(mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = null;
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			completionListener.onStart();
			mediaPlayer.prepare();
			mediaPlayer.start();
			strartProcessUpdate();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					completionListener.onCompletion();
					pCompletionListeners.clear();
					if(mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					// The player is already null here, so stop() only clears listeners and
					// progress updates.
					stop();
				}
			});
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer p1, int p2, int p3) {
					completionListener.onError();
					pCompletionListeners.clear();
					if(mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = null;
					stop();
					return false;
				}
			});
			mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					// Passes getCurrentPosition() directly, which is in milliseconds.
					completionListener.proccess(mp.getCurrentPosition());
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("laijiaoliu*****1", "play IllegalArgumentException Error:"+e.getMessage());
			completionListener.onError();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("laijiaoliu******2", "play IllegalStateException Error:"+e.getMessage());
			completionListener.onError();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("laijiaoliu******3", "play IOException Error:"+e.getMessage());
			completionListener.onError();
		}
	}
	

	/**
	 * Tells the current listener it completed, stops and releases only a playing player, and
	 * always nulls the shared reference and ends progress updates.
	 */
	public void stop() {
		try {
			removeHasListener();
			if(mediaPlayer != null) {
				if(mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("laijiaoliu******4", "stop Exception Error:"+e.getMessage());
		} finally {
			mediaPlayer = null;
			stopProcess();
		}

	}
	
	/**
	 * Same as stop() but leaves listeners and progress updates untouched.
	 */
	public void stop2(){
		try {
			if(mediaPlayer != null) {
				if(mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("laijiaoliu********5", "stop Exception Error:"+e.getMessage());
		} finally {
			mediaPlayer = null;
		}
	}
	
	/**
	 * Acts only when the deleted item is the one playing; otherwise just the progress updates
	 * stop.
	 */
	public void deleteStop(){
		try {
			if (GroupUtils.stringEquals(playId, deleteId)) {
				removeHasListener();
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
					mediaPlayer.release();
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("laijiaoliu******7", "stop Exception Error:"+e.getMessage());
		} finally {
			if (GroupUtils.stringEquals(playId, deleteId)) {
				mediaPlayer = null;
			}
			stopProcess();
		}
	}
	
	private void removeHasListener(){
		// A size of exactly one means a playback is still registered; an empty list means there is
		// nothing to notify.
		if(pCompletionListeners.size()==1){
			pCompletionListeners.get(0).onCompletion();
			pCompletionListeners.clear();
			stopProcess();
		}
	}

	/**
	 * Prepares a throwaway player just to read the length in milliseconds, returning 0 on failure
	 * and releasing the player in every case.
	 */
	public int getAudioDuration(String path) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		int time = 0;
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			time = mediaPlayer.getDuration();
		} catch (IllegalArgumentException e) {
			Log.e("laijiaoliu******8", "getAudioDuration IllegalArgumentException Error:"+e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("laijiaoliu*****9", "getAudioDuration IllegalStateException Error:"+e.getMessage());
		} catch (IOException e) {
			Log.e("laijiaoliu*****10", "getAudioDuration IOException Error:"+e.getMessage());
		} finally {
			mediaPlayer.release();
		}
		return time;
	}
	
	/**
	 * Rounds milliseconds to whole seconds, e.g. 2600 ms gives 3 and 2400 ms gives 2. A failed
	 * probe returns 0.
	 */
	public int getDuration(String recordFPath) {
		int duration = 1;
		try {
			int messageLength = (int) (getAudioDuration(recordFPath));
			duration = Math.round(messageLength/1000f);
		} catch (Exception e) {
		}
		return duration;
	}
	
	public void strartProcessUpdate(){
		isPlaying=true;
		handler.sendEmptyMessage(0);
	}
	
	public void stopProcess(){
		isPlaying=false;
		handler.removeMessages(0);
	}
}
