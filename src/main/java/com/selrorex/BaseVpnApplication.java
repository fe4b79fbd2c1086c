/*
 * Central Android application object for a VPN app. It holds the use cases and presenters that a
 * subclass supplies, wires them to each other and reacts to their callbacks. The subclass calls
 * the protected onCreate with every dependency. That method pushes the stored config into the use
 * cases, builds the VPN client for the saved client type, and registers this object with the ads,
 * events, application, config, user, settings and client use cases. It then starts a config load
 * and a user fetch. Later config loads, user changes and settings changes re-run parts of that
 * setup. VPN state changes and timer ticks drive vibration, popups, session warnings, certificate
 * downloads and the fallback from IPsec to OpenVPN, with lastState, sessionWarning and the two
 * trial-view flags carrying state between callbacks.
 */
package com.selrorex;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.lib_vpn.IVpnClient;
import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnClientDelegate;
import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.CertificateError;
import com.android.lib_vpn.error.EmptyCredentialsError;
import com.android.lib_vpn.error.NotInitializedError;
import com.android.support.mvp.IViewRouter;
import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ads.Ad;
import com.selrorex.model.ads.AdsConfig;
import com.selrorex.model.ads.IAdInfo;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.application.Rate;
import com.selrorex.model.browser_popup.IBrowserPopupUseCase;
import com.selrorex.model.client.IIPsecClientConfig;
import com.selrorex.model.client.IOpenVpnClientConfig;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.client.SessionEndedError;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.config.PreferencesConfig;
import com.selrorex.model.config.WifiAlertConfig;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.events.IInterstitialEventAction;
import com.selrorex.model.settings.ISettings;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.model.user.IUser;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.model.user.UserType;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.receiver.WifiConnectedReceiver;
import com.selrorex.utils.LoggerUtils;
import com.selrorex.utils.ReferrerUtils;
import com.selrorex.view.IRemoveTimerPremiumView;

import de.blinkt.openvpn.OpenVpnClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.strongswan.android.StrongswanVpnClient;

/**
 * The type parameters let a subclass use its own config type C, a config use case CUC that
 * produces C, and its own user use case UUC. getConfigUseCase and getUserUseCase return them with
 * those types.
 */
