package com.valvafen.orcatv.task.broadcast;

import com.valvafen.common.api.ApiResponse;
import com.valvafen.common.api.Hub;
import com.valvafen.common.api.task.HubTask;

abstract public class BroadcastTask extends HubTask {
    public BroadcastTask(Hub hub){
        super(hub);
    }
    /**
     * Publishes a bare status response through the hub; only the status code and message are set.
     */
    protected final void sendStatus(String message, int statusCode){
        ApiResponse response = new ApiResponse();
        response.statusCode = statusCode;
        response.message = message;
        hub.publish(response);
    }
}
