/*
 * Bean whose four private fields are reached only through getters and setters, so anything filling
 * it must use those accessors. miniProgramType defaults to 0 when it is not set, and the strings
 * default to null.
 */
package com.dradator.shopcore.model;

/**
 * A mini program to open in WeChat.
 */
public class WeChatMiniModel {
    private String userName;
    private String path;
    private int miniProgramType;
    private String extData;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
