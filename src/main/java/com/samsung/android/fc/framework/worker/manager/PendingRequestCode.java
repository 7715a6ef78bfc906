/*
 * String constants whose values equal their own names, so a code kept as text maps back to the
 * same constant name.
 */
package com.samsung.android.fc.framework.worker.manager;

public class PendingRequestCode {
    public static final String GET_GROUP_INFO = "GET_GROUP_INFO";
    
    public static final String GET_GROUP_MEMBER = "GET_GROUP_MEMBER";
    
    public static final String UPDATE_GROUP_MEMBER = "UPDATE_GROUP_MEMBER";
    
    public static final String ACCPET_JOIN = "ACCPET_JOIN";
}
