/*
 * Network task whose execute always calls fetch; subclasses put the request in fetch and set the
 * verdict, with two hooks for bad addresses and failed answers.
 */
package com.valvafen.workflow.core.step;

import com.valvafen.workflow.core.Hub;

/**
 * A network task: execute runs fetch. A bad address fails it, a missing answer is retried.
 */
public abstract class HubTask extends RetryableTask {

    public HubTask(Hub hub) {
        super(hub);
    }

    @Override
    public void execute() {
        fetch();
    }

    /**
     * Left empty, it sets no verdict, so the flow stops at this step without a final status.
     */
    public void fetch() {
    }

    public void onUrlError() {
        fail();
    }

    /**
     * Each retry counts against retries; once they are used up the runner takes the failure
     * branch.
     */
    public void onResponseError() {
        retry();
    }
}
