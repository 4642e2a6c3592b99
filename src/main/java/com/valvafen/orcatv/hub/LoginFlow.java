/*
 * Builds the login chain on this hub. It runs a connection check, then authentication, and on
 * success a TV list update, a movies update and a save of the raw list. ApplyTvData then installs
 * the result. If authentication fails, the chain branches to LoadSettings instead, which restores
 * the list saved by an earlier successful run; both branches end at ApplyTvData. Steps pass data
 * to each other through this hub's keys, such as TV, RESTORE, tkn and OPTIONS. execute()
 * dereferences the fields that prepare() sets, so prepare() must run first.
 */
package com.valvafen.orcatv.hub;

import com.valvafen.orcatv.task.TemplateTask;
import com.valvafen.orcatv.login.task.ApplyTvData;
import com.valvafen.orcatv.login.task.Authentication;
import com.valvafen.orcatv.login.task.CheckConnection;
import com.valvafen.orcatv.login.task.LoadSettings;
import com.valvafen.orcatv.login.task.SaveSettings;
import com.valvafen.orcatv.login.task.UpdateTvList;
import com.valvafen.orcatv.login.task.VodOptionsLoader;
import com.valvafen.workflow.core.step.Step;

/**
 * A flow that check connectivity, then login
 */
public final class LoginFlow extends TemplateTask {
    public Step connectionCheck;
    private Step authentication;
    private Step tvListUpdate;
    private Step moviesUpdate;
    private Step applyData;
    private Step saveSettings;
    private Step loadSettings;

    /**
     * Only the network steps get retries. Progress values rise along the chain, but LoadSettings
     * and UpdateTvList share 50.
     */
    @Override
    protected final void prepare() {
        CheckConnection checkConnection = new CheckConnection(this);
        checkConnection.retries = 2;
        checkConnection.progress = 10;
        connectionCheck = checkConnection;
        Authentication authenticationTask = new Authentication(this);
        authenticationTask.retries = 2;
        authenticationTask.progress = 20;
        authentication = authenticationTask;
        UpdateTvList updateTvList = new UpdateTvList(this);
        updateTvList.retries = 2;
        updateTvList.progress = 50;
        tvListUpdate = updateTvList;
        VodOptionsLoader vodOptionsLoader = new VodOptionsLoader(this);
        vodOptionsLoader.retries = 2;
        vodOptionsLoader.progress = 70;
        moviesUpdate = vodOptionsLoader;
        Step saveSettingsTask = new SaveSettings(this);
        saveSettingsTask.progress = 90;
        saveSettings = saveSettingsTask;
        Step loadSettingsTask = new LoadSettings(this);
        loadSettingsTask.progress = 50;
        loadSettings = loadSettingsTask;
        Step applyDataTask = new ApplyTvData(this);
        applyDataTask.progress = 100;
        applyData = applyDataTask;
    }

    @Override
    protected final void execute() {
        // Only authentication is given an onFailure branch here. On that fallback path progress
        // goes 10, 20, 50, 100 instead of the full 10, 20, 50, 70, 90, 100 run.
        connectionCheck.message("Please check your internet Connection").next = authentication;
        authentication.onFailure = loadSettings;
        authentication.next = tvListUpdate;
        loadSettings.message("Error Login").next = applyData;
        tvListUpdate.message("Error updating TV list!").next = moviesUpdate;
        moviesUpdate.message("Error updating Movies list!").next = saveSettings;
        // Saving writes the same storage key that LoadSettings reads, so a later failed
        // authentication can restore this list.
        saveSettings.message("Failed to load user data").next = applyData;
        applyData.message("Internal Error").markLast();
    }
}
