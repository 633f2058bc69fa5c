/*
 * Data holder with one localId string, read through getLocalId.
 */
package com.dradator.shopcore.model;

public class LocalImgDataModel {
    public String localId;

    public String getLocalId() {
        return localId;
    }
}
