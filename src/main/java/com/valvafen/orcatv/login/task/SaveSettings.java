/*
 * Copies the raw TV list JSON from hub key TV-RAW into Hawk, under the key LoadSettings reads,
 * after a status with code 402. A non-string value or any exception thrown fails the step.
 */
package com.valvafen.orcatv.login.task;

import com.orhanobut.hawk.Hawk;
import com.valvafen.workflow.core.ApiResponse;
import com.valvafen.workflow.core.Hub;
import com.valvafen.workflow.core.step.Task;

public final class SaveSettings extends Task {
    public SaveSettings(Hub hub) {
        super(hub);
    }

    @Override
    public final void execute() {
        try {
            ApiResponse response = new ApiResponse();
            response.code = 402;
            response.message = "Loading user data";
            status.show(response);

            Hawk.put("M7xlm2hyu2mbWtIdSGmfX", (String) get("TV-RAW"));

            succeed();
        } catch (Exception e) {
            status.show("Error storing settings: " + e);
            fail();
        }
    }
}
