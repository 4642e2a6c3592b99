/*
 * Base for hub tasks that report progress: sendStatus puts a message and a status code in an
 * ApiResponse and publishes it on the hub.
 */
package com.valvafen.orcatv.task.broadcast;

import com.valvafen.workflow.core.ApiResponse;
import com.valvafen.workflow.core.Hub;
import com.valvafen.workflow.core.step.HubTask;

abstract public class BroadcastTask extends HubTask {
    public BroadcastTask(Hub hub){
        super(hub);
    }
    protected final void sendStatus(String message, int statusCode){
        ApiResponse response = new ApiResponse();
        response.code = statusCode;
        response.message = message;
        hub.publish(response);
    }
}
