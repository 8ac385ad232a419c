/*
 * Holds a width and a status that are read together; both are boxed, so either may be null, and
 * neither changes after construction.
 */
package com.valrovio.shared.impl.packages.twofg.data;

public class TwoFgVariables {

    private Double width;
    private Integer status;

    public TwoFgVariables(Double width, Integer status) {
        this.width = width;
        this.status = status;
    }

    public Double getWidth() {
        return width;
    }

    public Integer getStatus() {
        return status;
    }
}
