/*
 * Shared view of a user or group: name, numeric id, sid.
 */
package com.brinera.planning.sql;

public interface HspUserOrGroup {
    public String getName();
    public int    getId();
    public String getSid();
}
