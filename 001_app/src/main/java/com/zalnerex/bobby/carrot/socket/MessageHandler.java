/*
 * Connects the game to a socket server. Requests go out through SocketClient.dispatch, and server
 * replies arrive through the on* methods, which write into the sync preferences, the player
 * record, the ad manager or on-screen dialogs. init() fetches the game, sync preferences, config
 * and SecureInt caches and registers with SocketClient, and the other methods use those fields, so
 * init must come first. After ready() and the server's session reply, act() runs each frame. It
 * compares the cached totals, skin and remote-config id with the saved player record and sends
 * whatever differs. Messages to show that arrive before ready() are queued and replayed then, and
 * the handler also serves as the log sink for game events.
 */
package com.zalnerex.bobby.carrot.socket;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalnerex.bobby.data.message.CSGameSession;
import com.zalnerex.bobby.data.message.CSGetScore;
import com.zalnerex.bobby.data.message.CSIAP;
import com.zalnerex.bobby.data.message.CSInitSession;
import com.zalnerex.bobby.data.message.CSLeaderBoard;
import com.zalnerex.bobby.data.message.CSMyRank;
import com.zalnerex.bobby.data.message.CSRemoteConfig;
import com.zalnerex.bobby.data.message.CSRequestSync;
import com.zalnerex.bobby.data.message.CSSubmitScore;
import com.zalnerex.bobby.data.message.CSSubmitTotal;
import com.zalnerex.bobby.data.message.CSUpdateAdvert;
import com.zalnerex.bobby.data.message.CSUpdateName;
import com.zalnerex.bobby.data.message.CSUpdateSkin;
import com.zalnerex.bobby.data.message.SCAdConfig;
import com.zalnerex.bobby.data.message.SCAddItem;
import com.zalnerex.bobby.data.message.SCDownloadFile;
import com.zalnerex.bobby.data.message.SCGameSession;
import com.zalnerex.bobby.data.message.SCIAP;
import com.zalnerex.bobby.data.message.SCInitSession;
import com.zalnerex.bobby.data.message.SCLeaderBoard;
import com.zalnerex.bobby.data.message.SCMyRank;
import com.zalnerex.bobby.data.message.SCShowMessage;
import com.zalnerex.bobby.data.message.SCShowUrlButton;
import com.zalnerex.bobby.data.message.SCUpdateBestScore;
import com.zalnerex.bobby.data.message.SCUpdateRank;
import com.zalnerex.bobby.data.message.SCUserProperty;
import com.gdxgame.data.message.log.CSLog;

import app.BaseGame;
import app.game.core.main.GameApp;
import app.config.GameConfig;
import app.data.ChapterInfo;
import app.data.ChapterManager;
import app.data.SkinManager;
import app.save.ChapterPreference;
import app.save.GameProgress;
import app.save.SyncPreferences;
import app.ui.actors.SkinData;
import app.chapter.screen.HomeScreen;
import app.chapter.screen.LevelScreen;
import app.ui.popup.IapListener;
import app.ui.popup.Dismissable;
import app.ui.popup.ToastLabel;
import app.ui.popup.MessageDialog;
import game.secure.SecureInt;
import game.secure.DebugLog;
import app.download.FileManifest;
import app.prefs.Broadcaster;
import app.socket.SocketClient;
import app.net.events.ConnectListener;
import app.net.events.DisconnectListener;
import logging.LogSink;

public class MessageHandler extends Actor implements DisconnectListener, ConnectListener, LogSink {
    /**
     * level, step and time hold the totals last sent to the server, and skin holds the skin id
     * last sent. All four start at -1 in init, so the first check after the session opens finds a
     * difference unless the saved value is also -1.
     */
    private SecureInt level, step, time, skin;
    /**
     * Static flag copied into every CSSubmitTotal as its cheat field.
     */
    public static boolean CHEAT = false;
    /**
     * Taken from the session reply; requestSync sends nothing while this is false.
     */
    private boolean enableSync;
    private GameApp game;
    /**
     * Values appended by logSession and sent as a whole array with each CSGameSession built in
     * pause.
     */
    private IntArray actions;
    /**
     * Seconds added up by act since construction, reported as playTime in the session message.
     */
    private float launchTime;
    /**
     * Server-assigned id from SCGameSession, echoed back in CSGameSession; null until that reply
     * arrives.
     */
    private String logId;
    /**
     * Set in ready(); pause and logSession check it for null because it is unset before then.
     */
    private GameProgress playerPreference;
    /**
     * Key from SCInitSession used to XOR-mask score and total values; it is also sent unmasked
     * beside them.
     */
    private int hash;
    private MessageListener listener;
    private SyncPreferences syncPreference;
    private GameConfig gameConfig;

