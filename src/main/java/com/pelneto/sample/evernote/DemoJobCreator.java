/*
 * Maps a job tag to a new job instance for the job library. Both quote-notification tags build the
 * same job class, and a tag it does not know yields null.
 */
package com.pelneto.sample.evernote;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class DemoJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        Job myJob;

        switch (tag) {
            case MyDailyJob.TAG:
                myJob = new MyDailyJob();
                break;
            case ShowNotificationQuoteJob.TAG:
            case ShowNotificationQuoteJob.TAG_BACKGROUND:
                myJob = new ShowNotificationQuoteJob();
                break;
            case NotificationVocabularyJob.TAG:
                myJob = new NotificationVocabularyJob();
                break;
            // Returning null tells the library that this creator has no job for the tag.
            default:
                myJob = null;
                break;
        }
        return myJob;
    }
}
