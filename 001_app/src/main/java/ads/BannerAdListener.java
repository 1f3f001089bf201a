/*
 * Logs banner actions and shows to the game's logger hub, tagged with the type AdManager sets
 * before each banner notification; it does nothing if no game instance is registered.
 */
package ads;

import app.BaseGame;

public class BannerAdListener extends AdListenerAdapter {
    public int bannerType;

    @Override
    public void onAction(int action) {
        BaseGame game = BaseGame.get();
        if (game != null) {
            game.loggerHub.logPairs("ad_banner_action",
                "type", bannerType,
                "action", action
                );
        }
    }

    @Override
    public void onShow() {
        BaseGame game = BaseGame.get();
        if (game != null) {
            game.loggerHub.logKeyValue("ad_banner_show",
                "type", bannerType
                );
        }
    }

    public void setBannerType(int type) {
	this.bannerType = type;
    }
}
