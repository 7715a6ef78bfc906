/*
 * Public-field holder for push data: ids, group name, request time, message, push type and
 * device_2fa.
 */
package com.samsung.android.sdk.ssf.group.io;

public class PushInfo {

    public String id;
    public String group_name;
    public Long requested_at;
    public String message;
    public String requester_id;
    public String push_type;
    public int device_2fa;
}
