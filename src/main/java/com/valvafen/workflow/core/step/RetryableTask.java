/*
 * Only steps of this type are run again by the runner; retries starts at 0, so there are no
 * repeats until it is set.
 */
package com.valvafen.workflow.core.step;

import com.valvafen.workflow.core.Hub;

/**
 * A task run again, up to retries more times, while it asks for a retry.
 */
public abstract class RetryableTask extends Task {
    public int retries;

    public RetryableTask(Hub hub) {
        super(hub);
    }
}
