/*
 * Names the two storage folder kinds, each carrying a fixed integer code returned by getType.
 */
package com.samsung.android.fc.framework.share;

public enum FolderType {
    SYNC_FOLDER(0), TEMP_WORKSPACE(1);

    private int type;

        FolderType(int _type) {
            this.type = _type;

        }

        public int getType() {
            return type;
        }
}
