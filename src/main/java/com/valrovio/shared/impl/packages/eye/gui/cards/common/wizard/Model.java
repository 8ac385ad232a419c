/*
 * Holds one list entry: a model's uid, its display name and whether it is currently added to the
 * program. Only the added flag can change after construction, through added(boolean).
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard;

class Model {
    
    private String uid; 
    private String name;
    private boolean isAdded; 
    
    public Model(String uid, String name, boolean isAdded) {
        this.uid = uid;
        this.name = name;
        this.isAdded = isAdded;
    }
    
    public String getUId() {
        return uid;
    }
    
    public String getName() {
        return name;
    }
    
    public boolean isAdded() {
        return isAdded;
    }
    
    public void added(boolean added) {
        isAdded = added;
    }
}
