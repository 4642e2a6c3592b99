/*
 * Restores the TV list that SaveSettings cached in Hawk on an earlier login. It puts the list on
 * the hub as TV and sets RESTORE to true, so ApplyTvData skips the server-only data. It first
 * shows a status with code 402. Any exception, such as a parse error, fails the step.
 */
package com.valvafen.orcatv.login.task;

import com.orhanobut.hawk.Hawk;
import com.valvafen.orcatv.api.favorites.TvListParser;
import com.valvafen.workflow.core.ApiResponse;
import com.valvafen.workflow.core.Hub;
import com.valvafen.workflow.core.step.Task;

public final class LoadSettings extends Task {

    public LoadSettings(Hub hub) {
        super(hub);
    }

    @Override
    public final void execute() {
        try {
            ApiResponse response = new ApiResponse();
            response.code = 402;
            response.message = "Loading user settings";
            status.show(response);
            String jsonTv = (String) Hawk.get("M7xlm2hyu2mbWtIdSGmfX");
            put("TV", TvListParser.parseTvList(jsonTv));
            put("RESTORE", true);
            status.show("Loaded tv: " + jsonTv);
            succeed();
        } catch (Exception e) {
            status.show("Error Loading settings: " + e.getMessage());
            fail();
        }
    }
}
