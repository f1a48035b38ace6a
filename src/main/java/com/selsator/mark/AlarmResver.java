/*
 * Receives the alarm broadcast and opens AlarmActivity in a new task, passing along the ALRM key.
 */
package com.selsator.mark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmResver extends BroadcastReceiver{

	public static AlarmResver alarmResver;
	public String rlarmString;
	@Override
	public void onReceive(Context context, Intent intent) {
		rlarmString=intent.getStringExtra("ALRM");
		Intent in=new Intent(context,AlarmActivity.class);
		in.putExtra("ALRM", rlarmString);
		// Needed because a receiver's context is not an activity.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}

}
