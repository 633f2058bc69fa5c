/*
 * Immutable event value. The one-argument constructor sets data to null, so events built from a
 * type alone carry no payload.
 */
package com.dradator.shopcore.model;

/**
 * An app-wide event: 1 skin changed, 3 WeChat pay answer, 4 WeChat login answer.
 */
public class MessageEvent {
    public final int type;
    public final Object data;

    public MessageEvent(int type) {
        this(type, null);
    }

    public MessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
