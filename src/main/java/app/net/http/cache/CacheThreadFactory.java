/*
 * Every thread it makes shares one name and is a daemon, so pending cache work never keeps the
 * process alive.
 */
package app.net.http.cache;

import java.util.concurrent.ThreadFactory;

/**
 * Daemon threads for the disk cache's housekeeping.
 */
public class CacheThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "response-disk-cache");
        thread.setDaemon(true);
        return thread;
    }
}
