/*
 * Shows one row per user-selectable package, each a checkbox beside a label, inside a small card.
 * The checkboxes keep no state of their own: they read and write the saved selection in
 * PackageManagementData, and the card's update makes every one of them read it again.
 */
package com.valrovio.shared.impl.packages.common.gui.cards.packagemanagement;

import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.impl.packages.common.data.PackageManagementData;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.ServicePackage;

import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PackageManagerListCard extends CardView {
	private final Style style;
	private LinkedList<IUpdatable> updateList;

	public PackageManagerListCard(IGuiCommon nodeView) {
		updateList = new LinkedList<IUpdatable>();

		style = nodeView.getStyle();
		view = style.createSmallView(getTitle(), 4);
		this.setLayout(new BoxLayout(view, BoxLayout.X_AXIS));

		add(createList());
	}

	@Override
	public void update() {
		for (IUpdatable u : updateList) {
			u.update();
		}
	}

	@Override
	public String getTitle() {
		return I18n.getString("packages.alwayson");
	}

	private JComponent createList() {

		// 1: vertical stacking
		JPanel panel = style.createSection(1, 0, 0, style.spacing_between_components);

		// Only packages whose configuration says they are user-selectable get a row; the others
		// never appear on this card.
		for (ServicePackage pack : PackageList.get()) {
			if (pack.getConfiguration().isUserSelectable()) {
				panel.add(createPackageOption(pack));
			}
		}
		return panel;
	}

	private JComponent createPackageOption(ServicePackage pack) {
		// 0: horizontal stacking
		JPanel panel = style.createSection(0, 0, 0.5f, style.spacing_between_components);

		// The checkbox is keyed by package id, which is the value that gets stored, while the
		// label shows the display name.
		JComponent cb = createPackageCheckbox(pack.getConfiguration().getPackageId());
		JComponent label = createPackageLabel(pack.getConfiguration().getPackageName());

		panel.add(cb);
		panel.add(label);

		return panel;
	}

	private JComponent createPackageCheckbox(String packageId) {
		CheckBox cb = new CheckBox(style) {
			@Override
			public Boolean get() {
				// Reads the saved selection on every call, so the box picks up changes made
				// elsewhere once it is updated.
				return PackageManagementData.isPackageUserSelected(packageId);
			}

			@Override
			public void set(Boolean val) {
				PackageManagementData.setPackageUserSelected(packageId, val);
				// This unqualified update resolves to the checkbox's own method, not the card's,
				// so it refreshes only this box from the newly saved value.
				update();
			}
		};
		updateList.add(cb);
		return cb.getComp();
	}

	private JComponent createPackageLabel(String packageName) {
		JLabel label = style.createHtmlLabel(packageName, false);
		return label;
	}
}
