package com.samsung.android.sdk.ssf.group.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The group pushes waiting on the server for one number.
 */
public class GroupsPushInfo {

    public List<PushInfo> push_info = new ArrayList<PushInfo>();
}
