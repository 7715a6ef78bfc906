package com.samsung.android.fc.doodle.response;

import java.util.List;

/**
 * The shared doodles the widget shows, read from the framework's MemoContentGSon JSON (the
 * "contentsList" extra or DoodleTileDataLoader): the same keys, serviceType and contentsList.
 */
public class SharedDataGSon {
    private int serviceType;
    private List<SharedContentGSon> contentsList;

    public int getServiceType() {
        return serviceType;
    }

    public List<SharedContentGSon> getContentsList() {
        return contentsList;
    }
}