public abstract class BaseVpnApplication<C extends IConfig, CUC extends IConfigUseCase<C>, UUC extends IUserUseCase>
	extends Application
	implements
	ApplicationDelegate,
	VpnClientDelegate,
	IAdsUseCase.Observer,
	IEventsUseCase.Observer,
	IApplicationUseCase.Observer,
	IConfigUseCase.Observer<C>,
	IUserUseCase.Observer,
	ISettingsUseCase.Observer,
	IVpnClientUseCase.Observer {

	/**
	 * The session warning is posted and cancelled under this fixed ID, so a new warning replaces
	 * the earlier one instead of stacking.
	 */
	private static final int WARNING_NOTIFICATION_ID = 121;
	/**
	 * Besides naming the notification, this ID is the request code of the Wi-Fi alert's
	 * PendingIntent, which keeps it apart from the request code 0 used by the other notification
	 * intents.
	 */
	private static final int WIFI_ALERT_NOTIFICATION_ID = 122;

	/**
	 * Extra set on the Wi-Fi alert's tap intent; onActiveViewRouter reads it once and sends its
	 * value as an analytics event.
	 */
	private static final String EXTRA_ANALYTICS_EVENT = "analytics_event";
	/**
	 * Extra holding an IEvent.Name's name(). popupMainViewEvent sets it when no view is active,
	 * and onActiveViewRouter replays it later.
	 */
	private static final String EXTRA_EVENT_NAME = "event_name";

	/**
	 * The router of the view on screen, or null when none is on screen. Several callbacks use it
	 * to choose between acting on the view now and launching the main activity or deferring the
	 * action.
	 */
	@Nullable
	private IViewRouter activeViewRouter;
	private IAdsUseCase adsUseCase;
	private IAnalyticsUseCase analyticsUseCase;
	private IApplicationUseCase applicationUseCase;
	private IBrowserPopupUseCase browserPopupUseCase;
	private IVpnClientUseCase clientUseCase;
	private CUC configUseCase;
	private ICrypt crypt;
	private IEventsUseCase eventsUseCase;
	/**
	 * Previous state seen by onVpnClientStateChanged, used to detect transitions such as into
	 * Connected. It is null until the first state arrives.
	 */
	private VpnState lastState;
	/**
	 * Non-null exactly while the connectivity receiver is registered, so setWifiAlert never
	 * registers or unregisters it twice.
	 */
	private BroadcastReceiver wifiConnectedReceiver;
	/**
	 * True while the session-end warning notification is shown, so it is posted once and cancelled
	 * once.
	 */
	private boolean sessionWarning;
	private ISettingsUseCase settingsUseCase;
	/**
	 * Set when the trial upsell view must open as soon as a view router becomes active.
	 */
	private boolean showTrialRemoveTimerPremiumView;
	/**
	 * Set on a trial session end so that the upsell view opens again once an interstitial ad
	 * closes.
	 */
	private boolean showTrialRemoveTimerPremiumViewAfterInterstitialClosed;
	private IUserTypePresenter userTypePresenter;
	private UUC userUseCase;
	private IVpnStatePresenter vpnStatePresenter;


	/**
	 * Drops IPsec from the config's allowed client types once the application use case reports
	 * that IPsec could not initialize, then stores the changed config through setConfig. Returns
	 * true only when IPSEC was present and removed. Example: with the flag set, [OPEN_VPN, IPSEC]
	 * becomes [OPEN_VPN] and the result is true. [OPEN_VPN] stays as it is and the result is
	 * false, and with the flag unset the list is never touched.
	 */
	private boolean fixVpnClientTypes(@NonNull final C config) {
		boolean hasFix = false;
		final VpnClientsConfig vpnClientsConfig = config.getVpnClientsConfig();
		// The config hands out an array, so it is copied into a mutable list before removal.
		final List<VpnClientType> vpnClientTypes = new ArrayList<>();
		Collections.addAll(vpnClientTypes, vpnClientsConfig.getVpnClientTypes());
		// Short-circuit && means remove runs only when the flag is set. remove returns false when
		// IPSEC was not in the list.
		if (applicationUseCase.isIPsecNotInitialized()
			&& vpnClientTypes.remove(VpnClientType.IPSEC)) {
			hasFix = true;
		}
		if (hasFix) {
			vpnClientsConfig.setVpnClientTypes(vpnClientTypes.toArray(new VpnClientType[vpnClientTypes.size()]));
			configUseCase.setConfig(config);
		}
		return hasFix;
	}

	@NonNull
	private File getIPsecCertificateFile() {
		return new File(getFilesDir(), "ipsec.crt");
	}

	/**
	 * Downloads the certificate asynchronously with OkHttp, so the callback methods run on
	 * OkHttp's thread and not the caller's. A null or empty URL does nothing. On success the body
	 * overwrites the certificate file and is then handed to the client use case as its profile.
	 */
	private void loadIPsecCertificate(final String certificateUrl) {
		if (!TextUtils.isEmpty(certificateUrl)) {
			new OkHttpClient().newCall(new Request.Builder().url(certificateUrl).build()).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// A network failure is only logged. A later getVpnClientProfile call with the
					// file still missing, or a CertificateError, starts a new download.
					e.printStackTrace();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// An error answer's body is no certificate: the file stays as it was.
					if (!response.isSuccessful()) {
						response.close();
						return;
					}
					File file = getIPsecCertificateFile();
					FileOutputStream fos = null;
					try {
						InputStream is = response.body().byteStream();
						fos = new FileOutputStream(file);
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						byte[] buf = new byte[1024];
						int len = 0;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
						fos.flush();
						fos.close();
						is.close();
						// The profile is set from the saved file, the same source that
						// getVpnClientProfile reads on later calls.
						InputStream certificate = new FileInputStream(file);
						getClientUseCase().setProfile(certificate);
						certificate.close();
					}
					catch (Exception e) {
						e.printStackTrace();
						// A partly written file is no certificate: it goes, as if never downloaded.
						response.close();
						file.delete();
						if (fos != null) {
							fos.close();
						}
					}
				}
			});
		}
	}

	/**
	 * Applies the config's connect-on-boot default only while the user has never chosen a value.
	 * It writes only when the stored value differs, so an unchanged config causes no write.
	 */
	private void onUpdateConnectOnBoot(@NonNull final PreferencesConfig preferencesConfig) {
		if (!settingsUseCase.hasUserConnectOnBoot()) {
			if (settingsUseCase.getSettings().isConnectOnBoot() != preferencesConfig.isConnectOnBoot()) {
				settingsUseCase.setConnectOnBoot(preferencesConfig.isConnectOnBoot(), false);
			}
		}
	}

	/**
	 * Chooses which location list the application offers. Non-free users always get the full list.
	 * A free user gets the full list only with Rate.YES and addMoreLocations false. Example: free,
	 * Rate.YES, addMoreLocations false gives the full list, while free, Rate.YES, addMoreLocations
	 * true gives the free list.
	 */
	private void onUpdateLocations(@NonNull final UserType userType,
								   @NonNull final Rate rate,
								   final boolean addMoreLocations,
								   @NonNull final C config) {
		if (UserType.isFree(userType)) {
			if (Rate.YES == rate && !addMoreLocations) {
				applicationUseCase.setLocations(config.getFullLocations());
			} else {
				applicationUseCase.setLocations(config.getFreeLocations());
			}
		} else {
			applicationUseCase.setLocations(config.getFullLocations());
		}
	}

	/**
	 * Same rule as connect-on-boot: the config default is written only if the user never set one
	 * and the value differs.
	 */
	private void onUpdateOneClickConnect(@NonNull final PreferencesConfig preferencesConfig) {
		if (!settingsUseCase.hasUserOneClickConnect()) {
			if (settingsUseCase.getSettings().isOneClickConnect() != preferencesConfig.isOneClickConnect()) {
				settingsUseCase.setOneClickConnect(preferencesConfig.isOneClickConnect(), false);
			}
		}
	}

	/**
	 * A protocol the user chose survives only if the config still lists it in getProtocols().
	 * Otherwise the setting is reset to the config default when it differs. When the user never
	 * chose one, the loop is skipped and the default wins. Example: a user-chosen protocol that
	 * the config dropped leaves hasProtocol false, so the setting becomes the config's protocol.
	 */
	private void onUpdateProtocol(@NonNull final IOpenVpnClientConfig ovpnClientConfig) {
		final Protocol protocol = settingsUseCase.getSettings().getProtocol();
		boolean hasProtocol = false;
		if (settingsUseCase.hasUserProtocol()) {
			for (final Protocol p : ovpnClientConfig.getProtocols()) {
				if (protocol == p) {
					hasProtocol = true;
					break;
				}
			}
		}
		if (!hasProtocol && protocol != ovpnClientConfig.getProtocol()) {
			settingsUseCase.setProtocol(ovpnClientConfig.getProtocol(), false);
		}
	}

	/**
	 * Split tunneling follows the IPsec config default unless the user set it; the write happens
	 * only when the value differs.
	 */
	private void onUpdateSplitTunneling(@NonNull final IIPsecClientConfig ipsecClientConfig) {
		if (!settingsUseCase.hasUserSplitTunneling()) {
			if (settingsUseCase.getSettings().isSplitTunneling() != ipsecClientConfig.isSplitTunneling()) {
				settingsUseCase.setSplitTunneling(ipsecClientConfig.isSplitTunneling(), false);
			}
		}
	}

	/**
	 * Same pattern as onUpdateProtocol: a user-chosen client type is kept only while the config
	 * still allows it, otherwise it is reset to the config's default type.
	 */
	private void onUpdateVpnClientType(@NonNull final VpnClientsConfig vpnClientsConfig) {
		final VpnClientType vpnClientType = settingsUseCase.getSettings().getVpnClientType();
		boolean hasVpnClientType = false;
		if (settingsUseCase.hasUserVpnClientType()) {
			for (final VpnClientType t : vpnClientsConfig.getVpnClientTypes()) {
				if (vpnClientType == t) {
					hasVpnClientType = true;
					break;
				}
			}
		}
		if (!hasVpnClientType && vpnClientType != vpnClientsConfig.getVpnClientType()) {
			settingsUseCase.setVpnClientType(vpnClientsConfig.getVpnClientType(), false);
		}
	}

	/**
	 * With no view shown, starts the main activity carrying the event name, which
	 * onActiveViewRouter replays. With a view shown, fires the event at once.
	 */
	private void popupMainViewEvent(@NonNull final IEvent.Name eventName) {
		if (activeViewRouter == null) {
			final Intent intent = new Intent(this, getMainActivity());
			// NEW_TASK is required to start an activity from an Application context. CLEAR_TOP
			// brings an existing main activity to the front by clearing any activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(EXTRA_EVENT_NAME, eventName.name());
			startActivity(intent);
		} else {
			eventsUseCase.event(eventName);
		}
	}

	/**
	 * Builds a fresh client for the chosen type. For IPsec it sets the config's profile id as the
	 * remote id. It then sets the DNS URL and, through setVpnClientProfile, the profile, split
	 * tunneling, protocol, port, address and credentials.
	 */
	private void setVpnClient(@NonNull final UserType userType,
							  @NonNull final VpnClientType vpnClientType,
							  final boolean splitTunneling,
							  @NonNull final Protocol protocol) {
		IVpnClient vpnClient = null;
		if (VpnClientType.OPEN_VPN.equals(vpnClientType)) {
			vpnClient = new OpenVpnClient(this);
		} else if (VpnClientType.IPSEC.equals(vpnClientType)) {
			final StrongswanVpnClient strongswanVpnClient = new StrongswanVpnClient(this);
			strongswanVpnClient.setRemoteId(configUseCase.getConfig().getVpnClientsConfig().getIPsecClientConfig().getProfileId());
			vpnClient = strongswanVpnClient;
		}
		clientUseCase.setVpnClient(vpnClient);
		clientUseCase.setDnsUrl(configUseCase.getConfig().getVpnClientsConfig().getDnsUrl());
		setVpnClientProfile(userType, vpnClientType, splitTunneling, protocol);
	}

	/**
	 * Order: profile stream, split tunneling, protocol and port, the address of the current
	 * location, then username and password. When getVpnClientProfile returns null (OpenVPN in this
	 * class, or IPsec before the certificate exists), setProfile is skipped.
	 */
	private void setVpnClientProfile(@NonNull final UserType userType,
									 @NonNull final VpnClientType vpnClientType,
									 final boolean splitTunneling,
									 @NonNull final Protocol protocol) {
		final InputStream is = getVpnClientProfile(userType, vpnClientType);
		if (is != null) {
			clientUseCase.setProfile(is);
			try {
				// The stream is closed right after setProfile, so setProfile has to read it before
				// returning.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		clientUseCase.setSplitTunneling(splitTunneling);
		setVpnClientProtocol(userType, vpnClientType, protocol);
		setClientLocation(applicationUseCase.getLocation());
		setVpnClientUsername(vpnClientType, userUseCase.getUser().getUsername());
		clientUseCase.setPassword(userUseCase.getUser().getPassword());
	}

	/**
	 * The port comes from the subclass's getVpnClientPort for this user type, client type and
	 * protocol, and may be null.
	 */
	private void setVpnClientProtocol(@NonNull final UserType userType,
									  @NonNull final VpnClientType vpnClientType,
									  @NonNull final Protocol protocol) {
		clientUseCase.setProtocol(protocol);
		clientUseCase.setPort(getVpnClientPort(userType, vpnClientType, protocol));
	}

	/**
	 * Puts the prefix configured for the client type in front of the username. An empty username
	 * or an empty prefix passes through unchanged. Example: prefix "p_" and username "u1" give
	 * "p_u1".
	 */
	private void setVpnClientUsername(@NonNull final VpnClientType vpnClientType, @Nullable String username) {
		if (!TextUtils.isEmpty(username)) {
			String prefix = null;
			if (VpnClientType.OPEN_VPN.equals(vpnClientType)) {
				prefix = configUseCase.getConfig().getVpnClientsConfig().getOpenVpnClientConfig().getUserPrefix();
			} else if (VpnClientType.IPSEC.equals(vpnClientType)) {
				prefix = configUseCase.getConfig().getVpnClientsConfig().getIPsecClientConfig().getUserPrefix();
			}
			if (!TextUtils.isEmpty(prefix)) {
				username = prefix + username;
			}
		}
		clientUseCase.setUsername(username);
	}

	/**
	 * Registers for connectivity-change broadcasts only while enabled. Repeated calls with the
	 * same value do nothing.
	 */
	private void setWifiAlert(final boolean enable) {
		if (enable) {
			if (wifiConnectedReceiver == null) {
				wifiConnectedReceiver = new WifiConnectedReceiver();
				registerReceiver(wifiConnectedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		} else {
			if (wifiConnectedReceiver != null) {
				unregisterReceiver(wifiConnectedReceiver);
				wifiConnectedReceiver = null;
			}
		}
	}


	@SuppressWarnings("WeakerAccess")
	@Nullable
	protected final IViewRouter getActiveViewRouter() {
		return activeViewRouter;
	}

	public final IAdsUseCase getAdsUseCase() {
		return adsUseCase;
	}

	public final IAnalyticsUseCase getAnalyticsUseCase() {
		return analyticsUseCase;
	}

	@NonNull
	public abstract String getAppInfo();

	public final IApplicationUseCase getApplicationUseCase() {
		return applicationUseCase;
	}

	public final IVpnClientUseCase getClientUseCase() {
		return clientUseCase;
	}

	public final CUC getConfigUseCase() {
		return configUseCase;
	}

	public final ICrypt getCrypt() {
		return crypt;
	}

	public final IEventsUseCase getEventsUseCase() {
		return eventsUseCase;
	}

	/**
	 * Tag passed to LoggerUtils.init, in debuggable builds only.
	 */
	@Nullable
	protected abstract String getLoggerTag();

	public final ISettingsUseCase getSettingsUseCase() {
		return settingsUseCase;
	}

	public final IUserTypePresenter getUserTypePresenter() {
		return userTypePresenter;
	}

	public final UUC getUserUseCase() {
		return userUseCase;
	}

	/**
	 * The subclass picks the port per user type, client type and protocol. Null is allowed and is
	 * passed as it is to the client use case.
	 */
	@Nullable
	protected abstract String getVpnClientPort(@NonNull final UserType userType,
											   @NonNull final VpnClientType vpnClientType,
											   @NonNull final Protocol protocol);

	/**
	 * For IPsec, returns a stream on the saved certificate when the file exists; the caller closes
	 * it. If the file is missing or cannot be opened, it starts a download and returns null, and
	 * the download's callback sets the profile later. Other client types return null unless a
	 * subclass overrides this method.
	 */
	@SuppressWarnings("WeakerAccess")
	@Nullable
	protected InputStream getVpnClientProfile(@NonNull final UserType userType,
											  @NonNull final VpnClientType vpnClientType) {
		if (VpnClientType.IPSEC.equals(vpnClientType)) {
			final File certificateFile = getIPsecCertificateFile();
			if (certificateFile.exists()) {
				try {
					return new FileInputStream(certificateFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			loadIPsecCertificate(configUseCase.getConfig().getVpnClientsConfig().getIPsecClientConfig().getCertificateUrl());
		}
		return null;
	}

	public final IVpnStatePresenter getVpnStatePresenter() {
		return vpnStatePresenter;
	}

	/**
	 *
	 * @return tray icon used in notifications about status vpn connections
	 */
	@DrawableRes
	protected abstract int getVpnStatusIcon();

	/**
	 * Builds the ongoing VPN status notification. Its title is the label of the current client
	 * type. A when of 0 keeps the builder's default time, an empty ticker is skipped, and a tap
	 * opens the main activity.
	 */
	@Override
	@NonNull
	public Notification getVpnStatusNotification(@NonNull final String contentText,
												 @Nullable final String tickerText,
												 final long when) {
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle(VpnClientType.getLabel(settingsUseCase.getSettings().getVpnClientType()));
		builder.setContentText(contentText);
		// Repeated updates of a notification already on screen do not sound or vibrate again.
		builder.setOnlyAlertOnce(true);
		builder.setOngoing(true);
		builder.setSmallIcon(getVpnStatusIcon());
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon));
		if (when != 0) {
			builder.setWhen(when);
		}
		if (!TextUtils.isEmpty(tickerText)) {
			builder.setTicker(tickerText);
		}
		final Intent intent = new Intent(this, getMainActivity());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
		// replaces its extras.
		final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		return builder.build();
	}

	/**
	 * A subclass returns false to stop onConfigLoaded from overwriting the five VPN settings;
	 * onCreate applies them regardless.
	 */
	protected boolean isVpnSettingsUpdateByConfig() {
		return true;
	}

	/**
	 * On a non-null router, records the current time in seconds for the Wi-Fi alert's unused
	 * check. It then either opens the pending trial view or, for an Activity, consumes one extra
	 * from its intent. A stored event name is replayed 2000 ms later; otherwise an analytics event
	 * extra is sent at once. Removing each extra stops a later call from replaying it.
	 */
	@Override
	public void onActiveViewRouter(@Nullable final IViewRouter activeViewRouter) {
		this.activeViewRouter = activeViewRouter;
		if (activeViewRouter != null) {
			applicationUseCase.setApplicationLastShowSeconds(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
			if (showTrialRemoveTimerPremiumView) {
				onShowTrialRemoveTimerPremiumView(activeViewRouter);
			} else if (activeViewRouter instanceof Activity) {
				Intent intent = ((Activity) activeViewRouter).getIntent();
				if (intent.hasExtra(EXTRA_EVENT_NAME)) {
					String eventName = intent.getStringExtra(EXTRA_EVENT_NAME);
					intent.removeExtra(EXTRA_EVENT_NAME);
					try {
						// valueOf throws IllegalArgumentException for an unknown name, which is
						// logged and dropped.
						final IEvent.Name name = IEvent.Name.valueOf(eventName);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								eventsUseCase.event(name);
							}
						}, 2000);
					}
					catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				} else if (intent.hasExtra(EXTRA_ANALYTICS_EVENT)) {
					String event = intent.getStringExtra(EXTRA_ANALYTICS_EVENT);
					intent.removeExtra(EXTRA_ANALYTICS_EVENT);
					analyticsUseCase.event(event);
				}
			}
		}
	}

	@Override
	public void onAdClicked(@NonNull final IAdInfo adInfo) {
		analyticsUseCase.event("clicked", adInfo);
	}

	/**
	 * After a trial session end, the next closed interstitial opens the trial view, now or once a
	 * router becomes active. The flag is cleared so this happens once.
	 */
	@Override
	public void onAdClosed(@NonNull final IAdInfo adInfo) {
		if (Ad.Type.INTERSTITIAL == adInfo.getType()
			&& showTrialRemoveTimerPremiumViewAfterInterstitialClosed) {
			if (activeViewRouter != null) {
				onShowTrialRemoveTimerPremiumView(activeViewRouter);
			}
			else {
				showTrialRemoveTimerPremiumView = true;
			}
			showTrialRemoveTimerPremiumViewAfterInterstitialClosed = false;
		}
	}

	@Override
	public void onAdOpened(@NonNull final IAdInfo adInfo) {
		analyticsUseCase.event("opened", adInfo);
	}

	/**
	 * Premium users, or a null ads config, get both ad slots set to null.
	 */
	protected void onAdsConfig(@NonNull final UserType userType, @Nullable final AdsConfig config) {
		if (!UserType.isPremium(userType) && config != null) {
			adsUseCase.setBannerAd(config.getBannerAd());
			adsUseCase.setInterstitialAd(config.getInterstitialAd());
		}
		else {
			adsUseCase.setBannerAd(null);
			adsUseCase.setInterstitialAd(null);
		}
	}

	/**
	 * With one-click connect on, a connection starts at launch with true passed; onBoot passes
	 * false.
	 */
	@Override
	public void onAppLaunched() {
		if (settingsUseCase.getSettings().isOneClickConnect()) {
			clientUseCase.connect(true);
		}
	}

	@Override
	public void onBoot() {
		if (settingsUseCase.getSettings().isConnectOnBoot()) {
			clientUseCase.connect(false);
		}
	}

	/**
	 * When fixVpnClientTypes changed the config, nothing else is applied from this call. Otherwise
	 * the new config goes to each dependent use case, to the settings when
	 * isVpnSettingsUpdateByConfig allows, to the locations and to the Wi-Fi alert. Unlike
	 * onCreate, this does not rebuild the VPN client or change whether the timer is enabled.
	 */
	@Override
	public void onConfigLoaded(@NonNull final C config) {
		if (!fixVpnClientTypes(config)) {
			browserPopupUseCase.setDomain(config.getUserServiceDomain());
			browserPopupUseCase.setConfig(config.getBrowserPopupConfig());
			eventsUseCase.setEvents(config.getEvents());
			userUseCase.setDomain(config.getUserServiceDomain());
			clientUseCase.setDnsUrl(config.getVpnClientsConfig().getDnsUrl());
			clientUseCase.setTimerConfig(config.getTimerConfig());
			onAdsConfig(userUseCase.getUser().getType(), config.getAdsConfig());
			if (isVpnSettingsUpdateByConfig()) {
				onUpdateOneClickConnect(config.getPreferencesConfig());
				onUpdateConnectOnBoot(config.getPreferencesConfig());
				onUpdateVpnClientType(config.getVpnClientsConfig());
				onUpdateProtocol(config.getVpnClientsConfig().getOpenVpnClientConfig());
				onUpdateSplitTunneling(config.getVpnClientsConfig().getIPsecClientConfig());
			}
			onUpdateLocations(userUseCase.getUser().getType(), applicationUseCase.getRate(), applicationUseCase.isAddMoreLocations(), config);
			// A null Wi-Fi alert config counts as disabled and unregisters the receiver.
			setWifiAlert(null != config.getWifiAlertConfig() && config.getWifiAlertConfig().isEnable());
		}
	}

	@Override
	public void onConnectOnBootChanged(@NonNull final ISettings settings, final boolean connectOnBoot) {}

	/**
	 * Turns on LoggerUtils and WebView content debugging only for debuggable builds.
	 * setWebContentsDebuggingEnabled exists from KitKat on, hence the version check.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		final boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (isDebug) {
			LoggerUtils.init(getLoggerTag());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(isDebug);
		}
	}

	/**
	 * The subclass must call this with every dependency before any callback arrives, since the
	 * other methods dereference these fields. Config, settings and client are applied before the
	 * observers are registered, so these initial writes reach none of this object's own callbacks.
	 */
	@SuppressWarnings("WeakerAccess")
	protected final void onCreate(@NonNull final ICrypt crypt,
								  @NonNull final IBrowserPopupUseCase browserPopupUseCase,
								  @NonNull final IAdsUseCase adsUseCase,
								  @NonNull final IAnalyticsUseCase analyticsUseCase,
								  @NonNull final IEventsUseCase eventsUseCase,
								  @NonNull final IApplicationUseCase applicationUseCase,
								  @NonNull final CUC configUseCase,
								  @NonNull final UUC userUseCase,
								  @NonNull final ISettingsUseCase settingsUseCase,
								  @NonNull final IVpnClientUseCase clientUseCase,
								  @NonNull final IVpnStatePresenter vpnStatePresenter,
								  @NonNull final IUserTypePresenter userTypePresenter) {
		this.crypt = crypt;
		this.browserPopupUseCase = browserPopupUseCase;
		this.adsUseCase = adsUseCase;
		this.analyticsUseCase = analyticsUseCase;
		this.eventsUseCase = eventsUseCase;
		this.applicationUseCase = applicationUseCase;
		this.configUseCase = configUseCase;
		this.userUseCase = userUseCase;
		this.settingsUseCase = settingsUseCase;
		this.clientUseCase = clientUseCase;
		this.vpnStatePresenter = vpnStatePresenter;
		this.userTypePresenter = userTypePresenter;
		// This is whatever config the config use case already holds; the fresh one arrives later
		// through onConfigLoaded.
		final C config = configUseCase.getConfig();
		final IUser user = userUseCase.getUser();
		final ISettings settings = settingsUseCase.getSettings();
		browserPopupUseCase.setDomain(config.getUserServiceDomain());
		browserPopupUseCase.setConfig(config.getBrowserPopupConfig());
		eventsUseCase.setEvents(config.getEvents());
		userUseCase.setDomain(config.getUserServiceDomain());
		clientUseCase.setTimerConfig(config.getTimerConfig());
		clientUseCase.setTimerEnabled(!UserType.isPremium(user.getType()));
		onAdsConfig(user.getType(), config.getAdsConfig());
		onUpdateOneClickConnect(config.getPreferencesConfig());
		onUpdateConnectOnBoot(config.getPreferencesConfig());
		onUpdateVpnClientType(config.getVpnClientsConfig());
		onUpdateProtocol(config.getVpnClientsConfig().getOpenVpnClientConfig());
		onUpdateSplitTunneling(config.getVpnClientsConfig().getIPsecClientConfig());
		onUpdateLocations(user.getType(), applicationUseCase.getRate(), applicationUseCase.isAddMoreLocations(), config);
		setVpnClient(user.getType(), settings.getVpnClientType(), settings.isSplitTunneling(), settings.getProtocol());
		setWifiAlert(null != config.getWifiAlertConfig() && config.getWifiAlertConfig().isEnable());
		// Registration comes after the initial setup, and the loads below come after registration,
		// so their results reach onConfigLoaded and onUserChanged.
		adsUseCase.register(this);
		eventsUseCase.register(this);
		applicationUseCase.register(this);
		configUseCase.register(this);
		userUseCase.register(this);
		settingsUseCase.register(this);
		clientUseCase.register(this);
		vpnStatePresenter.create();
		userTypePresenter.create();
		// false here and true in onUserChanged are the only two arguments loadConfig gets in this
		// class.
		configUseCase.loadConfig(false);
		userUseCase.user();
	}

	@Override
	public void onEvent(@NonNull final IEvent.Name eventName) {
		LoggerUtils.debug("BaseVpnApplication<onEvent>: " + eventName);
		analyticsUseCase.event(eventName.name());
	}

	/**
	 * The interstitial shows only for non-premium users while a view is on screen; isShowForce is
	 * passed through.
	 */
	@Override
	public void onInterstitialEventAction(@NonNull final IInterstitialEventAction action) {
		if (!UserType.isPremium(userUseCase.getUser().getType()) && activeViewRouter != null) {
			adsUseCase.showInterstitialAdView(action.isShowForce());
		}
	}

	@Override
	public void onLocationChanged(@Nullable final ILocation location) {
		setClientLocation(location);
	}

	/**
	 * Picks the first location when none is chosen yet. A null or empty array leaves the location
	 * unset.
	 */
	@Override
	public void onLocationsChanged(@Nullable final ILocation[] locations) {
		if (applicationUseCase.getLocation() == null && locations != null && locations.length > 0) {
			applicationUseCase.setLocation(locations[0]);
		}
	}

	@Override
	public void onOneClickConnectChanged(@NonNull final ISettings settings, final boolean oneClickConnect) {}

	/**
	 * A protocol change updates the protocol and port on the existing client without rebuilding
	 * it.
	 */
	@Override
	public void onProtocolChanged(@NonNull final ISettings settings, @NonNull final Protocol protocol) {
		setVpnClientProtocol(userUseCase.getUser().getType(), settings.getVpnClientType(), protocol);
	}

	@Override
	public void onRateChanged(@NonNull final Rate rate) {}

	/**
	 * A non-empty decrypted value goes to referrer; otherwise the raw string goes to
	 * installReferrer. The INSTALLED_FROM_REFERRER event fires in both cases.
	 */
	@Override
	public void onReferrer(@NonNull final String referrer) {
		final String decryptReferrer = ReferrerUtils.decryptReferrer(crypt, referrer);
		if (!TextUtils.isEmpty(decryptReferrer)) {
			userUseCase.referrer(decryptReferrer);
		} else {
			userUseCase.installReferrer(referrer);
		}
		eventsUseCase.event(IEvent.Name.INSTALLED_FROM_REFERRER);
	}

	/**
	 * The pending flag is cleared first. With no active trial premium id in the billing config, no
	 * view opens and the flag still stays cleared.
	 */
	protected void onShowTrialRemoveTimerPremiumView(@NonNull final IViewRouter viewRouter) {
		showTrialRemoveTimerPremiumView = false;
		String premiumId = getConfigUseCase().getConfig().getBillingConfig().getActivePremiumTrialId();
		if (!TextUtils.isEmpty(premiumId)) {
			IRemoveTimerPremiumView.Router.open(viewRouter, premiumId);
		}
	}

	@Override
	public void onSplitTunnelingChanged(@NonNull final ISettings settings, final boolean splitTunneling) {
		clientUseCase.setSplitTunneling(splitTunneling);
	}

	/**
	 * On a user type change, clears the location and resets client type, protocol and split
	 * tunneling to the config defaults. It then reapplies ads and locations, rebuilds the client
	 * and reloads the config with true. Without a type change only username and password are
	 * refreshed. In both cases the timer is enabled for every non-premium type.
	 */
	@Override
	public void onUserChanged(@NonNull final IUser user, final boolean typeChanged) {
		final ISettings settings = settingsUseCase.getSettings();
		if (typeChanged) {
			applicationUseCase.setLocation(null);
			settingsUseCase.setVpnClientType(configUseCase.getConfig().getVpnClientsConfig().getVpnClientType(), false);
			settingsUseCase.setProtocol(configUseCase.getConfig().getVpnClientsConfig().getOpenVpnClientConfig().getProtocol(), false);
			settingsUseCase.setSplitTunneling(configUseCase.getConfig().getVpnClientsConfig().getIPsecClientConfig().isSplitTunneling(), false);
			onAdsConfig(user.getType(), configUseCase.getConfig().getAdsConfig());
			onUpdateLocations(user.getType(), applicationUseCase.getRate(), applicationUseCase.isAddMoreLocations(), configUseCase.getConfig());
			setVpnClient(user.getType(), settings.getVpnClientType(), settings.isSplitTunneling(), settings.getProtocol());
			configUseCase.loadConfig(true);
		} else {
			setVpnClientUsername(settings.getVpnClientType(), user.getUsername());
			clientUseCase.setPassword(user.getPassword());
		}
		clientUseCase.setTimerEnabled(!UserType.isPremium(user.getType()));
	}

	/**
	 * Handles one state at a time. lastState is updated only at the end, so each branch compares
	 * against the previous state.
	 */
	@Override
	public void onVpnClientStateChanged(@NonNull final VpnState state) {
		if (state instanceof VpnState.Connected) {
			// Vibrates and pops the main view only on a transition into Connected that the user
			// started. Repeated Connected states do nothing.
			if (!(lastState instanceof VpnState.Connected) && state.byUser()) {
				if (configUseCase.getConfig().getPreferencesConfig().getVibrationConfig().isEnabled()) {
					((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(configUseCase.getConfig().getPreferencesConfig().getVibrationConfig().getDuration());
				}
				popupMainViewEvent(IEvent.Name.VPN_CONNECTED);
			}
		} else if (state instanceof VpnState.Disconnected) {
			// The disconnect popup shows only directly after Connected and only when the user
			// disconnected.
			if (lastState instanceof VpnState.Connected && state.byUser()) {
				popupMainViewEvent(IEvent.Name.VPN_DISCONNECTED);
			}
		} else if (state instanceof VpnState.Error) {
			if (state instanceof EmptyCredentialsError) {
				// Empty credentials lead to a fresh fetch of the user.
				userUseCase.user();
			} else if (state instanceof CertificateError) {
				if (VpnClientType.IPSEC.equals(getSettingsUseCase().getSettings().getVpnClientType())) {
					loadIPsecCertificate(configUseCase.getConfig().getVpnClientsConfig().getIPsecClientConfig().getCertificateUrl());
				}
			} else if (state instanceof SessionEndedError) {
				// A trial user gets the trial view now, or the main activity is started and the
				// view waits for the next active router. In both cases it is queued again for
				// after the next interstitial closes. A free user gets the disconnected popup with
				// both trial flags cleared.
				if (UserType.isTrial(userUseCase.getUser().getType())) {
					if (activeViewRouter != null) {
						onShowTrialRemoveTimerPremiumView(activeViewRouter);
					}
					else {
						showTrialRemoveTimerPremiumView = true;
						final Intent intent = new Intent(this, getMainActivity());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					showTrialRemoveTimerPremiumViewAfterInterstitialClosed = true;
				}
				else if (UserType.isFree(userUseCase.getUser().getType())) {
					showTrialRemoveTimerPremiumView = false;
					showTrialRemoveTimerPremiumViewAfterInterstitialClosed = false;
					popupMainViewEvent(IEvent.Name.VPN_DISCONNECTED);
				}
			} else if (state instanceof NotInitializedError) {
				// An IPsec init failure is remembered, IPsec is removed from the config, the
				// setting is switched to OpenVPN, and connect is retried with the failed state's
				// byUser value.
				if (VpnClientType.IPSEC == settingsUseCase.getSettings().getVpnClientType()) {
					applicationUseCase.setIPsecNotInitialized(true);
					fixVpnClientTypes(configUseCase.getConfig());
					settingsUseCase.setVpnClientType(VpnClientType.OPEN_VPN, true);
					clientUseCase.connect(state.byUser());
				}
			}
		}
		lastState = state;
		// Any state change removes a shown session warning; the next timer tick posts it again if
		// little time is left.
		if (sessionWarning) {
			sessionWarning = false;
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(WARNING_NOTIFICATION_ID);
		}
	}

	/**
	 * Acts for free users only. The warning is posted once when leftTime drops to notify or below.
	 * It is cancelled if leftTime rises above notify again, for example after a timer reset.
	 */
	@Override
	public void onVpnClientTimerTick(long duration, long leftTime, long notify) {
		if (UserType.isFree(userUseCase.getUser().getType())) {
			if (sessionWarning && leftTime > notify) {
				sessionWarning = false;
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(WARNING_NOTIFICATION_ID);
			} else if (!sessionWarning && leftTime <= notify) {
				sessionWarning = true;
				final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
				// Example: leftTime 299000 ms plus 1000 is 300000 ms, which shows as 5 minutes
				// instead of 4.
				final String warning = getResources().getString(R.string.session_ended_warning, TimeUnit.MILLISECONDS.toMinutes(1000 + leftTime));
				builder.setSmallIcon(android.R.drawable.stat_sys_warning);
				builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon));
				builder.setContentTitle(getString(R.string.warning));
				builder.setContentText(warning);
				builder.setTicker(warning);
				builder.setAutoCancel(true);
				final Intent intent = new Intent(this, getMainActivity());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(WARNING_NOTIFICATION_ID, builder.build());
			}
		}
	}

	/**
	 * A client type change rebuilds the whole client, unlike a protocol change.
	 */
	@Override
	public void onVpnClientTypeChanged(@NonNull final ISettings settings, @NonNull final VpnClientType vpnClientType) {
		setVpnClient(userUseCase.getUser().getType(), vpnClientType, settings.isSplitTunneling(), settings.getProtocol());
	}

	/**
	 * Shows the alert only when it is enabled, the app has been unused for at least
	 * unusedIntervalSeconds, and the last alert was at least intervalSeconds ago. Example:
	 * intervals 3600 and 86400, app last shown 4000 s ago and alert shown 90000 s ago, so it shows
	 * and the alert time is set to now.
	 */
	@Override
	public void onWifiConnected() {
		final WifiAlertConfig wifiAlertConfig = configUseCase.getConfig().getWifiAlertConfig();
		final long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
		if (wifiAlertConfig != null
			&& wifiAlertConfig.isEnable()
			&& seconds - applicationUseCase.getApplicationLastShowSeconds() >= wifiAlertConfig.getUnusedIntervalSeconds()
			&& seconds - applicationUseCase.getWifiAlertLastShowSeconds() >= wifiAlertConfig.getIntervalSeconds()) {
			final NotificationCompat.Builder builder =  new NotificationCompat.Builder(this);
			builder.setSmallIcon(android.R.drawable.stat_sys_warning);
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon));
			builder.setContentTitle(wifiAlertConfig.getTitle());
			builder.setContentText(wifiAlertConfig.getMessage());
			builder.setTicker(wifiAlertConfig.getMessage());
			builder.setAutoCancel(true);
			// A tap opens the main activity with the analytics extra, which onActiveViewRouter
			// sends as an event.
			final Intent openIntent = new Intent(this, getMainActivity()).putExtra(EXTRA_ANALYTICS_EVENT, "wifi_alert_clicked").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			final PendingIntent pendingOpenIntent = PendingIntent.getActivity(this, WIFI_ALERT_NOTIFICATION_ID, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingOpenIntent);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(WIFI_ALERT_NOTIFICATION_ID, builder.build());
			applicationUseCase.setWifiAlertLastShowSeconds(seconds);
			analyticsUseCase.event("wifi_alert_show");
		}
	}

	/**
	 * A location becomes a one-element address array; a null location sets the addresses to null.
	 */
	protected void setClientLocation(@Nullable final ILocation location) {
		clientUseCase.setAddresses(location != null ? new String[]{ location.getAddress() } : null);
	}
}
