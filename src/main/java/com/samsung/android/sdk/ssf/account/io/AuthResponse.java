/*
 * Response holder for an int status, nested authorization info, an msisdn string and an array of
 * PolicyResponse.SupportedService, each reached through a getter and setter. AuthInfo wraps one
 * MoAuth, which holds four phone-related strings. Each toString nests the next: AuthResponse
 * prints auth_info through AuthInfo.toString, which prints MO through MoAuth.toString.
 */
package com.samsung.android.sdk.ssf.account.io;

import java.util.Arrays;

public class AuthResponse {
    private int auth_status;
    private AuthInfo auth_info ;
    private String msisdn;
    private PolicyResponse.SupportedService[] ss;
    
    public int getAuthStatus() {
        return auth_status;
    }
    
    public void setAuthStatus(int authStatus) {
        this.auth_status = authStatus;
    }
    
    public AuthInfo getAuthInfo() {
        return auth_info;
    }
    
    public void setAuthInfo(AuthInfo authInfo) {
        this.auth_info = authInfo;
    }
    
    public String getMsisdn() {
        return msisdn;
    }
    
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * The names of this pair differ: getSupportedServices reads the same field that setSs writes.
     */
    public PolicyResponse.SupportedService[] getSupportedServices() {
        return ss;
    }
    
    public void setSs(PolicyResponse.SupportedService[] supportedServices) {
        this.ss = supportedServices;
    }
    
    /**
     * Arrays.toString prints a null array as "null" and a two-entry array as "[a, b]", where each
     * entry comes from SupportedService.toString.
     */
    public String toString() {
        return "AuthResponse [auth_status=" + auth_status + ", auth_info="
                + auth_info + ", msisdn=" + msisdn + ", ss="
                + Arrays.toString(ss) + "]";
    }

    public static class AuthInfo {
       private MoAuth MO ;

       public MoAuth getMoAuth() {
            return MO;
       }

       public void setMoAuth(MoAuth moAuth) {
            this.MO = moAuth;
       }

       public String toString() {
            return "AuthInfo [MO=" + MO + "]";
       }
    }

    public static class MoAuth {
        private String ccc;
        private String national_phone_number;
        private String international_phone_number;
        private String prefix;
    
        /**
         * getCountryCode and setCountryCode read and write the ccc field, which toString prints
         * under its field name.
         */
        public String getCountryCode() {
            return ccc;
        }
    
        public void setCountryCode(String countryCode) {
            this.ccc = countryCode;
        }
    
        public String getNationalPhoneNumber() {
            return national_phone_number;
        }
    
        /**
         * This setter keeps the underscore in its name while the getter is camel case; both use
         * national_phone_number.
         */
        public void setNational_phone_number(String nationalPhoneNumber) {
            this.national_phone_number = nationalPhoneNumber;
        }
    
        public String getInternationalPhoneNumber() {
            return international_phone_number;
        }
    
        public void setInternationalPhoneNumber(String internationalPhoneNumber) {
            this.international_phone_number = internationalPhoneNumber;
        }
    
        public String getPrefix() {
            return prefix;
        }
    
        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }
    
        public String toString() {
            return "MoAuth [ccc=" + ccc + ", national_phone_number="
                    + national_phone_number
                    + ", international_phone_number="
                    + international_phone_number + ", prefix=" + prefix + "]";
        }
    }
}
