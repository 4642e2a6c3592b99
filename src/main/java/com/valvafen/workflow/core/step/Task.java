/*
 * Base of steps that work through the flow's hub: data reads and writes go to the shared store,
 * and the verdict helpers set the field the runner checks after execute.
 */
package com.valvafen.workflow.core.step;

import com.valvafen.workflow.core.ApiResponse;
import com.valvafen.workflow.core.Hub;

/**
 * A step that reads and writes the flow's data and gives its verdict.
 */
public abstract class Task extends Step {
    protected final Hub hub;
    /**
     * Inner, not static, so it reaches this task's hub; show(String) logs only in debug,
     * show(ApiResponse) publishes at once on the flow's thread.
     */
    protected final Status status = new Status();

    public Task(Hub hub) {
        this.hub = hub;
    }

    public Object get(String key) {
        return hub.get(key);
    }

    public void put(String key, Object value) {
        hub.put(key, value);
    }

    /**
     * The last verdict set before execute returns is the one that counts.
     */
    public void succeed() {
        verdict = SUCCEED;
    }

    public void fail() {
        verdict = FAIL;
    }

    public void retry() {
        verdict = RETRY;
    }

    /**
     * Log lines and statuses of the step.
     */
    public final class Status {
        public void show(String message) {
            hub.log(message);
        }

        public void show(ApiResponse response) {
            hub.publish(response);
        }
    }
}
