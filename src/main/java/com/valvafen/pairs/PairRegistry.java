/*
 * Holds a public, mutable map from string keys to raw Pair objects.
 */
package com.valvafen.pairs;

import java.util.HashMap;
import java.util.Map;

public final class PairRegistry {

    public Map<String, Pair> entries = new HashMap<>();
}
