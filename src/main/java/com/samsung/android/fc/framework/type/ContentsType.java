/*
 * Maps a MIME type string to one of a few content kinds, each holding its MIME type and a
 * semicolon-separated list of file extensions; create falls back to NONE when no type matches.
 */
package com.samsung.android.fc.framework.type;

public enum ContentsType {
    NONE("NONE", "NONE"),
    JPEG("image/jpeg", "jpeg;jpg"),
    PNG("image/PNG", "png"),
    DOODLE("application/doo", "doo"),
    JSON("application/json", "json")
    ;

    ContentsType(String type, String exetension) {
        this.type = type;
        this.ext = exetension;
    }

    String type;
    String ext;

    public String getType() {
        return this.type;
    }

    public String getExtention() {
        return this.ext;
    }

    public static ContentsType create(String _type) {
        for (ContentsType item : ContentsType.values()) {
            // The match ignores case, so "image/png" matches PNG even though PNG is stored as
            // "image/PNG".
            if (item.getType().compareToIgnoreCase(_type) == 0) {
                return item;
            }
        }
        return NONE;
    }
}
