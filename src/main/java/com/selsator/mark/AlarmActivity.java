/*
 * Shows the flash-sale reminder when the alarm fires: it cancels the alarm, loops a sound and
 * opens a dialog. All three ways out of the dialog remove the stored rush entry for this alarm
 * key, stop and release the player, and finish. The "去看看" button also opens MarkStoreActivity.
 */
package com.selsator.mark;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;

import java.io.IOException;

public class AlarmActivity extends Activity {


	public Context context;
	public MediaPlayer mediaPlayer;
	public String rlarmString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// The ALRM value must be a decimal integer string, because the next line parses it as the
		// request code; the cancel matches only a broadcast with that same code and receiver
		// class.
		rlarmString=getIntent().getStringExtra("ALRM");
		// The reminder is given once: stop the repeating alarm that brought us here.
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, Integer.parseInt(rlarmString), new Intent(this, AlarmResver.class), 0));
		// Looped, so it plays until one of the dialog actions stops it.
		start(context, R.raw.play, true);
		new AlertDialog.Builder(this).setTitle("商城抢购提醒").setIcon(R.drawable.clock_icon)
		.setMessage("你设置的抢购商品时间快到了,赶紧去看看吧!!")
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PreferencesUtil.removeRush(rlarmString);
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
				AlarmActivity.this.finish();
			}
		})
		.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferencesUtil.removeRush(rlarmString);
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
				Intent intent = new Intent(AlarmActivity.this,MarkStoreActivity.class);
				// The ALARM extra tells MarkStoreActivity it was opened from this reminder.
				intent.putExtra("ALARM", "ALARM");
				startActivity(intent);
				AlarmActivity.this.finish();
			}
		})
		.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PreferencesUtil.removeRush(rlarmString);
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
				AlarmActivity.this.finish();
			}
		}).create().show();	

	}
	
	
    /**
     * An existing player is reset and dropped before a new one is made from the raw resource.
     */
    public void start(Context context, int musicId, boolean loop) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            mediaPlayer.reset();
            mediaPlayer = null;
        }       
        mediaPlayer = MediaPlayer.create(context,musicId);
        mediaPlayer.setLooping(loop);
        // Failures from prepare are only printed; start is still called.
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
    }

}
