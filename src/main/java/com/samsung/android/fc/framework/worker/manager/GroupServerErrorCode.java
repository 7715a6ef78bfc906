/*
 * String constants that name error codes by their text value, so callers compare a received code
 * with a name instead of a literal; the values have either five or ten digits and are kept as
 * strings.
 */
package com.samsung.android.fc.framework.worker.manager;

public class GroupServerErrorCode {
    public static final String TAG = "GroupServerErrorCode";
    
    public static final String BAD_ACCESSTOKEN = "19008";
    
    public static final String INVALID_ACCESSTOKEN = "4000400112";
    
    public static final String OVER_DAILY_MAX_SIZE = "20003";
    
    public static final String INVALID_GROUP_ID = "4000701153";
    
    public static final String ALREADY_ACCEPTED = "4000701160";
    
    public static final String INVALID_MEMBER_INFO = "4000201031";

    public static final String INVALID_MEMBER_ID = "4000701159";
    
    public static final String RESOURCE_NOT_EXISTED = "32006";
    
}
