package com.valvafen.orcatv.task;

import com.valvafen.common.api.BaseTask;

abstract public class TemplateTask extends BaseTask {

    /**
     * Runs prepare then execute inside the constructor, before any subclass field initializers
     * have run.
     */
    public TemplateTask() {
        prepare();
        execute();
    }

    abstract public void prepare();

    abstract public void execute();
}
