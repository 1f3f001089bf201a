/*
 * Holds account and leaderboard data: an access token and advert id, user info, privacy consent,
 * ranking and total, four leaderboard tabs, and a map of per-level records. Setters announce
 * changes through fire; the scalar setters do so only when the value differs, while setRecord,
 * setUserInfo and the tab setters always fire. read and write mirror each other key for key.
 * Records are saved as one top-level array per chapter_level key, plus a record_keys list naming
 * them so that read can find them again.
 */
package app.save;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalnerex.bobby.data.object.ImageInfo;
import com.zalnerex.bobby.data.object.LeaderBoardData;
import com.zalnerex.bobby.data.object.UserInfo;

import app.prefs.DirtyBroadcaster;
import app.util.StringUtils;

public class SyncPreferences extends DirtyBroadcaster {
    public static String preferenceName = "sync_pref";
    // Keyed by "chapter_level", each entry holds {stars, points}
    private ObjectMap<String, int[]> records = new ObjectMap<>();
    public String accessToken;
    public String advertId;
    /**
     * Defaults to 2 and is stored under the key nLeaders.
     */
    public int leaderCount = 2;
    public long ranking;
    public UserInfo userInfo;
    public boolean privacyAccept = false;
    public LeaderBoardData tab1 = new LeaderBoardData();
    public LeaderBoardData tab2 = new LeaderBoardData();
    public LeaderBoardData tab3 = new LeaderBoardData();
    public LeaderBoardData tab4 = new LeaderBoardData();
    public long total;

    public int getRecordSteps(int chapter, int level) {
        // Keys join chapter and level with an underscore, so chapter 2 level 5 looks up 2_5. A
        // missing entry, or one without exactly two ints, gives -1; otherwise slot 1 is returned.
        int[] data = this.records.get(chapter + "_" + level);
        if (data == null || data.length != 2) {
            return -1;
        }
        return data[1];
    }

    public int getRecordTime(int chapter, int level) {
        // Same lookup as getRecordSteps, where -1 means no valid record.
        int[] data = this.records.get(chapter + "_" + level);
        if (data == null || data.length != 2) {
            return -1;
        }
        return data[0];
    }

    public void setAccessToken(String value) {
        // StringUtils.equal decides whether anything changed, and the event carries both the
        // previous token and the new one.
        if (!StringUtils.equal(this.accessToken, value)) {
            String prev = this.accessToken;
            this.accessToken = value;
            fire("accessToken", prev, value);
        }
    }

    public void setAdvertId(String id) {
        if (!StringUtils.equal(this.advertId, id)) {
            String prev = this.advertId;
            this.advertId = id;
            fire("advertId", prev, id);
        }
    }

    public void setRecord(int chapter, int level, int time, int steps) {
        // An existing two-int entry is reused and both slots are overwritten, time in slot 0 and
        // steps in slot 1. Unlike ChapterPreference's setters, any new values replace the old
        // ones. The event passes chapter and level as its two values.
        int[] data = this.records.get(chapter + "_" + level);
        if (data == null || data.length != 2) {
            data = new int[2];
        }
        data[0] = time;
        data[1] = steps;
        this.records.put(chapter + "_" + level, data);
        fire("records", chapter, level);
    }

    public void setLeaderCount(int nLeaders) {
        // The event name matches the JSON key nLeaders rather than the field name.
        if (this.leaderCount != nLeaders) {
            this.leaderCount = nLeaders;
            fire("nLeaders", nLeaders, this.leaderCount);
        }
    }

    public void setPrivacyAccept(boolean b) {
        if (this.privacyAccept != b) {
            this.privacyAccept = b;
            fire("privacyAccept", b, this.privacyAccept);
        }
    }

    public void setRanking(long value) {
        if (this.ranking != value) {
            this.ranking = value;
            fire("ranking", value, this.ranking);
        }
    }

    public void setTab1(String name, ImageInfo icon, UserInfo[] list, long lastUpdate) {
        // Replaces the tab's name, icon, list and update time in place but keeps its rank. The
        // event always fires and carries the same tab object as both values.
        this.tab1.name = name;
        this.tab1.icon = icon;
        this.tab1.list = list;
        this.tab1.lastUpdate = lastUpdate;
        fire("tab1", this.tab1, this.tab1);
    }

    public void setTab1Rank(UserInfo[] rank) {
        // Only the rank changes. The event uses the same tab1 name as setTab1, so listeners cannot
        // tell the two calls apart by property.
        this.tab1.rank = rank;
        fire("tab1", this.tab1, this.tab1);
    }

