/*
 * Two callbacks: one for every published status, one for the positive progress of a successful
 * step.
 */
package com.valvafen.workflow.core;

/**
 * Receives a flow's statuses and progress, on the thread that runs the flow.
 */
public interface HubListener {
    void onResponse(ApiResponse response);

    void onProgress(int progress);
}
