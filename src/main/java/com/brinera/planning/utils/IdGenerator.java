/*
 * Contract for a source of int ids, one per nextId call.
 */
package com.brinera.planning.utils;

public interface IdGenerator {
    public int nextId();
}
