/*
 * Measures elapsed time with System.nanoTime: start records the begin time, stop the end time, and
 * the getters report the difference.
 */
package com.hp.link.log;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class Timer implements Serializable {
    private long initialTime;
    private long finalTime;

    public Timer() {
    }

    public void start() {
        initialTime = System.nanoTime();
    }

    public void stop() {
        finalTime = System.nanoTime();
    }

    public long getIntervalInNano() {
        return finalTime - initialTime;
    }

    /**
     * The conversion truncates, so 1,999,999 ns reports as 1 ms.
     */
    public long getIntervalInMilli() {
        return TimeUnit.MILLISECONDS.convert(getIntervalInNano(), TimeUnit.NANOSECONDS);
    }

}
