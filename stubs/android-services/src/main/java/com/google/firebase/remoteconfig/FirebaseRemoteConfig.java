// Stand-in for Firebase Remote Config. The "server" is a local settings file in Java properties
// form (key=value, one a line): the file named by the system property firebase.remoteconfig.file,
// else remote_config.properties in the working directory. fetch() reads it (a missing file is an
// empty template; an unreadable one fails the fetch), activate() makes the fetched values current
// and answers whether they changed, and the getters read the current values with Firebase's
// defaults (0, false, "") for a missing or unconvertible one. Calls are written to the log
// (tag "FirebaseRemoteConfig").
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    static File settingsFile() {
        return new File(System.getProperty("firebase.remoteconfig.file", "remote_config.properties"));
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "minimum fetch interval " + settings.minimumFetchIntervalInSeconds + " s");
        return Task.forResult(null);
    }

    public synchronized Task<Void> fetch() {
        File file = settingsFile();
        Properties values = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                Log.w(TAG, "fetch failed: " + file, e);
                return Task.forException(e);
            }
        }
        fetched = values;
        Log.i(TAG, "fetched " + values.size() + " values from " + file.getAbsolutePath());
        return Task.forResult(null);
    }

    public synchronized Task<Boolean> activate() {
        boolean changed = fetched != null && !fetched.equals(active);
        if (changed) active = fetched;
        Log.i(TAG, "activate: " + (changed ? "activated " + active.stringPropertyNames() : "nothing new"));
        return Task.forResult(changed);
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        if (!fetch.isSuccessful()) return Task.forException(fetch.getException());
        return activate();
    }

    private synchronized String value(String key) {
        String value = active.getProperty(key);
        return value == null ? null : value.trim();
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return getString(key).toLowerCase(java.util.Locale.ROOT).matches("1|true|t|yes|y|on");
    }

    /** Keys of the current values that start with the prefix; a null or empty prefix gives all. */
    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new HashSet<>();
        for (String key : active.stringPropertyNames()) {
            if (prefix == null || key.startsWith(prefix)) keys.add(key);
        }
        return keys;
    }
}
