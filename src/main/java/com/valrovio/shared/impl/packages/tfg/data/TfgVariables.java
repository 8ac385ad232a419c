/*
 * Plain pair of a nullable diameter and a nullable status code. Both stay null under the
 * no-argument constructor, and a null status passed to TfgStatus's Integer constructor reads as
 * not connected.
 */
package com.valrovio.shared.impl.packages.tfg.data;

public class TfgVariables {

    private Double diameter;
    private Integer status;

    public TfgVariables() {
    }

    public TfgVariables(Double diameter, Integer status) {
        this.diameter = diameter;
        this.status = status;
    }

    public Double getDiameter() {
        return diameter;
    }

    public void setDiameter(Double diameter) {
        this.diameter = diameter;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
