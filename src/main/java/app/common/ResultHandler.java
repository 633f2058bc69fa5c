/*
 * An uninstantiable holder for Listener, an empty marker interface with no methods.
 */
package app.common;

/**
 * Holds the listener type that bridge callbacks, such as ContextCallback, are handed on as.
 */
public final class ResultHandler {
    private ResultHandler() {
    }

    public interface Listener {
    }
}