    /**
     * changed is set by the player-record listener and cleared by pause when it starts a sync;
     * ready is set by ready() and gates act and onMessage.
     */
    private boolean changed, ready;
    private Array<SCShowMessage> pendings;
    /**
     * Purchase callbacks keyed by product identifier; onIAP removes the entry, so each callback
     * runs at most once per reply.
     */
    private ObjectMap<String, IapListener> callbacks;
    /**
     * Transactions keyed by product identifier, looked up in onIAP for purchase tracking.
     */
    private ObjectMap<String, Transaction> transactions;
    /**
     * Remote-config id last sent to the server; act resends when the game config's id differs from
     * it.
     */
    private int remoteConfigId;
    /**
     * Only allocates the collections; fields that need the game instance are filled in init.
     */
    public MessageHandler() {
        actions = new IntArray();
        launchTime = 0f;
        changed = false;
        ready = false;
        pendings = new Array<>();
        callbacks = new ObjectMap<>();
        transactions = new ObjectMap<>();
    }

    // Items are packed as (type, id, count) triples.
    private void addItem(int[] items) {
        // A null array, or one whose length is not a multiple of 3, is ignored wholly; an empty
        // array still reaches updateTotals and markDirty. Example: {1,0,5, 4,-1,0} adds 5 skip
        // points, then every known skin.
        if (items != null && items.length % 3 == 0) {
            GameProgress playerPreference = game.preferences.getRecord("player_pref", GameProgress.class);
            for (int i = 0; i < items.length; i += 3) {
                int type = items[i];
                int id = items[i + 1];
                int count = items[i + 2];
                // Type 1 adds count to skip points; 3 sets ads off (id 1) or on (id 2); 2 unlocks
                // a chapter; 5 unlocks a chapter and all its levels; 4 adds a skin. For 2, 4 and 5
                // a negative id means all of them, and unknown types are skipped.
                switch (type) {
                    case 1:
                        playerPreference.setSkipPoint(playerPreference.skipPoint.get() + count);
                        break;
                    case 3:
                        if (id == 1)
                            playerPreference.setDisableAds(true);
                        else if (id == 2)
                            playerPreference.setDisableAds(false);
                        // Runs for any id, so an id other than 1 or 2 re-applies the saved flag
                        // without changing it.
                        game.adManager.setDisabled(playerPreference.disableAds);
                        break;
                    case 2:
                        if (id >= 0) {
                            ChapterInfo chapterInfo = ChapterManager.getInstance().getChapter(id);
                            // An id with no matching chapter is skipped with no error.
                            if (chapterInfo != null) {
                                playerPreference.getChapter(chapterInfo.id).setChapterUnlocked(true);
                            }
                        } else {
                            for (ChapterInfo chapterInfo : ChapterManager.getInstance().getChapters()) {
                                playerPreference.getChapter(chapterInfo.id).setChapterUnlocked(true);
                            }
                        }
                        break;
                    case 5:
                        if (id >= 0) {
                            ChapterInfo chapterInfo = ChapterManager.getInstance().getChapter(id);
                            if (chapterInfo != null) {
                                ChapterPreference preference = playerPreference.getChapter(chapterInfo.id);
                                preference.setChapterUnlocked(true);
                                for (int levelIndex = 0; levelIndex < chapterInfo.levels.size; levelIndex++) {
                                    preference.setLevelUnlocked(levelIndex, true);
                                }
                            }
                        } else {
                            for (ChapterInfo chapterInfo : ChapterManager.getInstance().getChapters()) {
                                ChapterPreference preference = playerPreference.getChapter(chapterInfo.id);
                                preference.setChapterUnlocked(true);
                                for (int levelIndex = 0; levelIndex < chapterInfo.levels.size; levelIndex++) {
                                    preference.setLevelUnlocked(levelIndex, true);
                                }
                            }
                        }
                        break;
                    case 4:
                        if (id >= 0) {
                            playerPreference.addSkin(id);
                        } else {
                            for (SkinData skin : SkinManager.getInstance().getSkins()) {
                                playerPreference.addSkin(skin.id);
                            }
                        }
                        break;
                }
            }
            // Totals are recomputed and the record marked dirty once, after the whole batch.
            playerPreference.updateTotals();
            playerPreference.markDirty();
        }
    }

