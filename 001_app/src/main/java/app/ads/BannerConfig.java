package app.ads;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

import ads.AdUnitConfig;

/**
 * The host's ad units: the remote unit lists of AdUnitConfig, plus how the host builds its ads
 * (keep full-screen ads loaded, the banner's size and where it sits).
 */
public class BannerConfig extends AdUnitConfig {
    public boolean keepAlive;
    public AdSize adSize;
    public RelativeLayout.LayoutParams layoutParams;
}
