/*
 * Immutable value of an id, a file path and a provider. getProviderName gives the provider's
 * lower-case key, while toString prints the enum constant itself.
 */
package com.samsung.android.fc.framework.ui.widget;

/**
 * A media file to show, with the provider it comes from and its id there (the inbox item id for
 * INBOX).
 */
public class MediaStreamSource {

    /**
     * Each provider carries a fixed lower-case key that getProviderName returns in place of the
     * constant's name.
     */
    public enum Provider {
        INBOX("inbox"),
        NATIONAL_GEO("national_geo"),
        FLICKR_EXPLORE("flickr_explore"),
        FLICKR_CLOUD("flickr_cloud"),
        FIVEHUNDRED_PX("fivehundred_px");

        private final String name;

        Provider(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final String id;
    private final String filePath;
    private final Provider provider;

    public MediaStreamSource(String id, String filePath, Provider provider) {
        this.id = id;
        this.filePath = filePath;
        this.provider = provider;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Throws a NullPointerException when the source was built with a null provider.
     */
    public String getProviderName() {
        return provider.getName();
    }

    @Override
    public String toString() {
        // Prints the constant's name, for example INBOX, not its key "inbox".
        return "MediaStreamSource{id=" + id + ", filePath=" + filePath + ", provider=" + provider + "}";
    }
}
