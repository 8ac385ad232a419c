/*
 * A plain holder for two nullable vacuum readings labelled a and b; the no-argument constructor
 * leaves both null until they are set.
 */
package com.valrovio.shared.impl.packages.vg.data;

public class VgVacuum {

    private Double aVacuum;
    private Double bVacuum;

    public VgVacuum(Double aVacuum, Double bVacuum) {
        this.aVacuum = aVacuum;
        this.bVacuum = bVacuum;
    }

    public VgVacuum() {
    }

    public Double getaVacuum() {
        return aVacuum;
    }

    public void setaVacuum(Double aVacuum) {
        this.aVacuum = aVacuum;
    }

    public Double getbVacuum() {
        return bVacuum;
    }

    public void setbVacuum(Double bVacuum) {
        this.bVacuum = bVacuum;
    }
}
