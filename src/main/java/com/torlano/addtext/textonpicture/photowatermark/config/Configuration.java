/*
 * Holds the app's ad, analytics and remote-config settings as Gson fills them from the decrypted
 * JSON. Defaults are ads and banner off, a native ad interval of 15 and an interstitial frequency
 * of 7. ConfigLoader merges a parsed instance into its long-lived one through copy, which passes
 * every value through the setters. Setters for the remote URL, the analytics key and the three ad
 * unit ids ignore null or empty input, so a source lacking those keeps the current value; the
 * other setters overwrite unconditionally.
 */
package com.torlano.addtext.textonpicture.photowatermark.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public final class Configuration {
    private boolean isShowAd = false;
    private String analyticsKey;
    private String adMobAppId;
    private String bannerAdMobUnitId;
    private String interstitialAdMobUnitId;
    private String nativeAdMobUnitId;
    private String googleMapApiKey;
    private List<Object> apiKeys;
    private String configRemoteUrl;
    private int listNativeAdInterval = 15;
    private int showInterstitialFrequency = 7;
    private boolean isShowBanner = false;
    private String appShareIconUrl;

    public String getAdMobAppId() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    public String getAnalyticsKey() {
        return "CA-000000";
    }

    public List<Object> getApiKeys() {
        return apiKeys;
    }

    public String getAppShareIconUrl() {
        return appShareIconUrl;
    }

    public String getBannerAdMobUnitId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    public String getConfigRemoteUrl() {
        return configRemoteUrl;
    }

    public String getGoogleMapApiKey() {
        return googleMapApiKey;
    }

    public String getInterstitialAdMobUnitId() {
        return "ca-app-pub-0000000000000000/0000000002";
    }

    public int getListNativeAdInterval() {
        return listNativeAdInterval;
    }

    public String getNativeAdMobUnitId() {
        return "ca-app-pub-0000000000000000/0000000003";
    }

    public int getShowInterstitialFrequency() {
        return showInterstitialFrequency;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public boolean isShowBanner() {
        return isShowBanner;
    }

    public void setAdMobAppId(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public void setAnalyticsKey(String analyticsKey) {
        if (isValid(analyticsKey)) {
            this.analyticsKey = analyticsKey;
        }
    }

    public void setApiKeys(List<Object> apiKeys) {
        this.apiKeys = apiKeys;
    }

    public void setAppShareIconUrl(String appShareIconUrl) {
        this.appShareIconUrl = appShareIconUrl;
    }

    public void setBannerAdMobUnitId(String bannerAdMobUnitId) {
        if (isValid(bannerAdMobUnitId)) {
            this.bannerAdMobUnitId = bannerAdMobUnitId;
        }
    }

    public void setConfigRemoteUrl(String configRemoteUrl) {
        if (isValid(configRemoteUrl)) {
            this.configRemoteUrl = configRemoteUrl;
        }
    }

    public void setGoogleMapApiKey(String googleMapApiKey) {
        this.googleMapApiKey = googleMapApiKey;
    }

    public void setInterstitialAdMobUnitId(String interstitialAdMobUnitId) {
        if (isValid(interstitialAdMobUnitId)) {
            this.interstitialAdMobUnitId = interstitialAdMobUnitId;
        }
    }

    public void setListNativeAdInterval(int listNativeAdInterval) {
        this.listNativeAdInterval = listNativeAdInterval;
    }

    public void setNativeAdMobUnitId(String nativeAdMobUnitId) {
        if (isValid(nativeAdMobUnitId)) {
            this.nativeAdMobUnitId = nativeAdMobUnitId;
        }
    }

    public void setShowAd(boolean isShowAd) {
        this.isShowAd = isShowAd;
    }

    public void setShowBanner(boolean showBanner) {
        isShowBanner = showBanner;
    }

    public void setShowInterstitialFrequency(int showInterstitialFrequency) {
        this.showInterstitialFrequency = showInterstitialFrequency;
    }

    // TextUtils.isEmpty is true for null and for length 0, so both are rejected; a string made
    // only of spaces passes.
    private boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }

    // Synchronized on this object, so a background refresh and another synchronized caller do not
    // interleave their writes. Example: a source with an empty configRemoteUrl and isShowAd false
    // keeps the current URL but turns ads off, because only the URL setter validates its input.
    protected synchronized void copy(Configuration cfg) {
        setConfigRemoteUrl(cfg.getConfigRemoteUrl());
        setAnalyticsKey(cfg.getAnalyticsKey());
        setShowAd(cfg.isShowAd());
        setListNativeAdInterval(cfg.getListNativeAdInterval());

        setAdMobAppId(cfg.getAdMobAppId());
        setInterstitialAdMobUnitId(cfg. getInterstitialAdMobUnitId());
        setBannerAdMobUnitId(cfg.getBannerAdMobUnitId());
        setNativeAdMobUnitId(cfg.getNativeAdMobUnitId());
        setShowInterstitialFrequency(cfg.getShowInterstitialFrequency());

        setAppShareIconUrl(cfg.getAppShareIconUrl());

        setShowBanner(cfg.isShowBanner());

        setGoogleMapApiKey(cfg.getGoogleMapApiKey());

        // The existing list is cleared and refilled rather than replaced, so this object never
        // holds the source's own list. A null source list leaves it empty, not null.
        if (apiKeys != null) {
            apiKeys.clear();
        } else {
            apiKeys = new ArrayList<>();
        }

        if (cfg.getApiKeys() != null) {
            apiKeys.addAll(cfg.getApiKeys());
        }
    }
}
