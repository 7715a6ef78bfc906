/*
 * Builds deep-link Uris: a Builder sets the familyconnected scheme and the given host as
 * authority, setPath adds an optional path, and build returns the Uri.
 */
package com.samsung.android.fc.framework;

import android.net.Uri;

/**
 * The app's deep links: familyconnected://&lt;host&gt;&lt;path&gt;, such as
 * familyconnected://common/inbox/.
 */
public class DeeplinkSpec {
    public static final String SCHEME = "familyconnected";

    public static class Builder {
        private final Uri.Builder mBuilder;

        public Builder(String host) {
            mBuilder = new Uri.Builder().scheme(SCHEME).authority(host);
        }

        /**
         * Replaces any earlier path; Uri.Builder encodes unsafe characters but keeps '/'.
         */
        public Builder setPath(String path) {
            mBuilder.path(path);
            return this;
        }

        public Uri build() {
            return mBuilder.build();
        }
    }
}
