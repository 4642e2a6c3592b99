/*
 * A raw Pair whose key is "EMPTY" and whose value is null.
 */
package com.valvafen.pairs;

public final class EmptyPair extends Pair {

    public EmptyPair() {
        super("EMPTY", null);
    }
}
