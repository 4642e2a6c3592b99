package com.valvafen.orcatv.api.callback;

import com.valvafen.orcatv.data.model.ProgramSchedule;

/**
 * onResult delivers a ProgramSchedule; onComplete carries no data.
 */
public interface ChannelCallback {
    void onComplete();
    void onResult(ProgramSchedule schedule);
}
