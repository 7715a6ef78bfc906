/*
 * Builds an Intent addressed to a given component class that asks for members to be added to a
 * group. It carries the add-member request id, the worker type string, the phone numbers as a
 * string list and a member-type string.
 */
package com.samsung.android.fc.framework.worker.request;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class AddGroupMemberRequest extends Intent {
    public static final String EXTRA_COUNTRY_CDOE = " CC";
    public static final String EXTRA_MSISDN = "EXTRA_MSISDN";
    public static final String EXTRA_ORDER_MEMBER_TYPE = "EXTRA_ORDER_MEMBER_TYPE";

    /**
     * Values intended for EXTRA_ORDER_MEMBER_TYPE; the constructor passes its argument through
     * without checking it against these.
     */
    public static final String ORDER_MEMBER_TYPE_MOBILE = "ORDER_MEMBER_TYPE_MOBILE";
    public static final String ORDER_MEMBER_TYPE_GV = "ORDER_MEMBER_TYPE_GV";

    public static final String ADD_GROUP_MEMBER = "ADD_GROUP_MEMBER";

    public AddGroupMemberRequest(Context context, Class<?> cls, ArrayList<String> CC, ArrayList<String> mobile_number, String order_member_type) {
        super(context, cls);

        putExtra("EXTRA_REQUEST_ID", CommonRequestId.ADD_GROUP_MEMBER);
        putExtra("EXTRA_WORKER_TYPE", "addGroupMember");
        putStringArrayListExtra(EXTRA_MSISDN, mobile_number);
        putExtra(EXTRA_ORDER_MEMBER_TYPE, order_member_type);
    }
}
