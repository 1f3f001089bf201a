/*
 * Reads remote ad timing and id filters into public fields that AdManager.applyConfig copies.
 * interstitial_time replaces the 60 second default unless it is missing. Each id list is a
 * comma-separated string: "empty" gives an empty array, while "default" or a missing key leaves
 * the field as it was. Other text is parsed into ints. attach runs again on reloadConfig, so
 * earlier values persist unless a key overrides them.
 */
package ads;

import app.config2.Config;
import app.config2.ConfigModule;

public class AdTimingConfig extends ConfigModule {
    public int interstitialTime = 60;
    public int interstitialActives[];
    public int bannerActives[];
    
    @Override
    public void attach(Config config) {
        super.attach(config);
        
        try {
            int time = config.getInt("interstitial_time", -1);
            
            String actives = config.getString("interstitial_actives", null);
            String bannerActives = config.getString("banner_actives", null);
            // -1 is the missing marker, so a stored value of -1 cannot be applied.
            if (time != -1) {
                interstitialTime = time;
            }
            if (actives != null) {
                if ("empty".equals(actives)) {
                    interstitialActives = new int[0];
                } else if (!"default".equals(actives)) {
                    try {
                        // Entries are not trimmed, so "1, 2" fails on the space. Any bad entry
                        // throws inside this try, which leaves the old array in place instead of a
                        // partial list.
                        String[] values = actives.split(",");
                        if (values != null && values.length > 0) {
                            int[] ids = new int[values.length];
                            for (int i = 0; i < values.length; i++) {
                                ids[i] = Integer.parseInt(values[i]);
                            }
                            interstitialActives = ids;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (bannerActives != null) {
                if ("empty".equals(bannerActives)) {
                    this.bannerActives = new int[0];
                } else if (!"default".equals(bannerActives)) {
                    try {
                        String[] values = bannerActives.split(",");
                        if (values != null && values.length > 0) {
                            int[] ids = new int[values.length];
                            for (int i = 0; i < values.length; i++) {
                                ids[i] = Integer.parseInt(values[i]);
                            }
                            this.bannerActives = ids;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
