/*
 * Data holder for a save request: one url, read through getUrl.
 */
package com.dradator.shopcore.model;

public class SaveImageModel {
    public String url;

    public String getUrl() {
        return url;
    }
}
