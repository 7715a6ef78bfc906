/*
 * One postal address split into seven strings and read through getters; no code here assigns the
 * fields, so a part the filling side leaves unset reads as null.
 */
package com.samsung.android.sdk.ssf.contact.io;

/**
 * A postal address of a contact.
 */
public class AddressInfo {

    /**
     * getPoBox and getPostCode read pobox and postcode, whose names differ in case from their
     * getters.
     */
    private String street;

    private String pobox;

    private String city;

    private String region;

    private String postcode;

    private String country;

    private String label;

    public String getStreet() {
        return street;
    }

    public String getPoBox() {
        return pobox;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getPostCode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }

    public String getLabel() {
        return label;
    }
}
