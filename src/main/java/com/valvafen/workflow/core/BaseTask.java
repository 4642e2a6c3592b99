/*
 * Runs a linked chain of steps on the caller's thread and reports each outcome to one listener.
 * Before each step the verdict is cleared; the step sets it while it runs, and the verdict then
 * decides whether the chain moves on, retries after a one-second pause, branches to the failure
 * step or ends. A run belongs to the thread that started it: init or a newer connect replaces the
 * owner, so an older run returns at its next check without publishing anything. The key-value data
 * outlives runs, so steps can pass values to later steps and tests can seed it before connect.
 */
package com.valvafen.workflow.core;

import android.util.Log;

import com.valvafen.pairs.Pair;
import com.valvafen.pairs.PairRegistry;
import com.valvafen.workflow.core.step.RetryableTask;
import com.valvafen.workflow.core.step.Step;

/**
 * Runs a chain of steps joined by next. A step that fails, or keeps asking for a retry past its
 * retries, goes on to its onFailure step when it has one and otherwise ends the flow with 2; the
 * step marked by markLast() ends it with 1. A step that gives no verdict has published its own
 * status and the flow stops there.
 */
public abstract class BaseTask implements Hub {
    private static final String TAG = "Hub";

    /**
     * Entries are keyed by the pair's key, so a later put replaces the earlier value; init does
     * not clear them.
     */
    private final PairRegistry data = new PairRegistry();
    private HubListener listener;
    /**
     * Volatile so that a run on one thread promptly sees init or a newer connect made on another.
     */
    private volatile Thread runner;

    /**
     * Readies the flow for a new run: a run still going stops at its next step.
     */
    public void init() {
        // A running loop compares this field with its own thread, so null makes it stop at its
        // next check.
        runner = null;
    }

    public void setListener(HubListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the chain from first on the calling thread; an interrupt or a newer run stops it.
     */
    public void connect(Step first) {
        Thread self = Thread.currentThread();
        // Set before the start status is published, so a listener that reacts to 0 by starting
        // another run overrides this one.
        runner = self;
        publish(response(0, null));
        Step step = first;
        int attempts = 0;
        // A successful step whose next is null and that is not marked last ends the loop here with
        // no final status.
        while (step != null && runner == self && !self.isInterrupted()) {
            // Cleared first so that a verdict left over from an earlier attempt or run never
            // counts; a step that sets nothing ends the flow.
            step.verdict = Step.NONE;
            try {
                step.execute();
            } catch (Throwable e) {
                logError("Step " + step.getClass().getSimpleName() + " threw " + e);
                // A throw counts as a retry request, so a step that is not retryable goes on to
                // its failure branch or fails the flow.
                step.verdict = Step.RETRY;
            }
            // Checked after execute because a step can take long; a run that was superseded while
            // it ran publishes nothing more.
            if (runner != self || self.isInterrupted()) {
                return;
            }
            if (step.verdict == Step.SUCCEED) {
                // Progress is reported only on success and only when it is positive.
                if (step.progress > 0 && listener != null) {
                    listener.onProgress(step.progress);
                }
                // last wins over next: the flow completes here even when next is set.
                if (step.last) {
                    publish(response(1, null));
                    return;
                }
                step = step.next;
                // The retry count belongs to one step and restarts at zero for the next.
                attempts = 0;
            } else if (step.verdict == Step.RETRY && step instanceof RetryableTask
                    && attempts < ((RetryableTask) step).retries) {
                // With retries = 2 the step runs up to three times with two one-second sleeps in
                // between, so giving up takes at least 2000 ms.
                attempts++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt during the pause ends the run with no status; sleep clears the
                    // interrupt flag.
                    return;
                }
            } else if (step.verdict == Step.NONE) {
                // NONE means the step published its own status, so the flow stops silently.
                return;
            } else if (step.onFailure != null) {
                step = step.onFailure;
                attempts = 0;
            } else {
                // Message is whatever the step set, null if it set none.
                publish(response(2, step.message));
                return;
            }
        }
    }

    public void logError(String message) {
        Log.e(TAG, message);
    }

    /**
     * Stores the pair itself; get unwraps it.
     */
    public void put(Pair pair) {
        data.entries.put(pair.key, pair);
    }

    @Override
    public void put(String key, Object value) {
        put(new Pair<>(key, value));
    }

    @Override
    public Object get(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        Pair pair = data.entries.get(key);
        return pair == null ? null : pair.value;
    }

    @Override
    public void publish(ApiResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void log(String message) {
        // Debug lines are dropped unless the Hub tag is loggable at DEBUG; logError always writes.
        if (isDebug()) {
            Log.d(TAG, message);
        }
    }

    @Override
    public boolean isDebug() {
        // Android's default level for a tag is INFO, so this is false unless the level was raised
        // for the tag.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * Builds a fresh object for every status, so listeners may keep it.
     */
    private static ApiResponse response(int code, String message) {
        ApiResponse response = new ApiResponse();
        response.code = code;
        response.message = message;
        return response;
    }
}
