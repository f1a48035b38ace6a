/*
 * Shows the app's shared service objects and builds each one lazily, the first time it is asked
 * for, using the application passed to the constructor. Every getter uses double-checked locking
 * on this instance over a volatile field, so callers on different threads get one fully built
 * object per field. The two HTTP-backed objects each get their own JSON HTTP manager with a 10 s
 * connect timeout and a 30 s read timeout. The XMPP connection can also be swapped from outside
 * through its setter. initialize() sets up the external-storage log file that getSdCardLogFile()
 * returns.
 */
package com.selsator.android.core;

import android.os.Environment;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.config.ConfigurationMg;
import com.selsator.android.config.NotificationServerConfig;
import com.selsator.android.service.LaijlServiceProvider;
import com.selsator.android.sqlite.MessageProvider;
import com.selsator.android.sqlite.NormalConversationProvider;
import com.selsator.android.sqlite.NormalMessageProvider;
import com.selsator.android.sqlite.UserIdentityProvider;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.home.http.RIHoemDate;
import com.selsator.http.JacksonPlainHttpManagerProvider;
import com.selsator.service.NotificationManager;

import java.io.File;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

public class ComponentManager {

	/**
	 * Timeouts in milliseconds: 10 000 ms to connect and 30 000 ms to read, applied to each HTTP
	 * manager built below.
	 */
	private static final int CONNECTION_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private LaijiaoliuApp application;
	/**
	 * Volatile is needed so the unlocked null check in each getter never sees an object that is
	 * only partly constructed.
	 */
	private volatile LaijlServiceProvider serviceProvider;
	private volatile UserIdentityProvider userIdentityProvider;
	private volatile NotificationManager notificationManager;
	private volatile XMPPConnection xmppConnection;
	private volatile ConfigurationMg laijiaoliuConfigManager;
	private volatile MessageProvider messageProvider;
	private volatile NormalConversationProvider normalConversationProvider;
	private volatile NormalMessageProvider normalMessageProvider;
	private volatile RIHoemDate mRIHoemDate;
	/**
	 * Stays null until initialize() runs while external storage is mounted and the app reports a
	 * storage directory.
	 */
	private File mSdCardLogFile = null;

	public ComponentManager(LaijiaoliuApp application) {
		this.application = application;
	}

	public LaijlServiceProvider getServiceProvider() {
		// The first check skips the lock once the object exists; the second check, inside the
		// lock, stops two threads that both saw null from each building a provider.
		if (serviceProvider == null) {
			synchronized (this) {
				if (serviceProvider == null) {
					JacksonPlainHttpManagerProvider httpManager = new JacksonPlainHttpManagerProvider();
					httpManager.setConnectionTimeout(CONNECTION_TIMEOUT);
					httpManager.setReadTimeout(READ_TIMEOUT);

					serviceProvider = new LaijlServiceProvider(httpManager, ApplicationUtil.getDomain());
				}
			}
		}
		
		return serviceProvider;
	}
	
	public RIHoemDate getRIHoemDate() {
		
		if (mRIHoemDate == null) {
			synchronized (this) {
				if (mRIHoemDate == null) {
					JacksonPlainHttpManagerProvider httpManager = new JacksonPlainHttpManagerProvider();
					httpManager.setConnectionTimeout(CONNECTION_TIMEOUT);
					httpManager.setReadTimeout(READ_TIMEOUT);

					// Unlike the service provider, this one is given the application and a null
					// third argument, and no domain.
					mRIHoemDate = new RIHoemDate(application, httpManager, null);
				}
			}
		}
		
		return mRIHoemDate;
	}

	public UserIdentityProvider getUserIdentityProvider() {
		if (userIdentityProvider == null) {
			synchronized (this) {
				if (userIdentityProvider == null) {
					userIdentityProvider = new UserIdentityProvider(application);
				}
			}
		}

		return userIdentityProvider;
	}

	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			synchronized (this) {
				if (notificationManager == null) {
					notificationManager = new NotificationManager(application);
				}
			}
		}

		return notificationManager;
	}

	public XMPPConnection getXmppConnection() {
		if (xmppConnection == null) {
			synchronized (this) {
				if (xmppConnection == null) {
					// Host, port and domain are read through the app class's static configuration
					// accessor, and only when the connection is first requested.
					NotificationServerConfig nsc = LaijiaoliuApp.getConfigurationManager().getNotificationServerConfig();
					ConnectionConfiguration configuration = new ConnectionConfiguration(nsc.getHost(), nsc.getPort(),
							nsc.getDomain());
					// SASL is off and automatic reconnection is disabled, so the library does not
					// re-establish a dropped connection by itself; SecurityMode.enabled lets the
					// connection use TLS when the server offers it.
					configuration.setSASLAuthenticationEnabled(false);
					configuration.setReconnectionAllowed(false);
					configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
					xmppConnection = new XMPPConnection(configuration);
				}
			}
		}
		
		return xmppConnection;
	}

	/**
	 * Replaces the cached connection without taking the lock; passing null makes the next
	 * getXmppConnection build a new one from configuration.
	 */
	public void setXmppConnection(XMPPConnection connection) {
		this.xmppConnection = connection;
	}

	public ConfigurationMg getConfigurationManager() {
		if (laijiaoliuConfigManager == null) {
			synchronized (this) {
				if (laijiaoliuConfigManager == null) {
					laijiaoliuConfigManager = new ConfigurationMg(application);
				}
			}
		}

		return laijiaoliuConfigManager;
	}

	public MessageProvider getMessageProvider() {
		if (messageProvider == null) {
			synchronized (this) {
				if (messageProvider == null) {
					messageProvider = new MessageProvider(application);
				}
			}
		}

		return messageProvider;
	}

	public NormalConversationProvider getNormalConversationProvider() {
		if (normalConversationProvider == null) {
			synchronized (this) {
				if (normalConversationProvider == null) {
					normalConversationProvider = new NormalConversationProvider(application);
				}
			}
		}

		return normalConversationProvider;
	}

	public NormalMessageProvider getNormalMessageProvider() {
		if (normalMessageProvider == null) {
			synchronized (this) {
				if (normalMessageProvider == null) {
					normalMessageProvider = new NormalMessageProvider(application);
				}
			}
		}

		return normalMessageProvider;
	}

	public File getSdCardLogFile() {
		return mSdCardLogFile;
	}

	/**
	 * Calling this again checks the storage state again and may rotate the log again.
	 */
	public void initialize() {
		initializeLogFile();
	}

	private void initializeLogFile() {
		final String state = Environment.getExternalStorageState();
		LaijiaoliuApp application = LaijiaoliuApp.getInstance();

		String logfile = ".gaoerfu.log";
		// The log path is set only when external storage is mounted; otherwise mSdCardLogFile
		// keeps whatever value it had.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File externalStorageDirectory = application.getExternalStorageDirectory();
			if (externalStorageDirectory != null) {
				mSdCardLogFile = new File(externalStorageDirectory, logfile);
			}

			// Once the log is larger than 10 * 1024 * 1024 = 10 485 760 bytes it is renamed to the
			// .bak name; mSdCardLogFile still points at the original path, so later writes start a
			// fresh file.
			if (mSdCardLogFile != null && mSdCardLogFile.length() > 10 * 1024 * 1024) {
				String logbak = ".gaoerfu.log.bak";
				mSdCardLogFile.renameTo(new File(externalStorageDirectory, logbak));
			}
		}
		LaijiaoliuApp.registerListener(new LaijiaoliuApp.OnExternalStorageChangeListener() {
			@Override
			public void onUnavailable() {

			}

			@Override
			public void onWriteable() {

			}
		});
	}
}
