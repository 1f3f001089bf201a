/*
 * Hosts a libGDX game inside an Android activity and connects it to platform services. onCreate
 * builds the game through createGame and wires the game's overlay, logger, store, config, panel
 * and ad manager back to this activity. It then lays the game view, a hidden one-pixel text field
 * and an optional banner into one RelativeLayout. Remote config values are read through Firebase,
 * and a successful activation reloads the game config and rebuilds the interstitial and rewarded
 * ad lists whose raw unit strings changed. Keyboard heights come from KeyboardHeightPopup while
 * the activity is resumed, and text typed into the hidden field reaches the current widget on the
 * GL thread.
 */
package app.host;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.BaseGame;
import ads.AdCallback;
import ads.AdLoadCallback;
import app.config2.ConfigSource;
import app.crypto.HashSource;
import app.ads.AdProvider;
import logging.Logger;
import app.res.ResourceIds;
import app.ui.panel.Listener;
import app.ui.skin.DisableableWidget;
import app.ui.skin.Dispatcher;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class GameActivity<T extends BaseGame> extends AndroidApplication implements HashSource, TextWatcher,
		KeyboardListener, Listener, Dispatcher, AdLoadCallback,
		Logger, ConfigSource, OnPaidEventListener {

	/**
	 * Raw unit strings used by the last loadPrimaryAds and loadSecondaryAds calls;
	 * checkConfigChanged compares against them so an ad group is only rebuilt when its remote
	 * value differs.
	 */
	private String lastInterstitialUnits;
	private String lastRewardUnits;

	public T game;

	/**
	 * Lowercase hex with two digits per byte, so leading zeros are kept; e.g. bytes {10, -1} give
	 * "0aff", since %02x formats a negative byte as its unsigned value.
	 */
	static private String toHex(byte[] bytes) {
		StringBuilder buff = new StringBuilder();
		for (byte b : bytes) {
			buff.append(String.format(Locale.US, "%02x", b));
		}
		return buff.toString();
	}

	private Vector2 touchVector = new Vector2();
	private AdCallback adListener;

	/**
	 * Runs after a successful remote config activation. It reattaches the settings so the raw
	 * strings reflect new values, then reloads only the ad group whose string changed; a null
	 * string leaves that group untouched.
	 */
	private void checkConfigChanged() {
		appConfig.settings.attach(game.appConfig);
		String inter = appConfig.settings.interstitialUnitRaw;
		if (inter != null && !inter.equals(lastInterstitialUnits)) loadPrimaryAds();
		String reward = appConfig.settings.rewardUnitRaw;
		if (reward != null && !reward.equals(lastRewardUnits)) loadSecondaryAds();
	}

	/**
	 * Returns false when Play services are unavailable. A user-resolvable error shows a dialog
	 * whose OK button finishes the activity, and any other error finishes it at once; onCreate
	 * does not use the result.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailabilityLight googleApiAvailability = GoogleApiAvailabilityLight.getInstance();
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (googleApiAvailability.isUserResolvableError(resultCode)) {
				Dialog errorDialog = new AlertDialog.Builder(this)
					.setTitle("Google Play Service")
					.setMessage(googleApiAvailability.getErrorString(resultCode))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
				errorDialog.show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Hashes only the first signing certificate with SHA-1 and encodes it as URL-safe Base64
	 * without padding. Returns null if the package manager, package info, signatures or digest
	 * algorithm is missing; getHash returns the same value.
	 */
	public String getSignatureHash() {
		PackageManager manager = getPackageManager();
		if (manager == null) return null;
		String packageName = getPackageName();
		int flags = PackageManager.GET_SIGNATURES;

		PackageInfo packageInfo;
		try {
			packageInfo = manager.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		Signature[] signatures = packageInfo.signatures;
		byte[] cert;

		if ((signatures == null) || (signatures.length == 0)) return null;
		cert = packageInfo.signatures[0].toByteArray();

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			return null;
		}

		byte[] digest = md.digest(cert);
		// Without NO_WRAP the encoder ends its output with a newline, which trim removes; a
		// 20-byte SHA-1 digest gives 27 characters.
		return Base64.encodeToString(digest, Base64.NO_PADDING | Base64.URL_SAFE).trim();
	}

	public RelativeLayout rootLayout;
	public View gameView;
	public AdView adView;
	private KeyboardHeightPopup keyboardPopup;
	/**
	 * Last reported keyboard height plus the navigation bar height, set in onKeyboardChanged.
	 */
	private int keyboardHeight;

	/**
	 * Returns the framework navigation_bar_height dimension in pixels, or 0 when hasNavigationBar
	 * says there is none, the resource is absent or the lookup throws.
	 */
	public int getNavigationBarHeight() {
		try {
			if (!hasNavigationBar()) return 0;
			Resources resources = getResources();
			int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (id > 0) {
				return resources.getDimensionPixelSize(id);
			}
		} catch (Exception ignored) {
		}
		return 0;
	}

	/**
	 * Reads the framework config_showNavigationBar flag and defaults to true when the resource is
	 * missing or the lookup fails, so getNavigationBarHeight still tries the dimension.
	 */
	public boolean hasNavigationBar() {
		try {
			Resources resources = getResources();
			int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				return resources.getBoolean(id);
			}
		} catch (Exception ignored) {
		}
		return true;
	}

	/**
	 * Stores the raw string first, so checkConfigChanged treats it as current. It then clears the
	 * ad manager's interstitials and adds one per configured unit, in array order, all sharing the
	 * keepAlive flag; with no units the list stays empty. Load results come back to this activity
	 * as the AdLoadCallback.
	 */
	public void loadPrimaryAds() {
		lastInterstitialUnits = appConfig.settings.interstitialUnitRaw;
		game.adManager.clearInterstitials();
		if (appConfig.settings.interstitialUnits != null) {
			final boolean keepAlive = appConfig.settings.keepAlive;
			for (int i = 0; i < appConfig.settings.interstitialUnits.length; i++) {
				game.adManager.addInterstitial(adProvider.createInterstitial(this, appConfig.settings.interstitialUnits[i], keepAlive, this));
			}
		}
	}

	/**
	 * Rewarded counterpart of loadPrimaryAds, built from rewardUnits.
	 */
	public void loadSecondaryAds() {
		// Same order as loadPrimaryAds: the raw string is recorded before the reward list is
		// emptied and refilled.
		lastRewardUnits = appConfig.settings.rewardUnitRaw;
		game.adManager.clearRewards();
		if (appConfig.settings.rewardUnits != null) {
			final boolean keepAlive = appConfig.settings.keepAlive;
			for (int i = 0; i < appConfig.settings.rewardUnits.length; i++) {
				game.adManager.addReward(adProvider.createRewarded(this, appConfig.settings.rewardUnits[i], keepAlive, this));
			}
		}
	}

	private EditText inputField;

	/**
	 * The text-input entry point: the hidden field takes the text and shows the soft keyboard, and
	 * its changes go to the widget.
	 */
	public void showInputField(final DisableableWidget widget, final String text) {
		// Runs on the UI thread because it touches views. The widget is stored first, so the
		// afterTextChanged fired by setText already reaches it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				keyboardListener = widget;
				inputField.setText(text);
				// Places the cursor after the last character; e.g. text "abc" gives selection 3.
				inputField.setSelection(inputField.getText().length());
				inputField.setVisibility(View.VISIBLE);
				inputField.requestFocus();
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(inputField, 0);
			}
		});
	}

	/**
	 * onKeyboardChanged calls this for every non-zero height, so the widget can get onShow several
	 * times while the keyboard resizes.
	 */
	protected void onKeyboardShown() {
		if(keyboardListener != null) keyboardListener.onShow();
	}

	/**
	 * Hook run right after super.onCreate, before any setup; empty by default.
	 */
	protected void onPreCreate() {
	}

	/**
	 * Puts the Application class name under "ext", then a lowercase hex SHA-1 of each signature
	 * under "sha0", "sha1" and so on, both in params and as Crashlytics keys. Finally it stores
	 * the class of the package manager service under the Crashlytics key "sha". If package info,
	 * signatures or the digest is unavailable, it stops early and keeps whatever it has already
	 * added.
	 */
	public void addSignatureInfo(ObjectMap<String, Object> params) {
		Application application = getApplication();
		if(application != null) {
			params.put("ext", application.getClass().toString());
		}
		PackageManager manager = getPackageManager();
		if (manager == null) return;
		String packageName = getPackageName();
		int flags = PackageManager.GET_SIGNATURES;

		PackageInfo packageInfo;
		try {
			packageInfo = manager.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}

		Signature[] signatures = packageInfo.signatures;

		if ((signatures == null) || (signatures.length == 0)) return;

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			return;
		}

		for (int i = 0; i < packageInfo.signatures.length; i++) {
			try {
				md.update(packageInfo.signatures[i].toByteArray());
				// digest() resets the MessageDigest, so each signature is hashed on its own rather
				// than chained onto the previous one.
				final String val = toHex(md.digest());
				final String key = "sha" + i;
				params.put(key, val);
				FirebaseCrashlytics.getInstance().setCustomKey(key, val);
			} catch (Exception ignored) {
			}
		}
		final Object packageManagerService = this.getPackageManagerService();
		if(packageManagerService != null) {
			FirebaseCrashlytics.getInstance().setCustomKey("sha", "" + packageManagerService.getClass());
		}
	}

	private DisableableWidget keyboardListener;

	/**
	 * The text is copied on the UI thread, which edits s, and handed to the GL thread.
	 */
	@Override
	public void afterTextChanged(final Editable s) {
		// With no widget attached, the edit is dropped.
		if(keyboardListener != null) {
			final String text = s.toString();
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					keyboardListener.onInputChanged(text);
				}
			});
		}
	}

	@Override
	public void onKeyboardChanged(int height, int orientation) {
		// Height 0 means the popup saw no keyboard, which hides the input field; any other height
		// is stored with the navigation bar added.
		if (height == 0) {
			hideInputField();
		} else {
			keyboardHeight = height + getNavigationBarHeight();
			onKeyboardShown();
		}
	}

	@Override
	@SuppressLint("MissingPermission")
	public void logProperty(String name, String value) {
		try {
			FirebaseAnalytics.getInstance(this).setUserProperty(name, value);
		} catch (Exception e) {
		}
	}

	@Override
	public int getInt(String key) {
		// Remote config holds longs, and the narrowing cast keeps the low 32 bits, so values
		// outside int range wrap.
		return (int) FirebaseRemoteConfig.getInstance().getLong(key);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void setUserId(String userId) {
		try {
			FirebaseAnalytics.getInstance(this).setUserId(userId);
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdReady(boolean ready, AdCallback listener) {
		// With no banner the call does nothing, not even storing the callback. The banner only
		// reloads when it changes from hidden to visible, so repeated ready calls while it is
		// shown are ignored.
		if(adView == null) return;
		adListener = listener;
		final int visible = ready ? View.VISIBLE : View.GONE;
		if (adView.getVisibility() != visible) {
			adView.setVisibility(visible);
			if(ready) adView.loadAd(AdProvider.createAdRequest());
		}
	}

	@Override
	public boolean getBoolean(String key) {
		return FirebaseRemoteConfig.getInstance().getBoolean(key);
	}

	@Override
	public float getFloat(String key) {
		return (float) FirebaseRemoteConfig.getInstance().getDouble(key);
	}

	@Override
	public String getHash() {
		return getSignatureHash();
	}

	@Override
	public ObjectSet<String> getKeys() {
		// Copies the returned key set into a libGDX ObjectSet for the game side.
		java.util.Set<String> keySet = FirebaseRemoteConfig.getInstance().getKeysByPrefix(null);
		ObjectSet<String> set = new ObjectSet<String>();
		for(String key: keySet) {
			set.add(key);
		}
		return set;
	}

	@Override
	public String getString(String key) {
		return FirebaseRemoteConfig.getInstance().getString(key);
	}

	@Override
	public void flush() {
		// The review manager is created lazily on first use and reused afterwards.
		if(reviewManager == null) {
			reviewManager = ReviewManagerFactory.create(this);
		}
		// onReviewFinished gets exactly one non-null task: the request task when the request
		// fails, or the flow task once the launched flow completes.
		Task<ReviewInfo> request = reviewManager.requestReviewFlow();
		request.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
			@Override
			public void onComplete(Task<ReviewInfo> task) {
				if (task.isSuccessful()) {
					ReviewInfo reviewInfo = task.getResult();
					Task<Void> flow = GameActivity.this.reviewManager.launchReviewFlow(GameActivity.this, reviewInfo);
					flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							GameActivity.this.onReviewFinished(null, task);
						}
					});
				} else {
					GameActivity.this.onReviewFinished(task, null);
				}
			}
		});
	}

	private ReviewManager reviewManager;
	private LaunchConfig appConfig;
	private AdProvider adProvider;

	@Override
	public void onPaidEvent(AdValue adValue) {

	}

	// Reads the hidden package manager service behind getPackageManager() via reflection
	@Override
	public final Object getPackageManagerService() {
		try {
			final PackageManager objPackageManager = getPackageManager();
			Field fieldPm = objPackageManager.getClass().getDeclaredField("mPM");
			fieldPm.setAccessible(true);
			return fieldPm.get(objPackageManager);
		} catch (Exception e) {
		}
		return null;
	}

	@SuppressLint("MissingPermission")
	@Override
	public void log(String event, ObjectMap<String, Object> data) {
		try {
			Bundle bundle = new Bundle();
			if (data != null) {
				for (String key : data.keys()) {
					Object object = data.get(key);
					if (object != null) {
						Class<?> clazz = object.getClass();
						if (clazz == Integer.TYPE || clazz == Integer.class) {
							bundle.putInt(key, (Integer) object);
						} else if (clazz == Float.TYPE || clazz == Float.class) {
							bundle.putFloat(key, (Float) object);
						} else if (clazz == Double.TYPE || clazz == Double.class) {
							bundle.putDouble(key, (Double) object);
						} else if (clazz == String.class) {
							bundle.putString(key, (String) object);
						} else if (clazz == Boolean.TYPE || clazz == Boolean.class) {
							bundle.putBoolean(key, (Boolean) object);
						}
					}
				}
			}
			FirebaseAnalytics.getInstance(this).logEvent(event, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logException(Throwable exception, String... params) {
		if (params != null) {
			// params are key/value pairs. An odd count sets none of them, and a pair with a null
			// side is skipped; e.g. ("a","1","b",null) sets only a=1.
			if (params.length % 2 == 0) {
				for (int i = 0; i < params.length; i += 2) {
					if (params[i] != null && params[i + 1] != null) {
						FirebaseCrashlytics.getInstance().setCustomKey(params[i], params[i + 1]);
					}
				}
			}
		}
		// The exception is recorded only when it is non-null, so params alone just set keys.
		if (exception != null) {
			FirebaseCrashlytics.getInstance().recordException(exception);
		}
	}

	protected abstract void onReviewFinished(Task<ReviewInfo> request, Task<Void> task);

	/**
	 * Called from onCreate on a fresh LaunchConfig before anything reads it.
	 */
	public abstract void setAppConfig(LaunchConfig config);

	/**
	 * Called once in onCreate; the result is registered through BaseGame.set.
	 */
	public abstract T createGame();

	/**
	 * setAppConfig must fill appConfig before the remote config block reads its fetch settings.
	 * The completion listeners use game, which is assigned further down.
	 */
	@SuppressLint("MissingPermission")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onPreCreate();
		// Facebook app events are activated only on API 15 and above, and failures are ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				AppEventsLogger.activateApp(this.getApplication());
			} catch (Exception ignore) {
			}
		}
		appConfig = new LaunchConfig();
		setAppConfig(appConfig);

		try {
			FirebaseAnalytics.getInstance(this);
		} catch (Exception ignore) {
		}

		try {
			FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

			// -1 leaves the library's default minimum fetch interval in place.
			if (appConfig.minimumFetchInterval != -1) {
				FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(appConfig.minimumFetchInterval)
					.build();
				config.setConfigSettingsAsync(settings);
			}

			// With fetchAndActivate, new values are fetched and applied now. Otherwise previously fetched
			// values are activated now, and fetch() only stores new ones for a later activation.
			if (appConfig.fetchAndActivate) {
				config.fetchAndActivate().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Boolean>() {
					@Override
					public void onComplete(com.google.android.gms.tasks.Task<Boolean> task) {
						if (task.isSuccessful()) {
							game.reloadConfig();
							checkConfigChanged();
						}
					}
				});
			} else {
				config.activate().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Boolean>() {
					@Override
					public void onComplete(com.google.android.gms.tasks.Task<Boolean> task) {
						if (task.isSuccessful()) {
							game.reloadConfig();
							checkConfigChanged();
						}
					}
				});
				config.fetch();
			}
		} catch (Exception ignore) {
		}

		// The libGDX backend configuration is the one filled in by setAppConfig.
		AndroidApplicationConfiguration config = appConfig.config;

		// The game and its delegates must exist before initializeForView and before the ad loads
		// below, which call into game.adManager.
		game = BaseGame.set(createGame());
		game.overlay.attach(this);
		game.loggerHub.setDelegate(this);
		game.store.setDelegate(this);
		game.appConfig.register(this);
		game.panelSlider.setListener(this);
		game.adManager.setCallback(this);

		gameView = initializeForView(game, config);

		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		);
		rootLayout.addView(gameView, gameParams);

		// A hidden single-line field receives soft keyboard input for game widgets;
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening a full-screen editor in
		// landscape.
		inputField = new EditText(this);
		inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		inputField.setSingleLine();
		inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Hides the field 100 ms after Done; returning false lets the default Done
					// handling run as well.
					inputField.postDelayed(new Runnable() {
						@Override
						public void run() {
							inputField.setVisibility(View.GONE);
						}
					}, 100);
				}
				return false;
			}
		});

		// A 1×1 field at the bottom is effectively invisible but can still hold focus.
		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(1, 1);
		inputParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		inputField.setVisibility(View.GONE);
		rootLayout.addView(inputField, inputParams);

		inputField.addTextChangedListener(this);
		// Attaching here lets the unit checks below see the game's config.
		appConfig.settings.attach(game.appConfig);

		// Mobile Ads is initialized only when some ad unit is configured; once initialization
		// completes, emptyUnits is passed as the test device id list.
		if (appConfig.settings.bannerUnit != null || appConfig.settings.interstitialUnits != null || appConfig.settings.rewardUnits != null) {
			try {
				MobileAds.initialize(this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						List<String> testDeviceIds = Arrays.asList(appConfig.settings.emptyUnits);
						RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
						MobileAds.setRequestConfiguration(configuration);
					}
				});
			} catch (Exception ignored) {
			}
		}

		if (appConfig.settings.bannerUnit != null) {
			adView = new AdView(this);
			adView.setAdUnitId(appConfig.settings.bannerUnit);
			adView.setAdSize(appConfig.settings.adSize);
			adView.setId(ResourceIds.layoutId);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdClicked() {
					// Clicks report action 1, and impressions report onShow, to the callback last
					// given to onAdReady.
					if(adListener != null) {
						adListener.onAction(1);
					}
				}

				@Override
				public void onAdImpression() {
					if(adListener != null) {
						adListener.onShow();
					}
				}
			});
			rootLayout.addView(adView, appConfig.settings.layoutParams);
		}

		setContentView(rootLayout);

		// The popup needs the content view's window token, so it is shown after a 500 ms delay;
		// showPopup does nothing if the token is still null.
		keyboardPopup = new KeyboardHeightPopup(this);
		rootLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				keyboardPopup.showPopup();
			}
		}, 500);

		// adProvider must exist before loadPrimaryAds and loadSecondaryAds call createInterstitial
		// and createRewarded.
		adProvider = new AdProvider();
		if(adView != null) {
			adView.setOnPaidEventListener(this);
			adView.loadAd(AdProvider.createAdRequest());
		}
		loadPrimaryAds();
		loadSecondaryAds();
		checkPlayServices();

		try {
			// The launch event carries the package name, the URL-safe key hash and the signature
			// details from addSignatureInfo; any failure only skips the event.
			ObjectMap<String, Object> params = new ObjectMap<String, Object>();
			params.put("package", this.getPackageName());
			params.put("keyHash", this.getSignatureHash());
			this.addSignatureInfo(params);
			log("launch_game", params);
		} catch(Exception ignored) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
		// Keyboard events are detached while paused and attached in onResume, so onKeyboardChanged
		// only runs while the activity is in front.
		keyboardPopup.setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		keyboardPopup.setListener(this);
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void post(final Runnable runnable) {
		// runOnUiThread runs the task at once if already on the UI thread, otherwise it queues it.
		runOnUiThread(runnable);
	}

	@Override
	public void logScreen(final String screen) {
		// Firebase logging is done on the UI thread, and any failure is ignored.
		runOnUiThread(new Runnable() {
			@SuppressLint("MissingPermission")
			@Override
			public void run() {
				try {
					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen);
					FirebaseAnalytics.getInstance(GameActivity.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
				} catch (Exception e) {
				}
			}
		});
	}

	protected void hideInputField() {
		// Resets the game overlay alpha on the GL thread only if a widget was ever given input;
		// the widget reference is kept afterwards.
		if(keyboardListener != null) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.overlay.setAlpha(0);
				}
			});
		}
		inputField.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

}
