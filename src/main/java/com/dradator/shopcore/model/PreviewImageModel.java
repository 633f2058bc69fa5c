/*
 * Data holder for an image preview: a list of image URLs and curIndex, an index into that list.
 */
package com.dradator.shopcore.model;

import java.util.List;

public class PreviewImageModel {
    public List<String> urls;
    public int curIndex;

    public List<String> getUrls() {
        return urls;
    }

    public int getCurIndex() {
        return curIndex;
    }
}
