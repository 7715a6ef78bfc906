package com.samsung.android.fc.vma.worker.request;

import com.samsung.android.fc.framework.worker.request.CommonRequestId;

/**
 * The request a worker's result answers, told by the request id it comes back with (named as
 * WorkerFactory.WorkerType names the workers). create never returns null: an id no constant
 * carries gives UNKNOWN.
 */
public enum RequestType {
    SIGH_UP(CommonRequestId.SIGN_UP),
    BAN_GROUP_MEMBER(CommonRequestId.BAN_GROUP_MEMBER),
    CREATE_SHARE_CONTENT(CommonRequestId.CREATE_SHARE_CONTENTS),
    PREPARE_CONTENT(CommonRequestId.PREPARE_SHARE_CONTENTS),
    UNKNOWN(-1);

    private final int mRequestId;

    RequestType(int requestId) {
        mRequestId = requestId;
    }

    public static RequestType create(int requestId) {
        for (RequestType type : values()) {
            if (type.mRequestId == requestId) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
