/*
 * Service that keeps one WebSocket push connection for the user id it was started with.
 * onStartCommand reads userId from the intent extras and connects on a new thread. onCreate
 * installs a static Handler whose messages 0 and 1 reconnect on a worker thread, but only while a
 * nonzero user id is stored in preferences. onCreate also registers a connectivity receiver that
 * posts message 1 when a network is available and the current client is closed. client and handler
 * are static, so other code can reach the live connection.
 */
package com.selsator.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obteVo.ExampleClient;
import com.selsator.android.model.OrderNotificationObj;
import com.selsator.android.util.PreferencesUtil;
import com.util.Lg;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.NotYetConnectedException;

public class WebSocketService extends Service
{
	public static final String WEB_SOCKET_SERVICE = "WebSocketService";
	public static final String COM_SELSATOR_SERVICE = "com.selsator.service";

	/**
	 * Counts reconnects triggered by the connectivity receiver. It is only written to the log.
	 */
	private int count;
	private String userId;
	/**
	 * Selects the greeting that connWebSocket sends: true for the start-command connection, false
	 * for reconnects.
	 */
	public boolean isFirstConn;

	public static ExampleClient client;
	public static int orderType;
	public static OrderNotificationObj notificationObj;
	public static Handler handler = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		handler = new Handler()
		{

			@Override
			public void handleMessage(final Message msg)
			{
				// A stored id of 0 means no user, so the message is ignored and no reconnect
				// happens.
				if (PreferencesUtil.getMyId() != 0l)
				{
					// connWebSocket blocks until connected, so it runs on a fresh thread rather
					// than the thread this Handler was created on in onCreate.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							switch (msg.what)
							{
							case 0:
								Lg.e("------重新连接---000---");
								isFirstConn = false;
								connWebSocket();
								break;
							case 1:
								Lg.e("------重新连接---111111---");
								isFirstConn = false;
								connWebSocket();
								break;

							default:
								break;
							}
						}
					}).start();
				}
			}
		};

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Closes any previous client, then creates a new one whose URI carries userId as a query
	 * parameter. It blocks until connected, then sends the greeting. client is assigned before
	 * connectBlocking, so the receiver sees the new client even when connecting fails. The three
	 * caught exception types are printed and swallowed.
	 */
	private void connWebSocket()
	{
		try
		{
			if (client != null)
			{
				client.close();
			}
			client = new ExampleClient(new URI("ws://push.example/server_api/pushws/PushMessageServlet?userId=" + userId));
			client.connectBlocking();
			client.send(isFirstConn ? "hello,连接成功" : "hello,重新连接成功");
		}

		catch (NotYetConnectedException e)
		{
			e.printStackTrace();
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Lg.e("--WebSocketService---onStartCommand-----");
		if (intent != null)
		{
			// Assumes the intent has extras. A missing "userId" extra leaves userId null, and the
			// URI then ends in "userId=null".
			userId = intent.getExtras().getString("userId");
			Lg.e("-----userId------" + userId);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					isFirstConn = true;
					connWebSocket();
				}
			}).start();
		}
		super.onStartCommand(intent, flags, startId);
		// If the process is killed, the system restarts the service with this same intent. userId
		// is then read again and the connection rebuilt.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy()
	{
		Lg.e("--WebSocketService---onDestroy-----");
		super.onDestroy();
		Lg.e("--WebSocketService---onDestroy-----");
		// Pairs with the registration in onCreate. The client is closed afterwards so no socket
		// outlives the service.
		unregisterReceiver(mReceiver);// 取消监听
		if (client != null)
		{
			client.close();
		}
	}

	/***
	 * 
	 * 广播监听网络变化
	 */

	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isAvailable())
				{ // connected to the internet

					String type = activeNetwork.getTypeName();
					Lg.e("当前网络名称：" + type);
					// With no client yet, the start command has not connected, so nothing is
					// triggered. A client that is still open is left alone.
					if (client != null && client.isClosed())
					{
						handler.sendEmptyMessage(1);
						// Post-increment logs the value before counting, so the first reconnect
						// logs 0.
						Lg.e("-----重新连接次数------" + (count++));
					}

				}
				else
				{
					// not connected to the internet
					Lg.e("没有可用网络");

				}

			}

		}
	};
}
