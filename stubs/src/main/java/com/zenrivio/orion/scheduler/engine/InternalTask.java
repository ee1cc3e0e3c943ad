/* Stand-in for the management server's API (the host cannot be had here): a task the host's scheduler runs. */
package com.zenrivio.orion.scheduler.engine;

import java.util.concurrent.TimeUnit;

public interface InternalTask extends Runnable {
    enum Type {
        TYPE_FIXED_DELAY
    }

    String getUID();

    Type getType();

    long getInitialDelay();

    long getWaitInterval();

    TimeUnit getTimeUnit();
}
