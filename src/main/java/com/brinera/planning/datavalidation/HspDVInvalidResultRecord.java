/*
 * A result record whose isValid always reports false.
 */
package com.brinera.planning.datavalidation;

public class HspDVInvalidResultRecord extends HspDVResultRecord {
    @Override
    public boolean isValid() {
        return false;
    }
}
