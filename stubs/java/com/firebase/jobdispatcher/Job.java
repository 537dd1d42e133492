// Stand-in for Firebase JobDispatcher (not served here): jobs run locally by starting their JobService.
package com.firebase.jobdispatcher;

/**
 * A job: which JobService runs it and the tag it is known by.
 */
public final class Job {

    private final Class<? extends JobService> service;
    private final String tag;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
    }

    public Class<? extends JobService> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            if (service == null) {
                throw new IllegalStateException("A job needs a service (setService)");
            }
            if (tag == null || tag.isEmpty()) {
                throw new IllegalStateException("A job needs a non-empty tag (setTag)");
            }
            if (tag.length() > 100) {
                throw new IllegalStateException("Job tags must be at most 100 characters");
            }
            return new Job(this);
        }
    }
}
