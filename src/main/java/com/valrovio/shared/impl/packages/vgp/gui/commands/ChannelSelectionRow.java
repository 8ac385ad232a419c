/*
 * Builds a horizontal row of four channel checkboxes, each labelled with its channel name and
 * bound through its CheckBox to that channel's model key. Callers read or write the checked states
 * as a BitSet whose bit i maps to channel i. They can also enable or disable all boxes at once,
 * and call update to refresh every box.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands;

import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.util.BitSet;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChannelSelectionRow implements IUpdatable, ISetEnabled {
	private CheckBox[] checkboxes = new CheckBox[4];
	private JPanel panel = new JPanel();

	public ChannelSelectionRow(ChannelSelectionRowModelKeys modelKeys, IHasApi pageHasApi, Style style, boolean defaultChecked) {
		this.panel.setLayout(new HorizontalFlowLayout(0.0F, 5, 0));

		for(int i = 0; i < 4; ++i) {
			String channelName = VgpCommon.CHANNEL_NAME[i];
			final CheckBox cb = new CheckBox(pageHasApi, style, modelKeys.get(i), defaultChecked);
			JLabel text = new JLabel(channelName);

			this.panel.add(cb.getComp());
			this.panel.add(text);

			// The gap of 5 goes only between checkbox-label pairs, so nothing follows the last
			// label.
			if (i + 1 < 4) {
				this.panel.add(Spacing.hgap(5));
			}

			this.checkboxes[i] = cb;
		}

	}

	@Override
	public void setEnabled(boolean enable) {
		CheckBox[] boxes = this.checkboxes;

		for (CheckBox cb : boxes) {
			cb.setEnabled(enable);
		}

	}
	/**
	 * Bits 0 to 3 of on drive the boxes: a clear bit unchecks its box, and bits above 3 are
	 * ignored.
	 */
	public void setStates(BitSet on) {
		for(int i = 0; i < 4; ++i) {
			this.checkboxes[i].set(on.get(i));
		}

	}

	/**
	 * Bit i is set when box i is checked; for example, with only the first and third boxes checked
	 * the result holds bits {0, 2}.
	 */
	public BitSet getStates() {
		BitSet bs = new BitSet(4);

		for(int i = 0; i < 4; ++i) {
			bs.set(i, this.checkboxes[i].get());
		}

		return bs;
	}

	/**
	 * Returns the internal array itself, so changing its elements changes this row.
	 */
	public CheckBox[] getCheckboxes() {
		return this.checkboxes;
	}

	public JPanel getPanel() {
		return this.panel;
	}

	@Override
	public void update() {
		CheckBox[] boxes = this.checkboxes;
		for (final CheckBox cb : boxes) {
			cb.update();
		}
	}
}