    /**
     * Returns null when no listener is set.
     */
    private String requestAdvertId() {
        if (listener != null) {
            return listener.getAdvertId();
        }
        return null;
    }

    /**
     * The level property is logged even before the session opens, but nothing is sent until
     * initSession. The values are copied into the caches first, so act stops finding a difference
     * and does not resend the same totals.
     */
    private void submitTotal(SecureInt passCount, SecureInt stepCount, SecureInt timeCount) {
        game.loggerHub.logProperty("level", String.valueOf(passCount.get()));
        if (initSession) {
            this.level.copyFrom(passCount);
            this.step.copyFrom(stepCount);
            this.time.copyFrom(timeCount);
            // Values are masked with the session hash.
            CSSubmitTotal submitTotal = new CSSubmitTotal();
            // Example: level 12 with hash 5 is sent as 12 ^ 5 = 9; XOR with the hash sent
            // alongside gives 12 back.
            submitTotal.level = this.level.get() ^ hash;
            submitTotal.time = this.time.get() ^ hash;
            submitTotal.step = this.step.get() ^ hash;
            submitTotal.hash = hash;
            submitTotal.cheat = CHEAT;
            SocketClient.getInstance().dispatch(submitTotal);
        }
    }

    private void updateRemoteConfig() {
        // The id is recorded before sending, so act's comparison stops firing on the next frame.
        remoteConfigId = this.gameConfig.remoteConfigId;
        CSRemoteConfig remoteConfig = new CSRemoteConfig();
        remoteConfig.remoteConfigId = remoteConfigId;
        SocketClient.getInstance().dispatch(remoteConfig);
    }
    /**
     * Set by onInitSession; gates act's checks, submitTotal and submitScore.
     */
    private boolean initSession = false;
    @Override
    public void act(float delta) {
        super.act(delta);
        // Counts every frame, even before ready.
        launchTime += delta;
        if (ready) {
            // Checks run only once both ready() has been called and the session reply has arrived.
            if (initSession) {
                // A change in any one of the three totals sends all three. The arguments are
                // ordered pass, step, time, matching submitTotal's parameters.
                if (this.level.get() != playerPreference.passCount.get() || this.time.get() != playerPreference.timeCount.get() || this.step.get() != playerPreference.stepCount.get()) {
                    submitTotal(playerPreference.passCount, playerPreference.stepCount, playerPreference.timeCount);
                }
                if (skin.get() != playerPreference.skin) {
                    // The cache is updated before sending, so the skin is sent once per change
                    // rather than every frame.
                    skin.set(playerPreference.skin);
                    updateSkin(skin.get());
                }
                if (remoteConfigId != gameConfig.remoteConfigId) {
                    updateRemoteConfig();
                }
            }
        }
    }

    /**
     * Sent without checking initSession or the connection.
     */
    public void getBestScore(int chapter, int level) {
        CSGetScore getScore = new CSGetScore();
        getScore.chapterId = chapter;
        getScore.levelIndex = level;
        SocketClient.getInstance().dispatch(getScore);
    }

    /**
     * Last SCShowUrlButton received, readable from outside; null until one arrives.
     */
    public SCShowUrlButton showUrlButton;

