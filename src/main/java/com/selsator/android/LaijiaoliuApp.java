/*
 * Sets up the app's shared objects once per process in onCreate and hands them out through static
 * getters, most of which forward to the ComponentManager. It also passes SD-card mount and unmount
 * broadcasts to registered listeners and stores the latest city and coordinates that the location
 * client reports. The static getters read fields filled in onCreate, so before the application is
 * created they return null or throw on the null manager.
 */
package com.selsator.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selsator.android.config.ConfigurationMg;
import com.selsator.android.core.ComponentManager;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.SpeakListService;
import com.selsator.android.service.LaijlServiceProvider;
import com.selsator.android.sqlite.MessageProvider;
import com.selsator.android.sqlite.NormalConversationProvider;
import com.selsator.android.sqlite.NormalMessageProvider;
import com.selsator.android.sqlite.UserIdentityProvider;
import com.selsator.android.sqlite.UserInfoProvider;
import com.selsator.android.util.CaChUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.FrameActivity;
import com.selsator.home.http.RIHoemDate;
import com.selsator.service.NotificationManager;
import com.selsator.ui.utils.GolfTextUtil;
import com.sina.mgp.sdk.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The application: owns the ComponentManager (the app's services, providers and connection),
 * the afinal database and image loader, and the location client.
 */
public class LaijiaoliuApp extends Application {
	/**
	 * Set in onCreate; getUserInfoProvider builds its provider from it.
	 */
	private static LaijiaoliuApp instance;
	private static ComponentManager componentManager;
	private static UserInfoProvider userInfoProvider;
	/**
	 * Static, and this class only ever adds to it, so each registered listener stays referenced
	 * for the life of the process.
	 */
	private static List<OnExternalStorageChangeListener> storageListeners = new ArrayList<OnExternalStorageChangeListener>();

	public static FinalDb finalDb;
	public static FinalBitmap finalBitmap;

	public LocationClient mLocationClient;
	// the city the location client last reported
	public String myCity;
	private FrameActivity mFrameActivity;

	/**
	 * Told when the SD card goes away or can be written again.
	 */
	public interface OnExternalStorageChangeListener {
		void onUnavailable();

		void onWriteable();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		finalDb = FinalDb.create(this);
		finalBitmap = FinalBitmap.create(this);
		// Each static provider getter below forwards to this manager, so it must be built and
		// initialized before any screen asks for a provider.
		componentManager = new ComponentManager(this);
		componentManager.initialize();
		// the SDK's session (image loader, screen metrics) serves every screen, not only those that init it
		Session.initSession(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: URI, so a filter without this data scheme would match
		// none of them.
		filter.addDataScheme("file");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only MOUNTED counts as writable; unmounted, removed and bad removal all report
				// unavailable.
				boolean writeable = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
				for (OnExternalStorageChangeListener listener : storageListeners) {
					if (writeable) {
						listener.onWriteable();
					} else {
						listener.onUnavailable();
					}
				}
			}
		}, filter);

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix without a city is ignored entirely, so the coordinates stay at the last
				// fix that had one.
				if (location != null && location.getCity() != null) {
					myCity = location.getCity();
					// The coordinates go to shared static fields for other screens to read.
					GolfTextUtil.LATITUDE = location.getLatitude();
					GolfTextUtil.LONGITUDE = location.getLongitude();
				}
			}
		});
	}

	public static LaijiaoliuApp getInstance() {
		return instance;
	}

	public static ComponentManager getComponentManager() {
		return componentManager;
	}

	public static LaijlServiceProvider getServiceProvider() {
		return componentManager.getServiceProvider();
	}

	public static RIHoemDate getRIHoemDate() {
		return componentManager.getRIHoemDate();
	}

	public static UserIdentityProvider getUserIdentityProvider() {
		return componentManager.getUserIdentityProvider();
	}

	public static NotificationManager getNotificationManager() {
		return componentManager.getNotificationManager();
	}

	public static XMPPConnection getXmppConnection() {
		return componentManager.getXmppConnection();
	}

	public static ConfigurationMg getConfigurationManager() {
		return componentManager.getConfigurationManager();
	}

	public static MessageProvider getMessageProvider() {
		return componentManager.getMessageProvider();
	}

	public static NormalConversationProvider getNormalConversationProvider() {
		return componentManager.getNormalConversationProvider();
	}

	public static NormalMessageProvider getNormalMessageProvider() {
		return componentManager.getNormalMessageProvider();
	}

	/**
	 * My friend-circle account.
	 */
	public static synchronized UserInfoProvider getUserInfoProvider() {
		// Built lazily on first request; synchronized so two threads cannot each create a
		// provider.
		if (userInfoProvider == null) {
			userInfoProvider = new UserInfoProvider(instance);
		}
		return userInfoProvider;
	}

	/**
	 * Reads the friend-circle feed again (after signing in to the circle, or when a friend was
	 * added) and keeps it as the cache that NotificationService compares new feeds with.
	 */
	public static void updatenFriend() {
		// Failures are ignored, so the cache kept so far stays in place.
		new SpeakListService().refreshSpeakList(2, new AsyncHttpClient.OnResponseHandler() {
			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				// A null or empty body is not cached, so it cannot overwrite the stored feed. The
				// key joins "friends" and the user id, giving one cache per account.
				if (result != null && !"".equals(result)) {
					CaChUtil.cachData("friends" + PreferencesUtil.getMyId(), result);
				}
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
			}
		});
	}

	public static void registerListener(OnExternalStorageChangeListener listener) {
		storageListeners.add(listener);
	}

	/**
	 * The SD card's root, or null while it cannot be written.
	 */
	public File getExternalStorageDirectory() {
		// The state is checked on every call rather than cached, because the card may be removed
		// at any time.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	/**
	 * The FrameActivity opened last.
	 */
	public void setmFrameActivity(FrameActivity frameActivity) {
		this.mFrameActivity = frameActivity;
	}
}
