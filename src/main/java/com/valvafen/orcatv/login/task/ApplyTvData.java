/*
 * Installs the data gathered by the earlier steps into the app-wide AppSettings and menu, then
 * succeeds. It reads TV and RESTORE from the hub. Only when RESTORE is false, the server path,
 * does it also read VOD_OPTIONS, tkn, refresh_tkn and OPTIONS and reload MenuData.
 */
package com.valvafen.orcatv.login.task;

import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.playback.ShowInfo;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.app.input.MenuData;
import com.valvafen.workflow.core.Hub;
import com.valvafen.workflow.core.step.Task;

import java.util.List;

public final class ApplyTvData extends Task {

    public ApplyTvData(Hub hub) {
        super(hub);
    }

    @Override
    public final void execute() {
        try {
            Section tv = (Section) get("TV");
            // A missing RESTORE unboxes null and throws, and a wrongly typed key throws a cast
            // error; the catch below turns each of these into fail().
            boolean restore = (Boolean) get("RESTORE");
            AppSettings.INSTANCE.reset();
            AppSettings.setCurrentShow(tv);
            AppSettings.INSTANCE.ready = restore;

            //if we are loading tv from the server
            if (!restore) {
                List movies = (List) get("VOD_OPTIONS");
                String token = (String) get("tkn");
                String refreshToken = (String) get("refresh_tkn");
                ShowInfo options = (ShowInfo) get("OPTIONS");
                AppSettings.setCategories(movies);
                AppSettings.setShowTitle(token);
                AppSettings.setShowUrl(refreshToken);
                AppSettings.setCurrentSource(options);
                MenuData.INSTANCE.reload();
            }
            tv.getAllEpisodes();
            succeed();

        } catch (Exception e) {
            status.show("Error setting data: " + e.getMessage());
            fail();
        }
    }
}
