/*
 * Data holder for an image-picking request. count defaults to 1 when the page omits it, while both
 * arrays stay null when absent.
 */
package com.dradator.shopcore.model;

/**
 * chooseImage's arguments: how many, which sizes ("original", "compressed") and sources
 * ("album", "camera").
 */
public class ChooseImageModel {
    public int count = 1;
    public String[] sizeType;
    public String[] sourceType;

    public int getCount() {
        return count;
    }

    public String[] getSizeType() {
        return sizeType;
    }

    public String[] getSourceType() {
        return sourceType;
    }
}