    public void init() {
        game = BaseGame.get();
        syncPreference = game.preferences.getRecord(SyncPreferences.preferenceName, SyncPreferences.class);
        level = new SecureInt(-1);
        step= new SecureInt(-1);
        time = new SecureInt(-1);
        skin = new SecureInt(-1);
        gameConfig = game.appConfig.get(GameConfig.class);
        SocketClient.getInstance().register(this);
    }

    @Override
    public void log(String event, ObjectMap<String, Object> params) {
        CSLog csLog = new CSLog();
        csLog.event = event;
        csLog.keyValues = params;
        SocketClient.getInstance().dispatch(csLog);
        if (listener != null) {
            String eventName = gameConfig.getEventToken(event);
            if (eventName != null)
                listener.trackEvent(eventName, params);
        }
    }

    /**
     * args must hold at least one value, since args[0] is read. Entries starting with 5 are
     * dropped once launchCount exceeds launchCountLog; with launchCountLog 3 and launchCount 4,
     * (5, x) is dropped. Before ready() playerPreference is null, so such entries are kept.
     */
    public void logSession(int... args) {
        if (args[0] == 5) {
            if (playerPreference != null && playerPreference.launchCount > this.gameConfig.launchCountLog)
                return;
        }
        actions.addAll(args);
    }

    public void onAdConfig(SCAdConfig msg) {
        // Each setting is applied only when the server sends a usable value: a positive interval,
        // non-null id arrays, or a level of 0 or more. Sending 0, null or -1 leaves the current
        // setting.
        if (msg.interstitialTime > 0) {
            game.adManager.setIntervalSeconds(msg.interstitialTime);
        }
        if (msg.bannerActives != null) {
            game.adManager.setBannerIds(msg.bannerActives);
        }
        if (msg.interstitialActives != null) {
            game.adManager.setInterstitialIds(msg.interstitialActives);
        }
        if (msg.showBannerLevel >= 0) {
            // Level thresholds are written both to the static override and to this config
            // instance.
            GameConfig.bannerLevelOverride = msg.showBannerLevel;
            this.gameConfig.bannerLevel = msg.showBannerLevel;
        }
        if (msg.showInterLevel >= 0) {
            GameConfig.interLevelOverride = msg.showInterLevel;
            this.gameConfig.interLevel = msg.showInterLevel;
        }
    }

    public void onAddItem(SCAddItem msg) {
        addItem(msg.items);
    }

    @Override
    public void onConnected() {
        // A new session request is built on every connect, including reconnects, with the stored
        // access token.
        CSInitSession request = new CSInitSession();
        request.accessToken = syncPreference.accessToken;
        // Recording the id here keeps act from resending the remote config right after connecting.
        remoteConfigId = request.remoteConfigId = this.gameConfig.remoteConfigId;
        // Platform codes: 4 for Android, 2 for iOS, 1 for anything else.
        if (Gdx.app.getType() == Application.ApplicationType.Android)
            request.platform = 4;
        else if (Gdx.app.getType() == Application.ApplicationType.iOS)
            request.platform = 2;
        else request.platform = 1;
        request.version = 46;
        request.advertId = syncPreference.advertId;
        // A stored advert id is preferred. Otherwise the listener is asked and the answer is
        // saved, and the request may still go out with a null id.
        if (request.advertId == null) {
            String id = requestAdvertId();
            if (id != null) {
                request.advertId = id;
                syncPreference.setAdvertId(id);
            }
        }
        SocketClient.getInstance().dispatch(request);
    }

    @Override
    public void onDisconnected() {
        DebugLog.log("disconnected");
    }

    public void onDownloadFile(SCDownloadFile msg) {
        // The file list is saved to the manifest record and also queued with the download manager.
        game.preferences.getRecord("file_pref", FileManifest.class).setFiles(msg.files);
        game.downloadManager.addFiles(msg.files);
    }

    public void onGameSession(SCGameSession msg) {
        logId = msg.id;
    }

