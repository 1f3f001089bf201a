/*
 * Groups int codes for screen layers, actions, interstitial triggers, dialogs, banners and reward
 * kinds, plus three string identifiers, all as static final fields. Values are distinct only
 * within a group: LAYER_GAME, ACTION_RESTART and INTER_TYPE_FAILED_HOME are all 3, so a bare int
 * cannot show which group it came from.
 */
package com.zalnerex.bobby.data;

public class Constants {
    /**
     * Dotted string identifiers are kept as constants so every reference uses one exact spelling.
     */
    public static final String IDENTIFIER_SKIP = "bounce.bobby.garden.carrot.harvest.skip5";
    public static final String IDENTIFIER_UNLOCK = "bounce.bobby.garden.carrot.harvest.unlockall";
    public static final String IDENTIFIER_PREMIUM = "bounce.bobby.garden.carrot.harvest.premium";

    /**
     * Layer codes run 0 through 5 with no gaps and, unlike most groups here, start at zero.
     */
    public static final int LAYER_SPLASH = 0;
    public static final int LAYER_MENU = 1;
    public static final int LAYER_CHAPTER = 2;
    public static final int LAYER_GAME = 3;
    public static final int LAYER_LEADER = 4;
    public static final int LAYER_LOADING = 5;

    /**
     * Action codes run 1 to 9, and no action is assigned zero, so a zero value matches none of
     * them.
     */
    public static final int ACTION_SKIP = 1;
    public static final int ACTION_PLAY_START = 2;
    public static final int ACTION_RESTART = 3;
    public static final int ACTION_SHOW_INTER = 4;
    public static final int ACTION_MOVE = 5;
    public static final int ACTION_SHOW_SCREEN = 6;
    public static final int ACTION_SHOW_DIALOG = 7;
    public static final int ACTION_SHOW_REWARD = 8;
    public static final int ACTION_DISMISS_INTER = 9;

    /**
     * Interstitial trigger codes run 1 to 20 with no gaps, and each value is used exactly once.
     */
    public static final int INTER_TYPE_GAME_LAYER_BACK = 1;
    public static final int INTER_TYPE_GAME_LAYER_REPLAY = 2;
    public static final int INTER_TYPE_FAILED_HOME = 3;
    public static final int INTER_TYPE_FAILED_REPLAY = 4;
    public static final int INTER_TYPE_SUCCESS_NEXT = 5;
    public static final int INTER_TYPE_SUCCESS_HOME = 6;
    public static final int INTER_TYPE_SUCCESS_REPLAY = 7;
    public static final int INTER_TYPE_DYE = 8;
    public static final int INTER_TYPE_EXIT = 9;
    public static final int INTER_TYPE_GAME_LAYER_SKIP = 10;
    public static final int INTER_TYPE_MENU_LAYER_SETTING = 11;
    public static final int INTER_TYPE_MENU_LAYER_PLAY = 12;
    public static final int INTER_TYPE_SHOW_LEADER = 13;
    public static final int INTER_TYPE_CHAPTER_LAYER_BACK = 14;
    public static final int INTER_TYPE_CHAPTER_LAYER_PLAY = 15;
    public static final int INTER_TYPE_LEADER_LAYER_BACK = 16;
    public static final int INTER_TYPE_LAUNCH = 17;
    public static final int INTER_TYPE_RESUME = 18;
    public static final int INTER_TYPE_QUIT = 19;
    public static final int INTER_TYPE_MENU_SKIN = 20;

    /**
     * Dialog codes start at 0, like the layer codes, and run to 10.
     */
    public static final int DIALOG_SKIP = 0;
    public static final int DIALOG_FAILED = 1;
    public static final int DIALOG_SUCCESS = 2;
    public static final int DIALOG_POLICY = 3;
    public static final int DIALOG_PREMIUM = 4;
    public static final int DIALOG_RENAME = 5;
    public static final int DIALOG_SETTING = 6;
    public static final int DIALOG_SKIN = 7;
    public static final int DIALOG_NEW_SKIN = 8;
    public static final int DIALOG_VERIFY_PURCHASE = 9;
    public static final int DIALOG_CONFIRM_QUIT = 10;

    /**
     * Banner codes run 1 to 8: the first five are named after layers and the last three after
     * dialogs.
     */
    public static final int BANNER_GAME_LAYER = 1;
    public static final int BANNER_MENU_LAYER = 2;
    public static final int BANNER_LEADER_LAYER = 3;
    public static final int BANNER_CHAPTER_LAYER = 4;
    public static final int BANNER_LOADING_LAYER = 5;
    public static final int BANNER_DIALOG_SKIP = 6;
    public static final int BANNER_DIALOG_FAILED = 7;
    public static final int BANNER_DIALOG_SUCCESS = 8;

    /**
     * Reward kinds 1 to 5 are numbered apart from ItemTypes even where the names match: unlocking
     * a chapter is 3 here but 2 in ItemTypes.
     */
    public static final int REWARD_TYPE_SKIP = 1;
    public static final int REWARD_TYPE_SKIP_FAILED = 2;
    public static final int REWARD_TYPE_UNLOCK_CHAPTER = 3;
    public static final int REWARD_TYPE_UNLOCK_SKIN = 4;
    public static final int REWARD_TYPE_UNLOCK_SKIN_GAME = 5;
}