    public void setTab2(String name, ImageInfo icon, UserInfo[] list, long lastUpdate) {
        this.tab2.name = name;
        this.tab2.icon = icon;
        this.tab2.list = list;
        this.tab2.lastUpdate = lastUpdate;
        fire("tab2", this.tab2, this.tab2);
    }

    @Override
    public void read(Json json, JsonValue jsonval) {
        super.read(json, jsonval);
        // Missing keys fall back to null, false, 0, 2 for nLeaders, and a fresh LeaderBoardData
        // for each tab. Fields are assigned directly, so reading fires nothing.
        this.accessToken = json.readValue("accessToken", String.class, (String) null, jsonval);
        this.advertId = json.readValue("advertId", String.class, (String) null, jsonval);
        this.userInfo = json.readValue("userInfo", UserInfo.class, (UserInfo) null, jsonval);
        this.privacyAccept = json.readValue("privacyAccept", boolean.class, Boolean.FALSE, jsonval);
        this.ranking = json.readValue("ranking", long.class, 0L, jsonval);
        this.total = json.readValue("total", long.class, 0L, jsonval);
        this.leaderCount = json.readValue("nLeaders", int.class, 2, jsonval);
        this.tab1 = json.readValue("tab1", LeaderBoardData.class, new LeaderBoardData(), jsonval);
        this.tab2 = json.readValue("tab2", LeaderBoardData.class, new LeaderBoardData(), jsonval);
        this.tab3 = json.readValue("tab3", LeaderBoardData.class, new LeaderBoardData(), jsonval);
        this.tab4 = json.readValue("tab4", LeaderBoardData.class, new LeaderBoardData(), jsonval);
        // Records are cleared first, then rebuilt only from keys listed in record_keys. Each key
        // names a top-level array, for example 2_5 holding [time, steps], and arrays not of length
        // two are dropped.
        this.records.clear();
        String[] list = json.readValue("record_keys", String[].class, (String[]) null, jsonval);
        if (list != null) {
            for (String key : list) {
                int[] data = json.readValue(key, int[].class, (int[]) null, jsonval);
                if (data != null && data.length == 2) {
                    this.records.put(key, data);
                }
            }
        }
    }

    public void setTab2Rank(UserInfo[] rank) {
        this.tab2.rank = rank;
        fire("tab2", this.tab2, this.tab2);
    }

    public void setTab3(String name, ImageInfo icon, UserInfo[] list, long lastUpdate) {
        this.tab3.name = name;
        this.tab3.icon = icon;
        this.tab3.list = list;
        this.tab3.lastUpdate = lastUpdate;
        fire("tab3", this.tab3, this.tab3);
    }

    public void setTab3Rank(UserInfo[] rank) {
        this.tab3.rank = rank;
        fire("tab3", this.tab3, this.tab3);
    }

    public void setTab4(String name, ImageInfo icon, UserInfo[] list, long lastUpdate) {
        this.tab4.name = name;
        this.tab4.icon = icon;
        this.tab4.list = list;
        this.tab4.lastUpdate = lastUpdate;
        fire("tab4", this.tab4, this.tab4);
    }

    public void setTab4Rank(UserInfo[] rank) {
        this.tab4.rank = rank;
        fire("tab4", this.tab4, this.tab4);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue("accessToken", this.accessToken);
        json.writeValue("advertId", this.advertId);
        json.writeValue("userInfo", this.userInfo);
        json.writeValue("privacyAccept", this.privacyAccept);
        json.writeValue("ranking", this.ranking);
        json.writeValue("total", this.total);
        json.writeValue("tab1", this.tab1);
        json.writeValue("tab2", this.tab2);
        json.writeValue("tab3", this.tab3);
        json.writeValue("tab4", this.tab4);
        json.writeValue("nLeaders", this.leaderCount);
        Array<String> keys = new Array<>();
        // Only two-int entries are written, each as its own top-level field. record_keys is
        // written only when there is at least one, and read treats its absence as no records.
        for (ObjectMap.Keys<String> it = this.records.keys(); it.hasNext; ) {
            String key = it.next();
            int[] data = this.records.get(key);
            if (data != null && data.length == 2) {
                json.writeValue(key, data);
                keys.add(key);
            }
        }
        if (keys.size > 0) {
            json.writeValue("record_keys", keys, Array.class, String.class);
        }
    }

    /**
     * Fires only on a real change, with the new value as both event values.
     */
    public void setTotal(long value) {
        if (this.total != value) {
            this.total = value;
            fire("total", value, this.total);
        }
    }

    public void setUserInfo(UserInfo info) {
        // Fires even when the same object is set again.
        this.userInfo = info;
        fire("userInfo", info, info);
    }
}
