/*
 * Runs two waterfalls of ad providers, interstitial and reward, each loaded one at a time from
 * index 0. A failure moves on to the next index, and a failure at the last index marks the list
 * exhausted. The provider that reports loaded becomes the current one for its kind. Show requests
 * pass through disabled, allowed-id and interval checks. Outcomes go back as int codes on wrapping
 * listeners, and provider loads and shows are posted to game.store. Banner visibility is decided
 * here and announced to the AdLoadCallback.
 */
package ads;

import app.BaseGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

public class AdManager {
    /**
     * Supplies store, which receives every posted load, show and banner notification.
     */
    private final BaseGame game;
    
    /**
     * Order is the waterfall order, and each provider's index is fixed by its position when it was
     * added.
     */
    private Array<AdProvider> interstitials;
    private Array<AdProvider> rewards;

    /**
     * Set by onAdLoaded and reset to null by loadNext, so it stays null from a dismiss or restart
     * until the next successful load.
     */
    private AdProvider interstitial;
    private AdProvider reward;
    
    /**
     * Set when the last provider of the list fails; the next show request for that kind restarts
     * the waterfall through loadNext.
     */
    private boolean interstitialsExhausted;
    private boolean rewardsExhausted;
    
    private boolean debugLog;
    
    /**
     * A null array allows every id, while an empty array allows none.
     */
    private int[] interstitialIds;
    private int[] bannerIds;
    
    /**
     * -1 means no interval-tracked show yet, so the first showInterstitial skips the interval
     * check.
     */
    private long lastShownTime = -1;
    
    private AdLoadCallback callback;
    private boolean disabled = false;
    
    private float intervalSeconds = 60;
    
    /**
     * One shared listener; each notifyBanner overwrites its bannerType before the callback runs.
     */
    private BannerAdListener bannerListener = new BannerAdListener();

    public AdManager(BaseGame game) {
        this.game = game;
        interstitials = new Array<>();
        rewards = new Array<>();
    }