    public void onIAP(SCIAP msg) {
        // Status 0 means success. The items are granted, and the purchase is tracked only when a
        // listener exists, the event is mapped and the transaction was stored by sendIAP.
        if (msg.status == 0) {
            ToastLabel.show("Success");
            addItem(msg.items);
            if (listener != null) {
                String eventName = gameConfig.getEventToken("in_app_purchase");
                if (eventName != null) {
                    Transaction transaction = transactions.get(msg.identifier);
                    if (transaction != null)
                        listener.logPurchase(eventName, this.gameConfig.iapTrackRate, transaction);
                }
            }
        }
        else {
            if (msg.message != null)
                ToastLabel.show(msg.message);
        }
        // Runs for both success and failure, so the caller's callback always hears the outcome of
        // a reply that carries its identifier.
        IapListener listener = callbacks.remove(msg.identifier);
        if (listener != null) {
            listener.onPurchase(msg);
        }
    }

    public void onInitSession(SCInitSession msg) {
        syncPreference.setAccessToken(msg.accessToken);
        syncPreference.setUserInfo(msg.userInfo);
        // msg.userInfo must be non-null here, since its id is read.
        if (msg.userInfo.id != null) {
            game.loggerHub.setUserId(msg.userInfo.id);
        }
        syncPreference.setLeaderCount(msg.nLeaders);
        // Once set, act starts comparing and sending totals on the next frame after ready().
        initSession = true;
        enableSync = msg.enableSync;
        hash = msg.hash;
    }

    public void onLeaderBoard(SCLeaderBoard msg) {
        if (msg.status == 0) {
            // Types 0 to 3 fill tabs 1 to 4; other types and any non-zero status are ignored.
            if (msg.type == 0) {
                syncPreference.setTab1(msg.name, msg.icon, msg.userInfos, msg.lastUpdateLeaderBoard);
            }
            else if (msg.type == 1) {
                syncPreference.setTab2(msg.name, msg.icon, msg.userInfos, msg.lastUpdateLeaderBoard);
            }
            else if (msg.type == 2) {
                syncPreference.setTab3(msg.name, msg.icon, msg.userInfos, msg.lastUpdateLeaderBoard);
            }
            else if (msg.type == 3) {
                syncPreference.setTab4(msg.name, msg.icon, msg.userInfos, msg.lastUpdateLeaderBoard);
            }
        }
    }

    public void onMessage(SCShowMessage msg) {
        // Before ready() the message is queued, and ready() replays it through this method.
        if (!ready) {
            pendings.add(msg);
        }
        else {
            // Types 0, 2, 3 and 4 open dialogs with a Dismissable, 1 opens one without, and 5
            // shows a toast; other types are dropped. In each Dismissable, a url of "rate" (any
            // case) calls flushStore, any other non-null url is opened, and a null url does
            // nothing.
            switch (msg.type) {
                case 0:
                    MessageDialog.open(msg.dialogType, msg.title, msg.message, msg.picture,
                            false, msg.enableCloseTime, msg.okText, null, new Dismissable() {
                                @Override
                                public boolean canHide() {
                                    if ("rate".equalsIgnoreCase(msg.url)) {
                                        game.flushStore();
                                    }
                                    else if (msg.url != null)
                                        Gdx.net.openURI(msg.url);
                                    // Unlike types 2, 3 and 4, canHide and isShowing return false
                                    // for type 0.
                                    return false;
                                }

                                @Override
                                public boolean isShowing() {
                                    return false;
                                }

                                @Override
                                public void hide() {

                                }
                            });
                    break;
                case 3:
                    MessageDialog.open(msg.dialogType, msg.title, msg.message, msg.picture,
                            false, msg.enableCloseTime, msg.okText, msg.cancelText, new Dismissable() {
                                @Override
                                public boolean canHide() {
                                    if ("rate".equalsIgnoreCase(msg.url)) {
                                        game.flushStore();
                                    }
                                    else if (msg.url != null)
                                        Gdx.net.openURI(msg.url);
                                    return true;
                                }

                                @Override
                                public boolean isShowing() {
                                    return true;
                                }

                                @Override
                                public void hide() {

                                }
                            });
                    break;
                case 2:
                    MessageDialog.open(msg.dialogType, msg.title, msg.message, msg.picture,
                            true, msg.enableCloseTime, msg.okText, null, new Dismissable() {
                                @Override
                                public boolean canHide() {
                                    if ("rate".equalsIgnoreCase(msg.url)) {
                                        game.flushStore();
                                    }
                                    else if (msg.url != null)
                                        Gdx.net.openURI(msg.url);
                                    return true;
                                }

                                @Override
                                public boolean isShowing() {
                                    return true;
                                }

                                @Override
                                public void hide() {

                                }
                            });
                    break;
                case 1:
                    MessageDialog.open(msg.dialogType, msg.title, msg.message, msg.picture,
                            false, msg.enableCloseTime, msg.okText, null, null);
                    break;
                case 4:
                    MessageDialog.open(msg.dialogType, msg.title, msg.message, msg.picture,
                            false, msg.enableCloseTime, msg.okText, null, new Dismissable() {
                                @Override
                                public boolean canHide() {
                                    if ("rate".equalsIgnoreCase(msg.url)) {
                                        game.flushStore();
                                    }
                                    else if (msg.url != null)
                                        Gdx.net.openURI(msg.url);
                                    return true;
                                }

                                @Override
                                public boolean isShowing() {
                                    return true;
                                }

                                @Override
                                public void hide() {

                                }
                            });
                    break;
                case 5:
                    ToastLabel.show(msg.message);
                    break;
            }
        }
    }

