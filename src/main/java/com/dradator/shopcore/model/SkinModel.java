/*
 * Decoded shape of the style answer. shopStyle wraps the SkinConfig in its config field, and
 * prodSearchListConfig carries listStyle as an int. Either stays null when the answer lacks it.
 */
package com.dradator.shopcore.model;

/**
 * The shop style answer: the shop's style and its product list settings.
 */
public class SkinModel {
    public ShopStyle shopStyle;
    public ProdSearchListConfig prodSearchListConfig;

    public ShopStyle getShopStyle() {
        return shopStyle;
    }

    public ProdSearchListConfig getProdSearchListConfig() {
        return prodSearchListConfig;
    }

    public static class ShopStyle {
        public SkinConfig config;

        public SkinConfig getConfig() {
            return config;
        }
    }

    public static class ProdSearchListConfig {
        public int listStyle;
    }
}
