package com.samsung.android.fc.framework.model;

import java.util.List;

/**
 * The doodle widget's contents: a service type and its memo entries. The widget reads the same
 * JSON as its SharedDataGSon, so the field names are the keys both sides use.
 */
public class MemoContentGSon {
    private int serviceType;
    private List<MemoDataGSon> contentsList;

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public List<MemoDataGSon> getContentsList() {
        return contentsList;
    }

    public void setContentsList(List<MemoDataGSon> contentsList) {
        this.contentsList = contentsList;
    }
}
