/*
 * Defines four enums, each pairing its constants with a stored int or string code and mapping
 * codes back to constants. Every create method scans values() for a matching code and returns a
 * fixed fallback instead of throwing when none matches.
 */
package com.samsung.android.fc.framework.share;

public class ShareType {
    public enum Progress {
        NONE(0),
        READY(1),
        PROGRESS(2),
        COMPLETED(3),
        CANCEL(4),
        FAILED(5),
        RETRY(6);

        Progress(int value) {
            this.value = value;
        }

        public int getCode() {
            return value;
        }

        /**
         * The lookup goes by the stored code, not by ordinal, and an unknown code such as 9 yields
         * NONE.
         */
        public static Progress create(int code) {
            Progress[] values = Progress.values();
            for (Progress value : values) {
                if (value.getCode() == code) {
                    return value;
                }
            }
            return NONE;
        }

        int value;
    }

    public enum DownloadUnitStatus {
        READY(0),
        FAILED(1),
        COMPLETED(2);

        DownloadUnitStatus(int value) {
            this.code = value;
        }

        public int getCode() {
            return code;
        }

        /**
         * Any code other than 0, 1 or 2 falls back to READY, so an unrecognized stored value
         * cannot be told apart from a real READY.
         */
        public static DownloadUnitStatus create(int code) {
            DownloadUnitStatus[] values = DownloadUnitStatus.values();
            for (DownloadUnitStatus value : values) {
                if (value.getCode() == code) {
                    return value;
                }
            }
            return READY;
        }

        private int code;
    }

    public enum FileType {
        NODE("none"),
        JSON("json"),
        META("meta"),
        IMAGE("image"),
        INDEX("index"),
        VIDEO("video");

        FileType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Compares against the stored lowercase strings, case-sensitively. A null or unmatched
         * value such as "IMAGE" returns NODE.
         */
        public static FileType create(String value) {
            FileType[] values = FileType.values();

            for (FileType eni : values) {
                if (eni.getValue().equals(value)) {
                    return eni;
                }
            }
            return NODE;
        }

        private String value;
    }

    public enum ResultCode {
        /**
         * READY uses -1, so these codes do not line up with ordinals. create falls back to READY
         * for any unmatched code.
         */
        READY(-1),
        SUCCESS(0),
        CANCELED(1),
        PENDING(2),
        FAILED(3),
        RETRY(4),
        UPLOADING(5);

        ResultCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static ResultCode create(int code) {
            ResultCode[] enums = ResultCode.values();
            for (ResultCode eni : enums) {
                if (eni.getCode() == code) {
                    return eni;
                }
            }
            return READY;
        }

        int code;
    }


}
