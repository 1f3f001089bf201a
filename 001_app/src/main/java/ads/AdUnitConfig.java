/*
 * Reads banner, interstitial and reward ad unit names from config, keeping the raw strings in
 * separate fields. The interstitial and reward strings are split on commas without trimming. An
 * empty or missing value leaves the parsed field unchanged, and any exception while reading is
 * swallowed.
 */
package ads;

import app.config2.Config;
import app.config2.ConfigModule;
import app.util.StringUtils;

public class AdUnitConfig extends ConfigModule {
    public String bannerUnit;
    public String[] interstitialUnits;
    public String[] rewardUnits;
    
    public String bannerUnitRaw, interstitialUnitRaw, rewardUnitRaw;
    
    public String[] emptyUnits = null;
    
    @Override
    public void attach(Config config) {
	super.attach(config);
	
	try {
	    bannerUnitRaw = config.getString("banner_units", null);
	    interstitialUnitRaw = config.getString("interstitial_units", null);
	    rewardUnitRaw = config.getString("reward_units", null);
	    
	    if (!StringUtils.isEmpty(bannerUnitRaw)) {
		bannerUnit = bannerUnitRaw;
	    }
	    if (!StringUtils.isEmpty(interstitialUnitRaw)) {
		String[] data = interstitialUnitRaw.split(",");
		if (data != null) {
		    interstitialUnits = data;
		}
	    }
	    if (!StringUtils.isEmpty(rewardUnitRaw)) {
		String[] data = rewardUnitRaw.split(",");
		if (data != null) {
		    rewardUnits = data;
		}
	    }
	} catch (Exception e) {
	}
    }
}
