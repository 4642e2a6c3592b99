/*
 * Posts JSON to a URL that the subclass supplies and routes the outcome to subclass hooks. fetch
 * first publishes the action with status 402 and logs it. A null URL, or one whose parsing throws,
 * goes to onUrlError. Otherwise getParams is posted through HttpApiClient.postJson. A null or
 * empty reply goes to onResponseError, and any other reply is logged and passed to onResponse.
 */
package com.valvafen.orcatv.task.broadcast;

import android.net.Uri;

import com.valvafen.workflow.core.Hub;
import com.valvafen.orcatv.network.HttpApiClient;

abstract public class UrlBroadcastTask extends BroadcastTask {


    public UrlBroadcastTask(Hub hub) {
        super(hub);
    }

    protected abstract String getAction();

    protected abstract void onResponse(String value);

    protected abstract String getUrl();

    protected abstract String getParams();


    @Override
    public void fetch() {
        sendStatus(getAction(),402);

        hub.log("Broadcasting : " + getAction());

        String root = getUrl();

        if (root == null) {
            hub.log("null Url");
            onUrlError();
            return;
        }

        try {
            Uri.parse(root);
        } catch (Exception ex) {
            hub.log("Invalid url: " + root);
            onUrlError();
            return;
        }

        HttpApiClient client = new HttpApiClient();
        // The reply is returned by the call itself, so fetch finishes only after the request
        // completes.
        String msg = client.postJson(root, getParams());

        if (msg == null) {
            hub.log("Response null");
            onResponseError();
            return;
        }

        if (msg.equals("")) {
            hub.log("Response Empty");
            onResponseError();
            return;
        }

        hub.log(msg);

        onResponse(msg);

    }


}
