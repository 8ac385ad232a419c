package com.valrovio.shared.libraries.gui.base;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base for a panel shown as one card of a node's view.
 */
public abstract class CardView implements IUpdatable, IHasView, IHasTitle {
    /**
     * The view of the Card
     */
    protected JPanel view;

    /**
     * Constructs a CardView.
     */
    public CardView() {
        // view starts null, so add and setLayout throw until a subclass assigns it.
        this(null);
    }

    /**
     * Constructs a CardView using a given view.
     * @param view the given component to be used as the view
     */
    public CardView(JPanel view) {
        this.view = view;
    }

    /**
     * Returns the component used as view for this Card.
     */
    @Override
    public JPanel getView() {
        return view;
    }

    /**
     * Adds the specified component to the end of this container.
     * Also notifies this layout manager that the component with the specified name has been added to this container.
     * @param comp the component to add
     */
    protected void add(Component comp) {
        view.add(comp);
    }

    /**
     * Sets the layout manager for this container.
     * @param mgr the specified layout manager
     */
    protected void setLayout(LayoutManager mgr) {
        view.setLayout(mgr);
    }
}
