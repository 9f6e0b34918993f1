// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry), scheduling through Android's JobScheduler: com.firebase.jobdispatcher.Job
package com.firebase.jobdispatcher;

/** A job to schedule: its service, tag, time window, constraints and lifetime. */
public final class Job {
    final Class<? extends JobService> service;
    final String tag;
    final Trigger.ExecutionWindow trigger;
    final boolean recurring;
    final int constraints;
    final boolean replaceCurrent;
    final int lifetime;

    private Job(Builder b) {
        service = b.service;
        tag = b.tag;
        trigger = b.trigger;
        recurring = b.recurring;
        constraints = b.constraints;
        replaceCurrent = b.replaceCurrent;
        lifetime = b.lifetime;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        /**
         * Without setTrigger, a job here gets a 0 to 30 second execution window, while the
         * library's builder defaults to Trigger.NOW, which runs the job at once.
         */
        private Trigger.ExecutionWindow trigger = Trigger.executionWindow(0, 30);
        private boolean recurring;
        private int constraints;
        private boolean replaceCurrent;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;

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

        public Builder setTrigger(Trigger.ExecutionWindow trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            int c = 0;
            for (int x : constraints) c |= x;
            this.constraints = c;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Job build() {
            // This stub only checks that a service and a non-empty tag are set, and throws
            // IllegalStateException when they are not; the library runs its validator here and
            // throws that validator's own exception.
            if (service == null || tag == null || tag.isEmpty()) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
