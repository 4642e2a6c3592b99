/*
 * Follows the same path as UrlBroadcastTask.fetch and makes it final. It also logs the URL, and it
 * posts getExtraParams through postWithBearer where the parent posts getParams through postJson. A
 * null URL or a parse exception goes to onUrlError, a null or empty reply goes to onResponseError,
 * and any other reply is logged and passed to onResponse.
 */
package com.valvafen.orcatv.task.broadcast;

import android.net.Uri;

import com.valvafen.workflow.core.Hub;
import com.valvafen.orcatv.network.HttpApiClient;

abstract public class IndexedBroadcastTask extends UrlBroadcastTask {


    public IndexedBroadcastTask(Hub hub) {
        super(hub);
    }

    abstract public String getExtraParams();



    @Override
    public final void fetch() {
        // Status 402, with the action name as its message, is published before the URL is checked.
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

        hub.log(root);

        HttpApiClient client = new HttpApiClient();
        String msg = client.postWithBearer(root, getExtraParams());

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
