/*
 * Narrow view of a flow that is handed to each task, through which steps reach the shared data,
 * the status channel and logging without touching the runner.
 */
package com.valvafen.workflow.core;

/**
 * What a step sees of the flow that runs it: the shared data, the status channel and the log.
 */
public interface Hub {
    void publish(ApiResponse response);

    void log(String message);

    boolean isDebug();

    Object get(String key);

    void put(String key, Object value);
}
