/*
 * Maps each event constant to the string name that the message classes take through their @Event
 * annotation. LEADER_BOARD and MY_RANK each label both a CS and an SC class, so one name covers
 * both directions.
 */
package com.zalnerex.bobby.data;

public class Events {
    public static final String INIT_SESSION = "init_session";
    public static final String GET_SCORE = "get_score";
    public static final String LEADER_BOARD = "leader_board";
    public static final String MY_RANK = "my_rank";
    public static final String SUBMIT_SCORE = "submit_score";
    public static final String SUBMIT_TOTAL = "submit_total";
    /**
     * The string has a 2 suffix that the constant name lacks, so search for the value, not the
     * name.
     */
    public static final String GAME_SESSION = "game_session2";
    public static final String SHOW_MESSAGE = "show_message";
    public static final String REMOTE_CONFIG = "remote_config";
    public static final String USER_PROPERTY = "user_property";
    public static final String AD_CONFIG = "ad_config";
    public static final String UPDATE_ADVERT = "update_advert";
    public static final String SHOW_URL_BUTTON = "show_url_button";
    public static final String UPDATE_NAME = "update_name";
    public static final String UPDATE_SKIN = "update_skin";
    public static final String UPDATE_RANK = "update_rank";
    public static final String UPDATE_BEST_SCORE = "update_best_score";
    public static final String DOWNLOAD_FILE = "download_file";
    /**
     * The constant name and its value differ here too: REQUEST_SYNC maps to "sync".
     */
    public static final String REQUEST_SYNC = "sync";
    public static final String ADD_ITEM = "add_item";
    public static final String IAP = "iap";
}
