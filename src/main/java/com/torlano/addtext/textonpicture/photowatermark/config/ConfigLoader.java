/*
 * Loads and keeps one shared Configuration for the app. On the first getConfiguration call it
 * starts from defaults and overlays the first readable copy, either a cached file in app storage
 * or a bundled asset. Both hold encrypted JSON that parseConfig decrypts and maps with Gson.
 * refreshRemoteConfig runs at most once per 24 hours and only while connected: on a background
 * task it downloads a new encrypted copy, saves the raw bytes as the cache and copies the parsed
 * values into the same Configuration object that callers already hold. The static helpers read
 * single settings through the shared instance.
 */
package com.torlano.addtext.textonpicture.photowatermark.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.torlano.addtext.textonpicture.photowatermark.util.AsyncTaskUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.ConnectivityUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.CryptoUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.FileUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.IoUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("unused")
public class ConfigLoader extends ConfigSource {
    private static final String TAG = "NetworkConfig";
    /**
     * Preference key holding the time of the last remote check, in milliseconds since the epoch.
     */
    private static String lastUpdateKey = "_config_last_update_time";

    /**
     * Shared instance created lazily by getInstance; the context passed on that first call is the
     * one kept.
     */
    private static ConfigLoader instance;
    /**
     * Built once by getConfiguration and afterwards only updated in place, so references already
     * handed out see later changes.
     */
    private Configuration configuration;
    private Context context;

    public ConfigLoader(Context ctx) {
        context = ctx;
    }

    /**
     * Reads the whole stream as UTF-8, decrypts it and maps the JSON to a Configuration. A
     * decryption failure becomes an IOException carrying only the original message; a null
     * decrypted string gives a null result.
     */
    private Configuration parseConfig(InputStream is) throws IOException {
        Configuration result = null;

        String str = readStream(is);
        try {
            str = CryptoUtils.decrypt("CONFIG_SECRET_16", str);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        if (str != null) {
            result = new Gson().fromJson(str, Configuration.class);
        }

        return result;
    }

    public static final ConfigLoader getInstance(Context ctx) {
        if (instance == null) {
            instance = new ConfigLoader(ctx);
        }

        return instance;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes all bytes at once,
     * so a multi-byte UTF-8 character split across two chunks still decodes correctly.
     */
    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int numBytes;
        while (-1 != (numBytes = is.read(buffer))) {
            bos.write(buffer, 0, numBytes);
        }
        return new String(bos.toByteArray(), "UTF-8");
    }

    private Configuration createDefaultConfiguration() {
        return new Configuration();
    }

    private File getCacheFile() {
        File dir = FileUtils.getStorageDir(context, "configs");
        return new File(dir, "config");
    }

    /**
     * Returns null when the cache file is absent or cannot be opened, decrypted or parsed; the
     * error is only logged, so getConfiguration falls back to the asset.
     */
    private Configuration readCachedConfig() {
        Configuration cached = null;
        File cacheFile = getCacheFile();
        if (cacheFile.exists()) {
            try {
                InputStream is = new FileInputStream(cacheFile);
                try {
                    cached = parseConfig(is);
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        return cached;
    }

    /**
     * Works like readCachedConfig but reads the bundled asset named config; any failure is logged
     * and yields null.
     */
    private Configuration readAssetConfig() {
        Configuration result = null;
        AssetManager am = context.getResources().getAssets();
        final String file = "config";
        try {
            InputStream is = am.open(file);
            try {
                result = parseConfig(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Synchronized so that concurrent first calls build a single configuration; later calls return
     * the same object without reading anything.
     */
    public synchronized Configuration getConfiguration() {
        if (configuration == null) {
            configuration = createDefaultConfiguration();
            Configuration cached = readCachedConfig();

            if (cached == null) {
                cached = readAssetConfig();
            }

            // If neither source parses, the defaults stand alone.
            if (cached != null) {
                configuration.copy(cached);
            }
        }
        return configuration;
    }

    public void refreshRemoteConfig() {
        if (!ConnectivityUtils.isConnected(context)) {
            return;
        }

        // A missing key reads as 0, so a first run always passes the 24-hour check below.
        long lastCheckUnix = PreferenceManager.getDefaultSharedPreferences(context).getLong(
            lastUpdateKey,
            0
        );

        long now = System.currentTimeMillis();
        long milliseconds = now - lastCheckUnix;
        // Integer division truncates: a check 23.5 hours ago gives 84,600,000 ms, 84,600 s and 23
        // hours, so the method still returns. A clock set back makes the difference negative,
        // which also returns.
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;

        if (hours < 24) {
            return;
        }

        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            // The check time is stored before the download, so a failed or unparseable download
            // still waits another 24 hours before the next attempt.
            @Override
            protected Void doInBackground(Void... params) {
                //Update last check time
                PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putLong(lastUpdateKey, System.currentTimeMillis())
                    .apply();

                // The remote URL comes from the current configuration, so an earlier cached or
                // remote copy can change where the next download comes from.
                Configuration cfg = getConfiguration();
                String url = cfg.getConfigRemoteUrl();
                try {
                    // Marked, so that the bytes parseConfig has read are read again for the cache.
                    InputStream is = new BufferedInputStream(ConnectivityUtils.openStream(url));
                    try {
                        // With the limit at Integer.MAX_VALUE the buffer may grow to hold the
                        // whole download, so reset still works after parseConfig has read to the
                        // end.
                        is.mark(Integer.MAX_VALUE);
                        Configuration newCfg = parseConfig(is);

                        if (newCfg != null) {
                            File cacheFile = getCacheFile();
                            // The cache keeps the encrypted bytes exactly as downloaded, and
                            // readCachedConfig decrypts them on a later start.
                            is.reset();
                            IoUtils.copy(is, cacheFile);
                            // Updates the shared object in place; copy is synchronized on that
                            // object.
                            cfg.copy(newCfg);
                        }
                    } finally {
                        is.close();
                    }

                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }

                return null;
            }
        });
    }

    /**
     * Each static helper goes through getInstance and getConfiguration, so whichever is called
     * first may load the configuration from disk on the calling thread.
     */
    public static final boolean isShowAd(Context context) {
        return getInstance(context).getConfiguration().isShowAd();
    }

    public static final boolean isShowBanner(Context context) {
        return getInstance(context).getConfiguration().isShowBanner();
    }

    public static final int getListNativeAdInterval(Context context) {
        return getInstance(context).getConfiguration().getListNativeAdInterval();
    }

    public static final String getInterstitialAdUnitId(Context context) {
        return getInstance(context).getConfiguration().getInterstitialAdMobUnitId();
    }

    public static final String getNativeAdUnitId(Context context) {
        return getInstance(context).getConfiguration().getNativeAdMobUnitId();
    }

    public static final String getAppShareIconUrl(Context context) {
        return getInstance(context).getConfiguration().getAppShareIconUrl();
    }
}
