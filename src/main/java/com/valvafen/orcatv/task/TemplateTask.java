/*
 * Constructing a subclass runs its prepare and then its execute, in that order.
 */
package com.valvafen.orcatv.task;

import com.valvafen.workflow.core.BaseTask;

abstract public class TemplateTask extends BaseTask {

    public TemplateTask() {
        prepare();
        execute();
    }

    protected abstract void prepare();

    protected abstract void execute();
}
