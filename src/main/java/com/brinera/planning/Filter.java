/*
 * Single-method predicate that decides whether an object passes.
 */
package com.brinera.planning;

public interface Filter {
    boolean matches(Object object);
}
