/*
 * Records microphone audio as AMR-NB into a timestamp-named .amr file under the app cache's
 * recording directory. Recording can optionally start a background thread that reports the maximum
 * amplitude every 300 ms until recorderOver() clears the shared volatile flag. delRecorder() stops
 * recording and deletes the file.
 */
package com.selsator.android.group.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.sina.mgp.framework.utils.CommonUtil;

import java.io.File;
import java.io.IOException;

public class MyMediaRecorder {

	private MediaRecorder recorder;

	public interface LisMaxAmp {
		public void setMaxAmp(int amp);
	}

	public static String TEMP_AAC_NAME = "tempAAC";
	public MyMediaRecorder() {
	}

	
	/**
	 * 开始录音
	 * @param context
	 * @param l 获取音频最大振幅接口,在子线程中回调
	 */
	public String recorderStart(Context context,LisMaxAmp l) {
		// The flag is set before the polling thread starts so its loop does not exit at once.
		setLisFlag(true);
		String fName=recorderStart(context);
		lisMaxAmplitude(l);
		return fName;
	}
	
	/**
	 * 开始录音
	 * @param context
	 */
	public String recorderStart(Context context) {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		String dirString = CommonUtil.getCacheDir(context);
		File p = new File(dirString, Constans.dir);
		if (!p.exists()) {
			p.mkdirs();
		}
		// The file name is the current time in milliseconds, with the .amr extension added on the
		// next line.
		File audioFile = new File(p, System.currentTimeMillis()+"");
		String fName=audioFile.getAbsolutePath() + Constans.AMR;
		recorder.setOutputFile(fName);
		try {
			recorder.prepare();
		} catch (IOException e) {
			Log.e("laijiaoliu", "recorder.prepare IOException:"+e.getMessage());
			recorder.reset();
			recorder.release();
			recorder = null;
			// The path is returned even though recording failed and recorder is now null. A
			// start() failure below does the same.
			return fName;
		}
		try {
			recorder.start();
		}catch(RuntimeException e){
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		return fName;
	}

	/**
	 * Volatile so the polling thread sees the stop request made on the caller's thread.
	 */
	volatile boolean setLisFlag = false;

	public void setLisFlag(boolean flag) {
		this.setLisFlag = flag;
	}

	public void lisMaxAmplitude(final LisMaxAmp l) {
		// 在子线程中每300毫秒读取一次最大振幅
		new Thread() {
			public void run() {
				// Sleeps before each read. If the recorder is null or not recording, the exception
				// is logged and 0 is reported.
				while (setLisFlag) {
					int a=0;
					try {
						Thread.sleep(300);
						a=recorder.getMaxAmplitude();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("laijiaoliu", "lisMaxAmplitude Failure:"+e.getMessage());
					}
					l.setMaxAmp(a);
				}
			}
		}.start();
	}

	/**
	 * 停止录音
	 */
	public void recorderOver() {
		// Clears the flag first so the polling thread stops reading. A failing stop(), such as a
		// recording with no data, still releases the recorder.
		try {
			this.setLisFlag = false;
			recorder.stop();
			recorder.release();
			recorder = null;
		} catch (Exception e) {
			Log.e("laijiaoliu", "recorderOver Error:"+e.getMessage());
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * 停止录音，并删除录音文件
	 * @param recorderPath
	 */
	public void delRecorder(String recorderPath) {
		// Stops first so the recorder no longer writes to the file before it is deleted.
		recorderOver();
		try {
			File file2 = new File(recorderPath);
			if (file2.exists()) {
				file2.delete();
			}
		} catch (Exception e) {
			Log.e("laijiaoliu", "delRecorder Error:"+e.getMessage());
		}
	}
}