    /**
     * The type is set at once, but the callback is delivered only through store.post, and it is
     * dropped if no callback is set by the time it runs.
     */
    private void notifyBanner(final int type, final boolean show) {
        bannerListener.setBannerType(type);
        game.store.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdReady(show, bannerListener);
                }
            }
        });
    }

    /**
     * Reward fallback path that uses a loaded interstitial in place of a reward. It reports 1 when
     * nothing can be shown. Whatever result the interstitial's inner adapter receives reaches the
     * reward listener as 3.
     */
    private void showInterstitialOrFail(final int id, final RewardAdListener listener) {
        listener.setShowType(2);
        if (interstitialsExhausted || interstitial == null) {
            // An exhausted list is restarted for later requests, but this request still fails with
            // 1.
            if (interstitialsExhausted) {
                loadNext(true);
            }
            listener.onResult(1);
        } else {
            game.store.post(new Runnable() {
                @Override
                public void run() {
                    InterstitialAdListener wrapper = new InterstitialAdListener(id, new AdListenerAdapter() {
                        @Override
                        public void onResult(int result) {
                            listener.onResult(3);
                        }
                    });
                    // Checked again when the posted task runs, because loadNext may have nulled
                    // the field in between or the provider may not report loaded.
                    if (interstitial != null && interstitial.isLoaded()) {
                        listener.onShow();
                        wrapper.onShow();
                        interstitial.show(wrapper);
                    } else {
                        listener.onResult(1);
                    }
                }
            });
        }
    }

    /**
     * Clears the current provider and the exhausted flag, then asks index 0 to load; later indexes
     * load only through onAdFailed. With an empty list nothing loads and the field stays null.
     */
    private void loadNext(boolean inter) {
        if (inter) {
            interstitial = null;
            interstitialsExhausted = false;
            game.store.post(new Runnable() {
                @Override
                public void run() {
                    if (interstitials.size > 0) {
                       interstitials.get(0).load();
                    }
                }
            });
        } else {
            reward = null;
            rewardsExhausted = false;
            game.store.post(new Runnable() {
                @Override
                public void run() {
                    if (rewards.size > 0) {
                       rewards.get(0).load();
                    }
                }
            });
        }
    }

    /**
     * An out-of-range index, for example a late callback after the list was cleared, changes
     * nothing.
     */
    private void onAdLoaded(final int index, final boolean inters, final String name) {
        if (inters) {
            if (index < interstitials.size && index >= 0) {
                interstitial = this.interstitials.get(index);
            }
        } else {
            if (index < rewards.size && index >= 0) {
                this.reward = this.rewards.get(index);
            }
        }
        if (debugLog) {
            if (inters) {
                System.out.println("load inters done: " + name);
            } else {
                System.out.println("load rewards done: " + name);
            }
        }
    }

    /**
     * Example with three providers: a failure at index 0 loads index 1, and a failure at index 2
     * sets exhausted. With an emptied list the size check fails too, so the flag is set.
     */
    private void onAdFailed(final int index, final boolean inters, final String name) {
        if (inters) {
            if (index < interstitials.size - 1) {
                interstitials.get(index + 1).load();
            } else {
                interstitialsExhausted = true;
            }
        } else {
            if (index < rewards.size - 1) {
                rewards.get(index + 1).load();
            } else {
                rewardsExhausted = true;
            }
        }
        if (debugLog) {
            if (inters) {
                System.out.println("load inters failed: " + name);
            } else {
                System.out.println("load rewards failed: " + name);
            }
        }
    }

    /**
     * After any dismissal the current provider is dropped and the waterfall restarts from index 0,
     * so shows of that kind fail until a new load succeeds.
     */
    private void onAdDismissed(final boolean inters, final String name) {
        if (debugLog) {
            if (inters) {
                System.out.println("load inters dismiss: " + name);
            } else {
                System.out.println("load rewards dismiss: " + name);
            }
        }

        loadNext(inters);
    }

    public void setInterstitialIds(int[] interstitialIds) {
        this.interstitialIds = interstitialIds;
    }

    public void setIntervalSeconds(float intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }
    
    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }
    
    /**
     * Example: a 480x800 screen shows the banner when not disabled and the id is allowed, while a
     * 320-wide screen never does because the checks are strict. The callback is notified in both
     * cases, so false also hides the banner.
     */
    public boolean showBanner(int id) {
        boolean show = Gdx.graphics.getWidth() > 320 && Gdx.graphics.getHeight() > 320;
        if (!disabled && isBannerAllowed(id)) {
            show = show && true;
        } else {
            show = false;
        }
        
	notifyBanner(id, show);
        return show;
    }

    /**
     * Checks run in order: disabled gives 4, an id rejected by isInterstitialAllowed gives 6, then the
     * interval gives 5. Example: intervalSeconds 60 and a last show 45 000 ms ago gives 5.
     */
    public void showInterstitial(int id, AdCallback listener) {
        InterstitialAdListener wrapper = new InterstitialAdListener(id, listener);
        if (disabled) {
            wrapper.onResult(4);
        } else if (!isInterstitialAllowed(id)) {
            wrapper.onResult(6);
        } else if (lastShownTime == -1) {
            // saveTime true makes a successful show restart the interval.
            showInterstitialNow(id, listener, true);
        } else if (TimeUtils.millis() - lastShownTime >= intervalSeconds * 1000f) { // in secs
            showInterstitialNow(id, listener, true);
        } else {
            wrapper.onResult(5);
        }
    }
    
    /**
     * Skips the interval but repeats the disabled and id checks. It reports 2 when no interstitial
     * is ready, and records lastShownTime only when show is actually called and saveTime is true.
     */
    public void showInterstitialNow(final int id, final AdCallback listener, final boolean saveTime) {
        final InterstitialAdListener wrapper = new InterstitialAdListener(id, listener);
        if (disabled) {
            wrapper.onResult(4);
        } else if (!isInterstitialAllowed(id)) {
            wrapper.onResult(6);
        } else if (interstitialsExhausted || interstitial == null) {
            wrapper.onResult(2);
            if (interstitialsExhausted) {
                loadNext(true);
            }
        } else {
            game.store.post(new Runnable() {
                @Override
                public void run() {
                    if (interstitial != null && interstitial.isLoaded()) {
                        wrapper.onShow();
                        interstitial.show(wrapper);
                        if (saveTime) {
                            lastShownTime = TimeUtils.millis();
                        }
                    } else {
                        wrapper.onResult(2);
                    }
                }
            });
        }
    }

    /**
     * Reports 1 when no reward is ready and fallback is false. With fallback true it goes to
     * showInterstitialOrFail, which applies none of the disabled, id or interval checks. Only the
     * non-fallback branch restarts an exhausted reward list here.
     */
    public void showReward(final int id, final boolean fallback, AdCallback listener) {
        final RewardAdListener wrapper = new RewardAdListener(id, listener);
        if (reward == null || rewardsExhausted) {
            if (fallback) {
                showInterstitialOrFail(id, wrapper);
            } else {
                wrapper.onResult(1);
                if (rewardsExhausted) {
                    loadNext(false);
                }
            }
        } else {
            game.store.post(new Runnable() {
                @Override
                public void run() {
                    if (reward != null && reward.isLoaded()) {
                        wrapper.onShow();
                        reward.show(wrapper);
                    } else if (fallback) {
                        showInterstitialOrFail(id, wrapper);
                    } else {
                        wrapper.onResult(1);
                    }
                }
            });
        }
    }

    /**
     * Only the first provider added starts a load; later ones wait until failures reach their
     * index.
     */
    public void addInterstitial(AdProvider provider) {
        interstitials.add(provider);
        provider.setListener(new ProviderListener(this, interstitials.size - 1, true));
        if (interstitials.size == 1) {
            loadNext(true);
        }
    }

    public void addReward(AdProvider provider) {
        rewards.add(provider);
        provider.setListener(new ProviderListener(this, rewards.size - 1, false));
        if (rewards.size == 1) {
            loadNext(false);
        }
    }
    
    /**
     * Listeners are detached so removed providers no longer report back. The interstitial field
     * keeps any provider that had already loaded, and adding one provider afterwards starts
     * loading again.
     */
    public void clearInterstitials() {
        for (AdProvider p : interstitials) {
            p.setListener(null);
        }
        interstitials.clear();
    }
    
    public void clearRewards() {
        for (AdProvider p : rewards) {
            p.setListener(null);
        }
        rewards.clear();
    }

    /**
     * Reuses the type of the last banner notification.
     */
    public void hideBanner() {
	notifyBanner(bannerListener.bannerType, false);
    }

    /**
     * True when bannerIds is null or contains id. An empty array from "empty" matches nothing.
     * showBanner relies on this.
     */
    public boolean isBannerAllowed(int id) {
        if (bannerIds == null) {
            return true;
        } else {
            for (int v : bannerIds) {
                if (v == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when interstitialIds is null or contains id. The interstitial paths refuse when it is false.
     */
    public boolean isInterstitialAllowed(int id) {
        if (interstitialIds == null) {
            return true;
        } else {
            for (int v : interstitialIds) {
                if (v == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setBannerIds(int[] bannerIds) {
        this.bannerIds = bannerIds;
    }

    public void setCallback(AdLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Disabling hides the banner at once; enabling again does not show it.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            notifyBanner(bannerListener.bannerType, false);
        }
    }
    
    /**
     * The interval is always overwritten, but each id list is replaced only when the config holds
     * one, so once set a list cannot go back to null here.
     */
    public void applyConfig(AdTimingConfig config) {
        this.intervalSeconds = config.interstitialTime;
        if (config.interstitialActives != null) {
            interstitialIds = config.interstitialActives;
        }
        if (config.bannerActives != null) {
            bannerIds = config.bannerActives;
        }
    }

    /**
     * Binds one provider's index and kind to the manager; dismissals ignore the index.
     */
    public static class ProviderListener implements AdProvider.Listener {
        private final AdManager manager;
        private final int index;
        private boolean interstitial;

        public ProviderListener(AdManager manager, int index, boolean interstitial) {
            this.manager = manager;
            this.index = index;
            this.interstitial = interstitial;
        }

        @Override
        public void onLoaded(String name) {
            manager.onAdLoaded(index, interstitial, name);
        }

        @Override
        public void onDismissed(String name) {
            manager.onAdDismissed(interstitial, name);
        }

        @Override
        public void onFailed(String name) {
            manager.onAdFailed(index, interstitial, name);
        }
    }
}
