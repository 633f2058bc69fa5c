package app.ui;

/**
 * Listening for page events
 */
public interface PageEventListener {
    /**
     * onLifecycleChanged receives "resume" or "pause" for the topmost tracked activity, sent from
     * BaseApplication.
     */
    void onReady();

    /**
     * The life cycle of the page changes
     */
    void onLifecycleChanged(String lifecycle);
}
