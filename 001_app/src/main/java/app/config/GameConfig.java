/*
 * Holds game-wide tunables read from a shared Config. attach pulls each value by key, passing a
 * built-in default, into instance fields. It also overwrites a few static fields so that code
 * without an instance can read them. The field initializers only hold until attach runs, and
 * attach may pass a different default (button padding starts at 20 but attach passes 30). Static
 * level overrides set before attach take precedence over the config, and the event tokens are
 * parsed into a map that getEventToken looks up.
 */
package app.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;

import app.config2.Config;
import app.config2.ConfigModule;

public class GameConfig extends ConfigModule
{
	public static float swipeThreshold = 10f;

	/**
	 * A negative value means no override. Set one before attach, e.g. 2, and bannerLevel becomes 2
	 * whatever the config holds; interLevelOverride works the same way for interLevel.
	 */
	public static int bannerLevelOverride = -1;
	public static int interLevelOverride = -1;
	public static String defaultSkinPath = "data/graphics/skins2.xml";
	public static boolean shaderEnabled = true;

	public GameConfig()
	{
		// Created here so that getEventToken works before attach, and so that attach can clear and
		// refill the same map.
		eventTokens = new ObjectMap<String, String>();
	}

	@Override
	public void attach(Config config)
	{
		super.attach(config);
		privacyUrl = config.getString("privacyUrl", "https://studio.example/privacy-policy");
		skipPointPurchase = config.getInt("skipPointPurchase", 5);
		skinUnlockTime = config.getInt("skinUnlockTime", 2);
		if (bannerLevelOverride >= 0)
		{
			bannerLevel = bannerLevelOverride;
		} else
		{
			bannerLevel = config.getInt("showBannerLevel", 0);
		}
		if (interLevelOverride >= 0)
		{
			interLevel = interLevelOverride;
		} else
		{
			interLevel = config.getInt("showInterLevel", 3);
		}
		skipIdentifier = config.getString("identifierSkip", "bounce.bobby.garden.carrot.harvest.skip5");
		unlockIdentifier = config.getString("identifierUnlock", "bounce.bobby.garden.carrot.harvest.unlockall");
		premiumIdentifier = config.getString("identifierPremium", "bounce.bobby.garden.carrot.harvest.premium");
		iapTrackRate = config.getFloat("iapTrackRate", 0.63f);
		remoteConfigId = config.getInt("remoteConfigId", 0);
		launchCountLog = config.getInt("launchCountLog", 1);
		logStepCount = config.getInt("logStepCount", 5);
		buttonPad = config.getFloat("buttonPad", 30f);
		buttonAlpha = config.getFloat("buttonAlpha", 0.6f);
		buttonY = config.getFloat("buttonY", 200f);
		buttonPressAlpha = config.getFloat("buttonPressAlpha", 1f);
		buttonLeftSpaceY = config.getFloat("buttonLeftSpaceY", 0f);
		buttonLeftSpaceX = config.getFloat("buttonLeftSpaceX", 160f);
		buttonUpSpaceY = config.getFloat("buttonUpSpaceY", 0f);
		buttonUpScale = config.getFloat("buttonUpScale", 1f);
		buttonDownScale = config.getFloat("buttonDownScale", 1.4f);
		defaultZoom = config.getFloat("defaultZoom", 1f);
		defaultController = config.getInt("defaultController", 1);
		String level = config.getString("firstLevelPath", "data/levels/w0_p0_0_1.tmx");
		// The configured first level replaces the field default only when that file exists among
		// the internal assets. Its icon is read only in that case, so path and icon stay paired.
		if (Gdx.files.internal(level).exists())
		{
			firstLevelPath = level;
			firstLevelIcon = config.getString("firstLevelIcon", "chapter/star");
		}
		// These two are static, so every instance's attach writes the same shared values.
		swipeThreshold = config.getFloat("swipeThreshold", 10f);
		shaderEnabled = config.getBoolean("enableShader", true);
		// The value alternates event name and token, separated by commas. An odd count is ignored
		// and leaves the previous map untouched.
		String tokens = config.getString("event2Token", "in_app_purchase,n49vgt,ad_interstitial_show,it55c7,ad_reward_show,nk94sm,play_complete,3rvsqz,play_start,d2mkzq,reward_unlock_chapter,arsi0q,reward_unlock_skin,cd7zi7,skip_level,muymik");
		if (tokens != null)
		{
			String[] list = tokens.split(",");
			if (list != null && (list.length % 2) == 0)
			{
				// Clearing first drops names left by an earlier attach. For example, "a,x,b,y"
				// maps a to x and b to y.
				eventTokens.clear();
				for (int i = 0; i < list.length; i += 2)
				{
					eventTokens.put(list[i], list[i + 1]);
				}
			}
		}
		// As with the first level, a skin file that does not exist keeps the previous skinFile.
		String skin = config.getString("skinFile", defaultSkinPath);
		if (Gdx.files.internal(skin).exists())
		{
			skinFile = skin;
		}

		appOpenAdsDuration = config.getInt("appOpenAdsDuration", 180);
		appOpenAdsEnabled = config.getBoolean("appOpenAdsEnable", true);
		appOpenAdsSessionCount = config.getInt("appOpenAdsSessionCount", 3);
	}

	/**
	 * Returns null for a name with no token, such as before attach or for an unlisted event.
	 */
	public String getEventToken(String eventName)
	{
		return eventTokens.get(eventName);
	}

	public int remoteConfigId;
	public int bannerLevel = 0;
	public float skinUnlockTime = 2;
	public int interLevel = 1;
	public String privacyUrl;
	public int skipPointPurchase;
	public String skipIdentifier;
	public String unlockIdentifier;
	public String premiumIdentifier;

	public ObjectMap<String, String> eventTokens;

	public float iapTrackRate = 0.63f;

	public int launchCountLog = 1;

	public int logStepCount = 5;

	public float buttonPad = 20f;
	public float buttonAlpha = 0.8f;
	public float buttonPressAlpha = 1f;
	public float buttonLeftSpaceY = 0f;
	public float buttonLeftSpaceX = 100f;
	public float buttonUpSpaceY = 0f;
	public float buttonUpScale = 1.2f;
	public float buttonDownScale = 1.4f;
	public float buttonY = 200f;

	public String skinFile = defaultSkinPath;

	public int defaultController = 1;

	public float defaultZoom = 1;

	public String firstLevelPath = "data/levels/w0_p0_0.tmx";
	public String firstLevelIcon = "chapter/carrot";

	public int appOpenAdsDuration;
	public boolean appOpenAdsEnabled;

	public int appOpenAdsSessionCount;
}
