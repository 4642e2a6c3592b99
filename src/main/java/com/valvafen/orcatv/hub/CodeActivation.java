/*
 * Runs a two-step activation chain: a connectivity check, then an ActiveCode request, each given
 * two retries. The constructor stores the code on this hub under CODE, where ActiveCode reads it.
 */
package com.valvafen.orcatv.hub;

import com.valvafen.orcatv.task.TemplateTask;
import com.valvafen.orcatv.login.task.ActiveCode;
import com.valvafen.orcatv.login.task.CheckConnection;
import com.valvafen.pairs.Pair;
import com.valvafen.workflow.core.step.RetryableTask;
import com.valvafen.workflow.core.step.Step;

public final class CodeActivation extends TemplateTask {
    public Step connectionCheck;
    private Step activeCode;

    public CodeActivation(String code) {
        put(new Pair("CODE", code));
    }

    @Override
    protected final void prepare() {
        RetryableTask checkConnection = new CheckConnection(this);
        checkConnection.retries = 2;
        connectionCheck = checkConnection;
        RetryableTask activeCodeTask = new ActiveCode(this);
        activeCodeTask.retries = 2;
        activeCode = activeCodeTask;
    }

    @Override
    protected final void execute() {

        // execute() links the steps that prepare() created, so prepare() must run first or these
        // fields are still null.
        connectionCheck.message("No internet connection").next = activeCode;
        activeCode.message("Can not access server, would you please try again later").markLast();
    }
}