    public void onMyRank(SCMyRank msg) {
        if (msg.status == 0) {
            // Same type-to-tab mapping as onLeaderBoard: 0 to 3 fill tabs 1 to 4; type 3 is only
            // tested first.
            if (msg.type == 3) {
                syncPreference.setTab4Rank(msg.userInfos);
            }
            else if (msg.type == 0) {
                syncPreference.setTab1Rank(msg.userInfos);
            }
            else if (msg.type == 1) {
                syncPreference.setTab2Rank(msg.userInfos);
            }
            else if (msg.type == 2) {
                syncPreference.setTab3Rank(msg.userInfos);
            }
        }
    }

    public void onRanking(SCUpdateRank msg) {
        syncPreference.setRanking(msg.rank);
        syncPreference.setTotal(msg.total);
    }

    public void onShowUrlButton(SCShowUrlButton msg) {
        // Stored even when no home screen exists, so it can be read later; only a live
        // HomeScreen.instance is refreshed.
        showUrlButton = msg;
        HomeScreen homeScreen = HomeScreen.instance;
        if (homeScreen != null) {
            homeScreen.refreshButtons(msg);
        }
    }

    public void onUpdateBestScore(SCUpdateBestScore msg) {
        syncPreference.setRecord(msg.chapterId, msg.levelIndex, msg.bestTime, msg.bestStep);
    }

    public void onUserProperty(SCUserProperty msg) {
        // The arrays are read in parallel, so both must be non-null and of equal length; otherwise
        // nothing is logged.
        if (msg.properties != null && msg.values != null && msg.properties.length == msg.values.length) {
            for (int i = 0; i < msg.properties.length; i++) {
                game.loggerHub.logProperty(msg.properties[i], msg.values[i]);
            }
        }
    }

    public void pause() {
        // A sync is requested only if the player record changed since the last pause.
        if (changed) {
            changed = false;
            requestSync(1);
        }
        // The session report needs ready(), since playerPreference is only set there. lastPlay
        // falls back to "None" when no level name is set.
        if (playerPreference != null) {
            String lastPlayDesc = LevelScreen.levelName;
            if (lastPlayDesc == null)
                lastPlayDesc = "None";
            CSGameSession session = new CSGameSession();
            session.logId = logId;
            session.lastPlay = lastPlayDesc;
            session.playTime = launchTime;
            session.launchCount = playerPreference.launchCount;
            session.actions = actions.toArray();
            SocketClient.getInstance().dispatch(session);
        }
    }

