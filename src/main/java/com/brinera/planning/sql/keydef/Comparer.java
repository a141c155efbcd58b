/*
 * Declares a generic test of whether two values count as equivalent.
 */
package com.brinera.planning.sql.keydef;

public interface Comparer<T>
{
    
    public boolean equivalent(T t1, T t2);
    
}
