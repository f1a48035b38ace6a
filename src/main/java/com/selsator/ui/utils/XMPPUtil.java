/*
 * Runs a keep-alive check on an XMPP connection using one static Timer and task pair. Each run
 * sends a Ping and then waits a full period for any RESULT IQ. If none arrives, the run starts the
 * notification service and stops the schedule. resetTimer is the restart path: it clears the old
 * schedule and pings again after a longer first delay, synchronized with clearTimer.
 */
package com.selsator.ui.utils;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.PreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Ping;

public class XMPPUtil {
	/**
	 * 60,000 ms serves both as the repeat period and as how long each run waits for a reply.
	 */
	private static final long PERIOD = 1000 * 60;

	private static Timer timer;

	private static SendPacektTask task;

	public static void sendPing(XMPPConnection conn, long delay) {
		timer = new Timer();
		task = new SendPacektTask(conn);
		// Fixed-delay schedule: the first run comes after delay ms, then each run follows the
		// previous one by PERIOD.
		timer.schedule(task, delay, PERIOD);
	}

	static class SendPacektTask extends TimerTask {
		private XMPPConnection connection;
		/**
		 * Volatile because the smack listener thread clears it while the timer thread reads it
		 * after the wait.
		 */
		volatile boolean disconnect;

		public SendPacektTask(XMPPConnection conn) {
			this.connection = conn;
		}

		@Override
		public void run() {

			if (connection != null && connection.isConnected()) {
			disconnect=true;
				Ping ping = new Ping();
	
				// The sender is the XMPP user name built from the locally stored user id.
				ping.setFrom(ApplicationUtil.getXmppConnectionUserName(PreferencesUtil.getMyId()));

				// any result IQ received before the wait ends counts as a live connection
				PacketListener listener = new PacketListener() {
					public void processPacket(Packet packet) {
						
						disconnect=false;
					}
				};
				connection.addPacketListener(listener, new IQTypeFilter(IQ.Type.RESULT));

				try {
					connection.sendPacket(ping);

				} catch (Exception e) {
					// A failed send cancels future runs, but this run still waits out the period
					// and checks the flag below.
					clearTimer();
				}

				try {
					// This blocking sleep occupies the single timer thread for the whole period.
					Thread.sleep(PERIOD);
				} catch (InterruptedException e) {
				}
				// Removed on every run so listeners do not pile up on the connection across pings.
				connection.removePacketListener(listener);
 
				if(disconnect ){
			    LaijiaoliuApp.getNotificationManager().startNotificationService();
		    	clearTimer();
				}

			}
		}

	};

	public static synchronized void clearTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (timer != null) {
			timer.cancel();
			// purge drops the cancelled tasks from the timer's queue before the reference is
			// released.
			timer.purge();
			timer = null;
		}
	}

	public static final Timer getTimer() {
		return timer;
	}

	

	
	public static synchronized void resetTimer(XMPPConnection conn) {
		clearTimer();
		// 120,000 ms gives two minutes before the first ping, then one check per minute.
		sendPing(conn, 120000L);
	}
}
