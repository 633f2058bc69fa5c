/*
 * Serializable holder of the merchant id and language that a page address carries. The fixed
 * serialVersionUID keeps instances readable while the fields stay compatible, and toString shows
 * both values.
 */
package com.dradator.shopcore.model;

import java.io.Serializable;

/**
 * The values every trusted page gets in its address.
 */
public class H5PageModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mchid;
    public String lang;

    public int getMchid() {
        return mchid;
    }

    public void setMchid(int mchid) {
        this.mchid = mchid;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public String toString() {
        return "H5PageModel(mchid=" + mchid + ", lang=" + lang + ")";
    }
}
