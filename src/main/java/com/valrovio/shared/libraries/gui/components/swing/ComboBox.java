/*
 * Keeps a combo box's selected index in a model entry under its key, records user selections as
 * undoable changes and then runs registered listeners. The inited flag separates user selections
 * from programmatic ones: update() clears it while it selects the stored index, so that selection
 * is neither written back nor reported.
 */
package com.valrovio.shared.libraries.gui.components.swing;

import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JComboBox;

public class ComboBox<T> extends JComboBox<T> {
    private static final long serialVersionUID = 1L;
    public final String key;
    final IHasApi hasApi;
    final int def;
    /**
     * Stays false until the first update() that finds items, so selections made before then are
     * not recorded.
     */
    boolean inited;

    private LinkedList<Runnable> onChange = new LinkedList<Runnable>();

    public ComboBox(final IHasApi hasApi, Style style, String key, int def) {
        super();
        this.key = key;
        this.hasApi = hasApi;
        this.def = def;
        this.setPreferredSize(style.selector_size);
        this.setFont(style.getTextFont());
        Style.setDebugBorder(this);
        this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Listeners run after the change is recorded, and only for selections made while
                // inited is true.
                if (inited) {
                    hasApi.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                        @Override
                        public void executeChanges() {
                            _set(getSelectedIndex());
                        }
                    });
                    for (Runnable r : onChange) r.run();
                }
            }
        });
    }

    public ComboBox(IHasApi hasApi, Style style, String key) {
        this(hasApi, style, key, 0);
    }

    public void update() {
        // Skipped on an empty box, where setSelectedIndex with an index of 0 or more would throw
        // IllegalArgumentException.
        if (this.getItemCount() > 0) {
            inited = false;
            setSelectedIndex(get());
            inited = true;
        }
    }

    /**
     * Returns def when the model holds no value for key.
     */
    public int get() {
        return api().getModel().get(key, def);
    }

    /**
     * Writes the model first so that update() selects the new index; inited is false during that
     * selection, so no second undo record is made.
     */
    public void set(int value) {
        _set(value);
        update();
    }

    public void _set(int value) {
        api().getModel().set(key, value);
    }

    public void addOnChange(Runnable onChange) {
        this.onChange.add(onChange);
    }

    private ApiProvider api() {
        return hasApi.getApi();
    }

}
