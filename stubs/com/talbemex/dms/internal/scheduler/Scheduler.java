// Stand-in for the vendor reader SDK (the real one can't be had): runs the readers' frame jobs on worker
// threads and keeps their timings.
package com.talbemex.dms.internal.scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Scheduler
{
    private static Scheduler sInstance;

    private final ExecutorService       mWorkers;
    private final Map<String, Object>   mPerfData = new HashMap<>();

    private Scheduler()
    {
        mWorkers = Executors.newCachedThreadPool(new ThreadFactory()
        {
            private int mCount;

            @Override
            public synchronized Thread newThread(Runnable job)
            {
                Thread thread = new Thread(job, "DmsReader-" + (++mCount));
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized Scheduler getInstance()
    {
        if (sInstance == null)
            sInstance = new Scheduler();
        return sInstance;
    }

    /**
     * Runs the job on a worker and records its time under "<name>_LastMs" and its count under
     * "<name>_Jobs".
     */
    public void execute(final String name, final Runnable job)
    {
        mWorkers.execute(new Runnable()
        {
            @Override
            public void run()
            {
                long start = System.nanoTime();
                try
                {
                    job.run();
                }
                finally
                {
                    record(name, (System.nanoTime() - start) / 1000000);
                }
            }
        });
    }

    private synchronized void record(String name, long millis)
    {
        Object jobs = mPerfData.get(name + "_Jobs");
        mPerfData.put(name + "_Jobs", jobs == null ? 1L : (Long) jobs + 1);
        mPerfData.put(name + "_LastMs", millis);
    }

    public synchronized Map<String, Object> getPerfData()
    {
        return mPerfData.isEmpty() ? null : new HashMap<>(mPerfData);
    }
}
