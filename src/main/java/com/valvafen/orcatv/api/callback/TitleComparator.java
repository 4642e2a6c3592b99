package com.valvafen.orcatv.api.callback;

import com.valvafen.orcatv.data.model.ProgramSlot;

import java.util.Comparator;

/**
 * Orders ProgramSlot items by title in case-sensitive natural order. A null title or another
 * element type throws.
 */
public final class TitleComparator implements Comparator {
    final CallbackHolder holder;

    public TitleComparator(CallbackHolder callbackHolder) {
        this.holder = callbackHolder;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ProgramSlot program1 = (ProgramSlot) obj;
        ProgramSlot program2 = (ProgramSlot) obj2;
        return program1.title.compareTo(program2.title);
    }
}
