/*
 * Hands out consecutive ints, starting at the constructor's value.
 */
package com.brinera.planning.utils;

public class IncrementIdGenerator implements IdGenerator {
    private int id;

    public IncrementIdGenerator(int id) {
        this.id = id;
    }

    public synchronized int nextId() {
        // Returns the current value, then increments, so a start of 5 yields 5, then 6.
        return id++;
    }
}
