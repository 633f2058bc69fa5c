/*
 * A page-change callback for the image preview, with a no-op default.
 */
package app.bridge.callback;

/**
 * Told the image preview's page when it changes.
 */
public interface PositionListener {
    PositionListener DEFAULT = position -> {
    };

    void onPosition(int position);
}
