package app.preview.pay.code;

/**
 * Something that waits on the event bus for one answer from WeChat, and is unregistered once it
 * arrived.
 */
public interface CodePromise {
}
