// Stand-in for Firebase Remote Config (no reachable registry serves Firebase). Values are the
// defaults the app sets, overlaid by the last activated fetch. A fetch reads one JSON object of
// key/value pairs (a string, or an array or object kept as its JSON text) from remote_config.json
// under the base URL in the system property "scopa.server.url" (the local stand-in server,
// standin.StandInServer); with no URL, or when the fetch fails, the values stay as they were.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String URL_PROPERTY = "scopa.server.url";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * Completes with true when fetched values were activated, or fails with the fetch's error.
     */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        final String server = System.getProperty(URL_PROPERTY);
        final String url = server == null ? null : server + "remote_config.json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url == null) {
                        throw new IOException("no remote config server set in " + URL_PROPERTY);
                    }
                    Map<String, String> fetched = new HashMap<>();
                    try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                        JsonObject values = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
                            JsonElement value = entry.getValue();
                            fetched.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                        }
                    }
                    synchronized (FirebaseRemoteConfig.this) {
                        activated.clear();
                        activated.putAll(fetched);
                    }
                    result.setResult(true);
                } catch (Exception e) {
                    result.setException(e);
                }
            }
        }, "remote-config-fetch").start();
        return result.getTask();
    }

    public synchronized String getString(String key) {
        if (activated.containsKey(key)) {
            return activated.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
