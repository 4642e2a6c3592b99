/*
 * Succeeds when Android reports an active network that is connected or connecting; otherwise it
 * asks for a retry. The retry count is set by the flow that creates it.
 */
package com.valvafen.orcatv.login.task;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valvafen.orcatv.task.broadcast.BroadcastTask;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.workflow.core.Hub;

/**
 * A task that checks the connection before continuing any other!
 */
public final class CheckConnection extends BroadcastTask {

    public CheckConnection(Hub hub) {
        super(hub);
    }

    @Override
    public final void execute() {

        ConnectivityManager connManager = (ConnectivityManager) OrcaTvApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network counts as not connected rather than throwing.
        boolean isConnected = null != connManager.getActiveNetworkInfo() &&
                connManager.getActiveNetworkInfo().isConnectedOrConnecting();

        status.show("Connected:"+isConnected);

        if (isConnected)
            succeed();
        else
           retry();
    }
}
