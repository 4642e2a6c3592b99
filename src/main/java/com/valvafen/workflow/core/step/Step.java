/*
 * Linked node whose public fields the runner reads after execute returns; a flow is wired by
 * setting next and onFailure on each node.
 */
package com.valvafen.workflow.core.step;

/**
 * One node of a flow. next is taken when the step succeeds, onFailure when it cannot complete;
 * progress is the percentage reached when it succeeds.
 */
public abstract class Step {
    /**
     * NONE is the value the runner resets verdict to before each execute.
     */
    public static final int NONE = 0, SUCCEED = 1, FAIL = 2, RETRY = 3;

    public Step next;
    public Step onFailure;
    public int progress;
    public String message;
    public boolean last;
    /**
     * Set during execute, read by the runner right after it; one of the constants above.
     */
    public int verdict;

    /**
     * Sets the text the flow fails with when it ends at this step.
     */
    public Step message(String message) {
        this.message = message;
        // Returns this so it can be chained while building a flow.
        return this;
    }

    /**
     * Marks this step as the one whose success completes the flow.
     */
    public void markLast() {
        last = true;
    }

    public abstract void execute();
}
