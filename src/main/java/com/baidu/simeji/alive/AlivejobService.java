/*
 * start schedules a periodic job for this service, and the scheduler then starts the process each
 * period to run onStartJob, which finishes at once.
 */
package com.baidu.simeji.alive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * Keep-alive on API 21 and later: a periodic job that wakes the keyboard's process now and then.
 * The wake-up itself is the work.
 */
public class AlivejobService extends JobService {

    /**
     * A fixed ID, so scheduling again replaces the earlier job rather than adding a second one.
     */
    static final int JOB_ID = 0x5e11;
    /**
     * 15 minutes, the shortest period JobScheduler allows on recent Android versions.
     */
    static final long PERIOD = 15 * 60 * 1000L;

    public static void start(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, AlivejobService.class))
                .setPeriodic(PERIOD)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false says no work continues in the background, so the job ends at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks for no retry when the system stops the job.
        return false;
    }
}
