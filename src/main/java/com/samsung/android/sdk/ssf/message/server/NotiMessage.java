/*
 * Plain holder of public, mutable fields: a type string, a user id and three data strings.
 */
package com.samsung.android.sdk.ssf.message.server;

public class NotiMessage {

    public String type;
    public long userId;
    public String data1;
    public String data2;
    public String data3;

}
