// Stand-in for Firebase JobDispatcher (not served here): jobs run locally by starting their JobService.
package com.firebase.jobdispatcher;

/**
 * What a running job is told about itself.
 */
public interface JobParameters {

    String getTag();
}
