/*
 * Holds one snapshot of SG gripper values: the opening width and its maximum and minimum, the tool
 * id, three depth values, the status, the busy and initialized flags, and the error code. Every
 * field is boxed and may hold null. The constructor only passes each argument through its matching
 * setter, and nothing checks the values or how they relate to one another.
 */
package com.valrovio.shared.impl.packages.sg.data;

public class SgVariables {

  private Integer width;
  private Integer maxOpen;
  private Integer minOpen;
  private Integer sgToolId;
  private Double depth;
  private Double depthRelative;
  private Double depthStaticSilicone;
  private Integer status;
  /**
   * These two are Boolean, but their getters return primitive boolean. Both must be non-null
   * before they are read.
   */
  private Boolean busy;
  private Boolean initialized;
  private Integer error;

  /**
   * All eleven arguments are positional, and several share a type. Swapping two of them, such as
   * maxOpen and minOpen or depth and depthRelative, still compiles and silently stores the wrong
   * values.
   */
  public SgVariables(
      Integer width,
      Integer maxOpen,
      Integer minOpen,
      Integer sgToolId,
      Double depth,
      Double depthRelative,
      Double depthStaticSilicone,
      Integer status,
      Boolean busy,
      Boolean initialized,
      Integer error) {

    this.setWidth(width);
    this.setMaxOpen(maxOpen);
    this.setMinOpen(minOpen);
    this.setSgToolId(sgToolId);
    this.setDepth(depth);
    this.setDepthRelative(depthRelative);
    this.setDepthStaticSilicone(depthStaticSilicone);
    this.setStatus(status);
    this.setBusy(busy);
    this.setInitialized(initialized);
    this.setError(error);
  }

  public Integer getWidth() {
    return width;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public void setBusy(Boolean busy) {
    this.busy = busy;
  }

  /**
   * Unboxes the field, so a null busy value throws NullPointerException here.
   */
  public boolean getBusy() {
    return this.busy;
  }

  public void setInitialized(Boolean initialized) {
    this.initialized = initialized;
  }

  /**
   * Unboxes like getBusy, so a null initialized value throws NullPointerException.
   */
  public boolean getInitialized() {
    return this.initialized;
  }

  public Integer getError() {
    return error;
  }

  public void setError(Integer error) {
    this.error = error;
  }

  public Integer getSgToolId() {
    return sgToolId;
  }

  public void setSgToolId(Integer gripperModelId) {
    this.sgToolId = gripperModelId;
  }

  public Integer getMaxOpen() {
    return maxOpen;
  }

  public void setMaxOpen(Integer maxOpen) {
    this.maxOpen = maxOpen;
  }

  public Integer getMinOpen() {
    return minOpen;
  }

  public void setMinOpen(Integer minOpen) {
    this.minOpen = minOpen;
  }

  public Double getDepth() {
    return depth;
  }

  public void setDepth(Double depth) {
    this.depth = depth;
  }

  /**
   * depth, depthRelative and depthStaticSilicone are stored separately; nothing here derives one
   * from another.
   */
  public Double getDepthRelative() {
    return this.depthRelative;
  }

  public void setDepthRelative(Double depthRelative) {
    this.depthRelative = depthRelative;
  }

  public Double getDepthStaticSilicone() {
    return depthStaticSilicone;
  }

  public void setDepthStaticSilicone(Double depthStaticSilicone) {
    this.depthStaticSilicone = depthStaticSilicone;
  }
}
