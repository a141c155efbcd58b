/*
 * Stand-in for the business rules thin client's run key (com.brinera.hbr.api.thin.HBRCalcKey):
 * names one launch of a rule or sequence.
 */
package com.brinera.hbr.api.thin;

import java.io.Serializable;

public class HBRCalcKey implements Serializable {

    private final long id;

    public HBRCalcKey(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public boolean equals(Object o) {
        return o instanceof HBRCalcKey && ((HBRCalcKey) o).id == id;
    }

    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
