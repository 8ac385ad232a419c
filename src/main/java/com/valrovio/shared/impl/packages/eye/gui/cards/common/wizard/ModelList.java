package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * JList subclass defining a specific list model
 */
class ModelList extends JList<Model> {

  private static final long serialVersionUID = 1L;
  private DefaultListModel<Model> model;

  /**
   * Create a new list
   */
  public ModelList() {
    super();
    model = new DefaultListModel<Model>();
    this.setModel(model);
    this.setCellRenderer(new ModelItemRenderer());
  }

  /**
   * Get all the model in the list
   * 
   * @return all models currently in the list
   */
  public Model[] getAllModels() {
    Model[] models = new Model[model.getSize()];
    for (int i = 0; i < models.length; i++) {
      models[i] = model.getElementAt(i);
    }
    return models;
  }

  /**
   * Deselect all the models
   */
  public void deselectAllModels() {
    // Loops over the array copy from getAllModels, so the removals and inserts in invertAdded do
    // not disturb the loop.
    for (Model m : getAllModels()) {
      if (m.isAdded()) {
        invertAdded(m);
      }
    }
  }

  /**
   * Add models to the list
   */
  public void addItems(Model[] items) {
    for (Model anItem : items) {
      model.addElement(anItem);
    }
  }

  /**
   * Get the amount of selected models
   * 
   * @return the number of added models
   */
  public int getAddedItemsCount() {
    int count = 0;
    for (int i = 0; i < model.size(); i++) {
      if (model.getElementAt(i).isAdded()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Remove all the model in the list
   */
  public void removeAllItems() {
    model.clear();
  }

  /**
   * Add a model to the list
   */
  public void addItem(Model item) {
    model.addElement(item);
  }

  /**
   * Inverts a model added value
   */
  public void invertAdded(Model item) {
    // The item must already be in the list. Otherwise indexOf gives -1 and insertElementAt(-1)
    // throws ArrayIndexOutOfBoundsException.
    int index = model.indexOf(item);
    // The item is removed and put back at the same index, so the model fires list events and the
    // renderer redraws the flipped flag.
    model.removeElement(item);
    Model newModel = item;
    newModel.added(!item.isAdded());
    model.insertElementAt(newModel, index);
  }

}
