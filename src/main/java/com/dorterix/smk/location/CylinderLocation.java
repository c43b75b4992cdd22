/*
 * Holds a location text and an accuracy value, both null after the no-argument constructor, and
 * prints them in toString.
 */
package com.dorterix.smk.location;

public final class CylinderLocation {

    private String location;
    private Double accuracy;

    public CylinderLocation() {
    }

    @Override
    public String toString() {
        return "CylinderLocation{" +
                "location='" + location + '\'' +
                ", accuracy=" + accuracy +
                '}';
    }
}
