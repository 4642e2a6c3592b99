package com.valvafen.orcatv.data.model;

import java.util.List;

/**
 * The subtitle tracks of a movie.
 */
public class ProgramSchedule {
    public List<ProgramSlot> slots;

    public ProgramSchedule(List<ProgramSlot> slots) {
        this.slots = slots;
    }
}
