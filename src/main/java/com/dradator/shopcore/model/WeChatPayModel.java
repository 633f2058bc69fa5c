/*
 * Field names match the JSON keys. "package" is a Java keyword, so @JSONField maps that key onto
 * packageValue.
 */
package com.dradator.shopcore.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The page's payment object, as WeChat's PayReq needs it.
 */
public class WeChatPayModel {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @JSONField(name = "package")
    public String packageValue;
    public String sign;
}
