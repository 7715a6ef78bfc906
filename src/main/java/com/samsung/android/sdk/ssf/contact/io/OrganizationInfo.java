/*
 * Company, department and position of a contact, read only through getters; any part never filled
 * reads as null.
 */
package com.samsung.android.sdk.ssf.contact.io;

/**
 * The organisation a contact works for.
 */
public class OrganizationInfo {

    private String company;

    private String department;

    private String position;

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }
}
