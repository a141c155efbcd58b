/*
 * Mutable pair of an integer property and a size, with no validation on either value.
 */
package com.brinera.planning.sql;

public class HspLocationProperty {

    private int locationProperty;
    private int locationSize;

    /**
     * The single-argument form defaults the size to 1; the two-argument form takes any size,
     * including zero or negative.
     */
    public HspLocationProperty(int prop) {

        this.locationProperty = prop;
        this.locationSize = 1;

    }

    public HspLocationProperty(int prop, int size) {

        this.locationProperty = prop;
        this.locationSize = size;

    }

    public int getLocationProperty() { return locationProperty; }

    public void setLocationProperty(int newLocationProperty) {

          this.locationProperty = newLocationProperty;

    }

    public int getLocationSize() { return locationSize; }

    public void setLocationSize(int newSize) {

          this.locationSize = newSize;

    }

}
