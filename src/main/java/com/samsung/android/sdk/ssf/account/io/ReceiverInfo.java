/*
 * Pairs a country code with a phone number, both required to be non-null at construction. The
 * nested ReceiverInfoResp adds a public int st and is built through the same checks.
 */
package com.samsung.android.sdk.ssf.account.io;

public class ReceiverInfo {
    protected String phone_number;
    protected String ccc;

    /**
     * The arguments come ccc first, then phone number, while the error message lists them the
     * other way round. The setters do not repeat the null check.
     */
    public ReceiverInfo(String ccc, String phoneNumber) {
        if (ccc == null || phoneNumber == null)
            throw new IllegalArgumentException(" values passed cannot be null.. phoneNumber= "+phoneNumber+" ccc= "+ccc);
        this.ccc = ccc;
        this.phone_number = phoneNumber;
    }
    public String getCcc() {
        return ccc;
    }
    public void setCcc(String ccc) {
        this.ccc = ccc;
    }
    public String getPhoneNumber() {
        return phone_number;
    }
    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }
    public static class ReceiverInfoResp extends ReceiverInfo{
        public int st;
        /**
         * Protected, so only subclasses and same-package code can create one.
         */
        protected ReceiverInfoResp(String ccc, String phoneNumber) {
            super(ccc, phoneNumber);
        }
    }
}
