// Stand-in for Firebase JobDispatcher (not served here): jobs run locally by starting their JobService.
package com.firebase.jobdispatcher;

/**
 * Builds jobs and hands them to the driver.
 */
public final class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;
    public static final int SCHEDULE_RESULT_BAD_SERVICE = 4;

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        if (driver == null) {
            throw new IllegalArgumentException("driver must not be null");
        }
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        if (job == null) {
            throw new IllegalArgumentException("job must not be null");
        }
        return driver.schedule(job);
    }
}
