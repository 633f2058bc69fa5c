/*
 * Value object for a skin. Equality and hashing cover all five fields, so two configs are equal
 * only when the colours, the luxury style and the border flag all match. isEmpty looks at the
 * colours alone.
 */
package com.dradator.shopcore.model;

import android.text.TextUtils;

import java.util.Objects;

/**
 * A shop style: three rgba colours, the luxury style and whether items have a border.
 */
public class SkinConfig {
    public String mainColor;
    public String sub1Color;
    public String sub2Color;
    public int luxuryStyle;
    public boolean hasBorder;

    /**
     * Leaves all colours null, luxuryStyle at 0 and hasBorder false until they are set.
     */
    public SkinConfig() {
    }

    /**
     * The three-colour form also leaves luxuryStyle at 0 and hasBorder false; set them afterwards
     * through the setters.
     */
    public SkinConfig(String mainColor, String sub1Color, String sub2Color) {
        this.mainColor = mainColor;
        this.sub1Color = sub1Color;
        this.sub2Color = sub2Color;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getSub1Color() {
        return sub1Color;
    }

    public String getSub2Color() {
        return sub2Color;
    }

    public int getLuxuryStyle() {
        return luxuryStyle;
    }

    public void setLuxuryStyle(int luxuryStyle) {
        this.luxuryStyle = luxuryStyle;
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
    }

    /**
     * Empty when it names none of the three colours.
     */
    public boolean isEmpty() {
        // Null and "" both count as missing. A config that has only luxuryStyle or hasBorder set
        // is still empty.
        return TextUtils.isEmpty(mainColor) && TextUtils.isEmpty(sub1Color) && TextUtils.isEmpty(sub2Color);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SkinConfig)) return false;
        SkinConfig that = (SkinConfig) o;
        // Primitives are compared first, then the colours through Objects.equals, which treats two
        // null colours as equal.
        return luxuryStyle == that.luxuryStyle && hasBorder == that.hasBorder
                && Objects.equals(mainColor, that.mainColor) && Objects.equals(sub1Color, that.sub1Color)
                && Objects.equals(sub2Color, that.sub2Color);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal configs give equal hashes.
        return Objects.hash(mainColor, sub1Color, sub2Color, luxuryStyle, hasBorder);
    }

    @Override
    public String toString() {
        return "SkinConfig{" + mainColor + ", " + sub1Color + ", " + sub2Color + ", luxury=" + luxuryStyle + ", border=" + hasBorder + "}";
    }
}
