/*
 * Response holder for a device identifier, two token strings, and arrays of ServerInfo and
 * ServiceInfo, each reached through a getter and setter. toString prints all five fields, with
 * both arrays through Arrays.toString.
 */
package com.samsung.android.sdk.ssf.account.io;

import java.util.Arrays;

public class JoinResponse {
  private String duid; // device_unique_id
  private ServerInfo[] urls;
  private ServiceInfo[] services;
  private String access_token; 
  private String refresh_token;

  public String getDeviceUniqueId() {
      return duid;
  }

  public void setDeviceUniqueId(String deviceUniqueId) {
      this.duid = deviceUniqueId;
  }

  public String getRefreshToken() {
      return refresh_token;
  }

  public void setRefreshToken(String refreshToken) {
      this.refresh_token = refreshToken;
  }

  public ServerInfo[] getServerUrls() {
      return urls;
  }

  public void setServerUrls(ServerInfo[] urls) {
      this.urls = urls;
  }

  public String getAccessToken() {
      return access_token;
  }

  public void setAccessToken(String accessToken) {
      this.access_token = accessToken;
  }

  /**
   * getServicesInfo pairs with setServices; both use the services field.
   */
  public ServiceInfo[] getServicesInfo() {
      return services;
  }

  public void setServices(ServiceInfo[] servicesInfo) {
      this.services = servicesInfo;
  }

  public String toString() {
      return "JoinResponse [duid=" + duid + ", refresh_token=" + refresh_token
              + ", urls=" + Arrays.toString(urls) + ", access_token="
              + access_token + ", services=" + Arrays.toString(services) + "]";
  }
}
