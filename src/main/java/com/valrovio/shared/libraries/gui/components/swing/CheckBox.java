/*
 * Shows a boolean setting as a fixed-size label whose border draws an empty or filled box, and
 * flips the stored value on each click. Value storage and the get, set and onChange members come
 * from SavableSwingAbstract. update() reads the stored value and picks one of two border sets,
 * blue while the label is enabled and gray while it is not. A click toggles the value inside an
 * undoable change when an API holder is present and applies it directly otherwise, and a listener
 * on the label's "enabled" property redraws the border whenever enablement changes.
 */
package com.valrovio.shared.libraries.gui.components.swing;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

public class CheckBox extends SavableSwingAbstract<Boolean> implements IEnableDisable {
    private BorderSet enabledBorderIndicator;
    private BorderSet disabledBorderIndicator;

    /**
     * Prebuilt borders for one color. The unchecked border is a 2-pixel colored outline. The
     * checked border nests that outline, a 1-pixel transparent gap and a 20-pixel colored band, so
     * each side is inset 2 + 1 + 20 = 23 pixels and the band fills most of a small label.
     */
    static class BorderSet {
        private Border checked;
        private Border unchecked;

        public BorderSet(Color color) {
            Border line = BorderFactory.createLineBorder(color, 2);
            Border backgroundLine = BorderFactory.createLineBorder(Style.transparent, 1);
            Border twoLine = BorderFactory.createCompoundBorder(line, backgroundLine);
            Border full = BorderFactory.createLineBorder(color, 20);
            checked = BorderFactory.createCompoundBorder(twoLine, full);
            unchecked = line;
        }

        public Border getChecked() {
            return checked;
        }

        public Border getUnchecked() {
            return unchecked;
        }
    }

    private JLabel label = new JLabel();

    public final MouseInputAdapter onClickEventHandler = new MouseInputAdapter() {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            // Clicks on a disabled label are ignored, so a disabled box never changes value.
            if (!label.isEnabled()) {
                return;
            }
            // The new value is fixed here, outside the change, so executeChanges applies that same
            // value rather than reading and flipping the stored one again.
            final boolean old = get();
            final boolean updated = !old;
            UndoableChanges changes = new UndoableChanges() {
                @Override
                public void executeChanges() {
                    set(updated);
                    onChange.fire(this, updated);
                }
            };

            // Without an API holder, as with the style-only constructor, there is no undo stack,
            // so the change runs at once and cannot be undone.
            if (hasApi != null) {
                api().getUndoRedo().recordChanges(changes);
            } else {
                changes.executeChanges();
            }
        }
    };

    public CheckBox(IHasApi hasApi, Style style, String key, boolean def) {
        super(hasApi, key, def);
        // Minimum, preferred and maximum size are all the same square, so layouts can neither
        // stretch nor shrink the box.
        final Dimension dim = new Dimension(style.default_checkbox_size, style.default_checkbox_size);
        label.setMinimumSize(dim);
        label.setPreferredSize(dim);
        label.setMaximumSize(dim);

        // Both border sets must exist before update() runs, because setVisual reads them.
        enabledBorderIndicator = new BorderSet(Style.ur_blue);
        disabledBorderIndicator = new BorderSet(Color.GRAY);
        update();
        label.addMouseListener(onClickEventHandler);
        // JComponent.setEnabled fires an "enabled" property change, so calling setEnabled below
        // switches the border between blue and gray with no separate redraw.
        label.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent ev) {
                if ("enabled".equals(ev.getPropertyName())) {
                    update();
                }
            }
        });
    }

    public CheckBox(IHasApi hasApi, Style style, DataElement<Boolean> dataElement) {
        this(hasApi, style, dataElement.getKey(), dataElement.getDefault());
    }

    public CheckBox(IHasApi hasApi, Style style, String key) {
        this(hasApi, style, key, false);
    }

    /**
     * Has no API holder and no key, so clicks take the direct path without undo.
     */
    public CheckBox(Style style) {
        this(null, style, null, false);
    }


    @Override
    public void update() {
        setVisual(get());
    }

    /**
     * Enablement picks the color and the value picks checked or unchecked, so four borders cover
     * every state.
     */
    @Override
    public void setVisual(Boolean value) {
        BorderSet border = label.isEnabled() ? enabledBorderIndicator : disabledBorderIndicator;
        label.setBorder(value ? border.getChecked() : border.getUnchecked());
    }

    @Override
    public JComponent getComp() {
        return label;
    }

    @Override
    public void setEnabled(boolean enabled) {
        label.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return label.isEnabled();
    }
}
