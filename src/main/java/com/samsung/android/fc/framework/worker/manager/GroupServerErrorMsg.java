/*
 * String constants holding two error message texts, for matching by exact comparison.
 */
package com.samsung.android.fc.framework.worker.manager;

public class GroupServerErrorMsg {
    public static final String INVALID_GROUP_ID = "Invalid group ID";
    
    public static final String ALREADY_ACCEPTED = "Already accepted";
}
