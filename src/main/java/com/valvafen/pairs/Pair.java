/*
 * Mutable holder pairing a string key with a value of any type.
 */
package com.valvafen.pairs;

public class Pair<T> {
    public String key;
    public T value;

    public Pair(String key, T value) {
        this.key = key;
        this.value = value;
    }
}