    public void ready() {
        // Set first, so the pending messages replayed below are shown instead of being queued
        // again while the list is being iterated.
        ready = true;
        game.loggerHub.setSink(this);
        playerPreference = game.preferences.getRecord("player_pref", GameProgress.class);
        game.adManager.setDisabled(playerPreference.disableAds);
        // Any property change on the player record marks it changed, so the next pause sends a
        // sync.
        playerPreference.addGlobalListener(new Broadcaster.Listener<Object>() {
            @Override
            public void onChange(Broadcaster broadcaster, String property, Object lastValue, Object newValue) {
                changed = true;
            }
        });
        if (pendings.size > 0) {
            for (SCShowMessage pending : pendings) {
                onMessage(pending);
            }
            // Cleared after the replay so the messages are not shown twice.
            pendings.clear();
        }
    }

    /**
     * Neither this nor requestMyRank checks the session or the connection before dispatching.
     */
    public void requestLeaderBoard(long lastUpdate, int type) {
        CSLeaderBoard requestBoard = new CSLeaderBoard();
        requestBoard.lastUpdateLeaderBoard = lastUpdate;
        requestBoard.type = type;
        SocketClient.getInstance().dispatch(requestBoard);
    }

    public void requestMyRank(int type) {
        CSMyRank myRank = new CSMyRank();
        myRank.type = type;
        SocketClient.getInstance().dispatch(myRank);
    }

    public void requestSync(int type) {
        // Needs a live connection and sync enabled by the server; nothing is sent if exporting the
        // record returns null.
        if (SocketClient.getInstance().isConnected() && enableSync) {
            CSRequestSync msg = new CSRequestSync();
            msg.type = type;
            String data = game.preferences.exportRecord("player_pref", GameProgress.class);
            if (data != null) {
                msg.data = data;
                SocketClient.getInstance().dispatch(msg);
            }
        }
    }

    public void sendIAP(Transaction transaction, boolean restore, IapListener listener) {
        // One callback per product identifier, so a second purchase of the same product replaces
        // the first callback. The transaction is stored whether or not a listener is given.
        if (listener != null)
            callbacks.put(transaction.getIdentifier(), listener);
        transactions.put(transaction.getIdentifier(), transaction);
        CSIAP csiap = new CSIAP();
        csiap.restore = restore;
        csiap.orderId = transaction.getOrderId();
        csiap.identifier = transaction.getIdentifier();
        csiap.storeName = transaction.getStoreName();
        csiap.transactionData = transaction.getTransactionData();
        csiap.transactionSignature = transaction.getTransactionDataSignature();
        SocketClient.getInstance().dispatch(csiap);
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * When no listener is set, no ad is shown and the callback is not run.
     */
    public void showOpenAppAds(Runnable callback) {
        if (listener != null) {
            listener.showAd(callback);
        }
    }

    public void submitScore(int chapterId, int levelIndex, int time, int step) {
        // Before the session opens, the score is neither sent nor queued. Each field is XOR-masked
        // with hash, as in submitTotal.
        if (initSession) {
            CSSubmitScore submitScore = new CSSubmitScore();
            submitScore.hash = hash;
            submitScore.chapterId = chapterId ^ hash;
            submitScore.levelIndex = levelIndex ^ hash;
            submitScore.time = time ^ hash;
            submitScore.step = step ^ hash;
            SocketClient.getInstance().dispatch(submitScore);
        }
    }

    public void updateAdvertisingId(String advertisingId) {
        // Ignored when called before init (syncPreference null) or with a null id; otherwise the
        // id is saved and sent.
        if (syncPreference != null && advertisingId != null) {
            syncPreference.setAdvertId(advertisingId);
            CSUpdateAdvert msg = new CSUpdateAdvert();
            msg.advertId = advertisingId;
            SocketClient.getInstance().dispatch(msg);
        }
    }

    public void updateName(String name) {
        CSUpdateName updateName = new CSUpdateName();
        updateName.name = name;
        SocketClient.getInstance().dispatch(updateName);
    }

    /**
     * Also called by act after it updates the skin cache.
     */
    public void updateSkin(int skin) {
        CSUpdateSkin updateSkin = new CSUpdateSkin();
        updateSkin.skinId = skin;
        SocketClient.getInstance().dispatch(updateSkin);
    }
}
