/*
 * Response holder with three parts, each reached through a getter and setter whose names differ
 * from the field: getSupportedServices for ss, getMainVersion for mv and getPackageInfo for pl.
 * SupportedService pairs an int service id and an int feature with a configuration document
 * string. PkgInfo holds a package name, version name and version code, all as strings. Objects can
 * be filled field by field through setters or partly at once through the value constructors.
 */
package com.samsung.android.sdk.ssf.account.io;

import java.util.Arrays;

public class PolicyResponse {
    private SupportedService[] ss;
    private String mv;// main version
    private PkgInfo[] pl;

    public PolicyResponse() {
    }

    public PolicyResponse(SupportedService[] supportedServices,
            String mainVersion, PkgInfo[] packageInfo) {
        this.ss = supportedServices;
        this.mv = mainVersion;
        this.pl = packageInfo;
    }

    public SupportedService[] getSupportedServices() {
        return ss;
    }

    public void setSupportedServices(SupportedService[] supportedServices) {
        this.ss = supportedServices;
    }

    public String getMainVersion() {
        return mv;
    }

    public void setMainVersion(String mainVersion) {
        this.mv = mainVersion;
    }

    public PkgInfo[] getPackageInfo() {
        return pl;
    }

    public void setPackageInfo(PkgInfo[] packageInfo) {
        this.pl = packageInfo;
    }

    /**
     * Arrays.toString calls each element's toString. For example, one SupportedService with sid 3,
     * feature 0 and cd null prints as "[SupportedService [sid=3, feature=0, cd=null]]".
     */
    public String toString() {
        return "PolicyResponse [ss=" + Arrays.toString(ss) + ", mv=" + mv
                + ", pl=" + Arrays.toString(pl) + "]";
    }

    public static class SupportedService {
        private int sid; // serviceId
        private int feature;
        private String cd; // configuration_document

        public SupportedService() {
        }

        /**
         * feature is not set here and stays 0 until setFeature is called.
         */
        public SupportedService(int serviceId, String configurationDocument) {
            this.sid = serviceId;
            this.cd = configurationDocument;
        }

        public int getServiceId() {
            return sid;
        }

        public void setServiceId(int serviceId) {
            this.sid = serviceId;
        }

        public String getConfigurationDocument() {
            return cd;
        }

        public void setConfigurationDocument(String configurationDocument) {
            this.cd = configurationDocument;
        }
          
        public int getFeature() {
            return feature;
        }
        
        public void setFeature(int feature) {
            this.feature = feature;
        }
        
        public String toString() {
            return "SupportedService [sid=" + sid + ", feature=" + feature
                    + ", cd=" + cd + "]";
        }
    }

    public static class PkgInfo {
        private String pn;// package_name
        private String pv;// package_version_name
        /**
         * The version code is kept as a String rather than an int, so callers must parse it to
         * compare versions numerically.
         */
        private String vc;// versionCode

        public PkgInfo() {
        }

        public PkgInfo(String packageName, String packageVersion,
                String versionCode) {
            this.pn = packageName;
            this.pv = packageVersion;
            this.vc = versionCode;
        }

        public String getPackageName() {
            return pn;
        }

        public void setPackageName(String packageName) {
            this.pn = packageName;
        }

        /**
         * The getter and setter are both spelled "Vesion", and both read or write pv.
         */
        public String getPackageVesionName() {
            return pv;
        }

        public void setPackageVesionName(String packageVesionName) {
            this.pv = packageVesionName;
        }

        public String getVersionCode() {
            return vc;
        }

        public void setVersionCode(String versionCode) {
            this.vc = versionCode;
        }

        public String toString() {
            return "PkgInfo [pn=" + pn + ", pv=" + pv + ", vc=" + vc + "]";
        }
    }
}
