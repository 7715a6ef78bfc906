/*
 * Holds one contact record from the contact service together with the result codes it inherits
 * from SsfResult. Every field is protected and is read or written through plain accessors that do
 * no checks and no copying, so nulls and shared lists pass straight through. Several accessor
 * names differ from their fields. cc and pn have getters but no setters, so they can only be
 * filled by direct field access.
 */
package com.samsung.android.sdk.ssf.contact.io;

import com.samsung.android.sdk.ssf.SsfResult;

import java.util.ArrayList;
import java.util.List;

public class ContactResponse extends SsfResult {

    protected String ty;
    protected int type;
    /**
     * Read and written through getDeviceuniqueId and setDeviceuniqueId. It is separate from the
     * deviceId field below, and neither pair of accessors touches the other field.
     */
    protected String duid;
    protected String msisdn;
    protected String id;
    protected String cc;
    protected String pn;
    protected String nm;
    protected String img;
    protected int sids;
    protected String status;
    protected OrganizationInfo org;// organization
    protected List<EventInfo> evnt; // events
    protected List<AddressInfo> adrs; // addresses
    protected List<EmailInfo> mail;
    protected String url;
    /**
     * Declared as ArrayList rather than List, so setImgs only accepts an ArrayList.
     */
    protected ArrayList<ImageInfo> imgs;
    protected String deviceId;
    protected int privacy;
    protected String prsc;

    public String getTy() {
        return ty;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type= type;
    }

    public String getDeviceuniqueId() {
        return duid;
    }

    public void setDeviceuniqueId(String deviceuniqueId) {
        this.duid = deviceuniqueId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryCode() {
        return cc;
    }

    public String getPhoneNumber() {
        return pn;
    }

    public String getName() {
        return nm;
    }

    public void setName(String name) {
        nm = name;
    }
    
    public String getImage() {
        return img;
    }

    public void setImage(String url) {
        this.img = url;
    }

    public int getServiceId() {
        return sids;
    }

    public void setServiceId(int sids) {
        this.sids = sids;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy, or null when none was set; the same holds for
     * the other list getters below.
     */
    public List<EventInfo> getEvents() {
        return evnt;
    }

    public void setEvents(List<EventInfo> evnt) {
        this.evnt = evnt;
    }

    public List<AddressInfo> getAddresses() {
        return adrs;
    }

    public List<EmailInfo> getMails() {
        return mail;
    }

    public void setMails(List<EmailInfo> mail) {
        this.mail = mail;
    }

    public OrganizationInfo getOrganization() {
        return org;
    }

    public void setOrganization(OrganizationInfo org) {
        this.org = org;
    }

    /**
     * The only setter for adrs, paired with getAddresses even though the names differ.
     */
    public void setAddreses(List<AddressInfo> adrs) {
        this.adrs = adrs;
    }
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public ArrayList<ImageInfo> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<ImageInfo> imgs) {
        this.imgs = imgs;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public int getPrivacy() {
        return privacy;
    }
    
    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }
    
    public String getPrsc() {
        return prsc;
    }
    
    public void setPrsc(String prsc) {
        this.prsc = prsc;
    }
}
