/*
 * Data holder for the saved identity JSON. For example,
 * {"accessToken":"tok-9","userInfo":{"userId":"9"}} fills accessToken and userInfo.userId.
 */
package com.dradator.shopcore.model;

/**
 * The signed-in account the page saves as "sqidentity".
 */
public class AccountModel {
    public String accessToken;
    public UserInfo userInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        public String userId;

        public String getUserId() {
            return userId;
        }
    }
}
