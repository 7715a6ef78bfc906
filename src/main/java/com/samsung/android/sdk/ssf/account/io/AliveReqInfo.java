/*
 * Holds a list of per-device entries, each pairing a device identifier string with an int array of
 * service IDs. The list-taking constructor turns an ArrayList into the array that getList returns.
 * The no-arg constructor leaves list null until setAliveParamList fills it.
 */
package com.samsung.android.sdk.ssf.account.io;

import com.samsung.android.sdk.ssf.common.CommonInfo;

import java.util.ArrayList;

public class AliveReqInfo extends CommonInfo {
        private AliveParam[] list;

        public AliveReqInfo(ArrayList<AliveParam> paramsList) {
            // Only null is rejected; an empty list passes and yields a zero-length array.
            if(paramsList==null)
                throw new IllegalArgumentException(" values passed cannot be null.. paramsList= "  + paramsList);
            // Passing a zero-length typed array makes toArray build a new array of the exact size,
            // so later adds or removes on paramsList do not reach list.
            list = paramsList.toArray(new AliveReqInfo.AliveParam[] {});
        }

        public AliveReqInfo() {

        }

        public AliveParam[] getList() {
            return this.list;
        }

        public void setAliveParamList(AliveParam[] list) {
            this.list = list;
        }

        public static class AliveParam {
            private String duid;
            private int[] sids;

            public AliveParam() {

            }

            /**
             * Both values are stored by reference and are not copied.
             */
            public AliveParam(String deviceUniqueId, int[] serviceIDs) {
                if(deviceUniqueId == null || serviceIDs ==null)
                    throw new IllegalArgumentException(" values passed cannot be null.. deviceUniqueId= " + deviceUniqueId +" sids= " +serviceIDs);
                duid = deviceUniqueId;
                sids = serviceIDs;
            }

            public String getDeviceUniqueId() {
                return this.duid;
            }

            public void setDeviceUniqueId(String deviceUniqueId) {
                this.duid = deviceUniqueId;
            }

            public int[] getServiceIDs() {
                return this.sids;
            }

            public void setServiceIDs(int[] serviceIDs) {
                this.sids = serviceIDs;
            }

        }
    }
