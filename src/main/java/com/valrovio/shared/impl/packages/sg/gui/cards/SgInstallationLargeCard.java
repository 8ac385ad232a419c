/*
 * Large installation card where the user picks the SG tool for one tool slot from a combo box of
 * tool images and names, and can start initialization of the saved tool. Combo entry i stands for
 * tool id i + 1, so picking entry 2 stores id 3 in the installation model through an undoable
 * change and shows that tool's image. update copies the stored id back into the combo box and the
 * image. While it does, the updating flag is set so the resulting selection event does not write
 * the model again. A note panel shows an extra message when the tool checker reports ioQc.
 */
package com.valrovio.shared.impl.packages.sg.gui.cards;

import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.data.SgInstallationData;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarController;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class SgInstallationLargeCard extends CardView {
	final Style style;
	final String titleKey = "installation.sgInstallationCardTitle";

	private int index;

	IGuiCommon page;

	private JComboBox<Integer> gripperModelIdSelector;
	private ImageIcon[] sgTools;
	private JLabel imageLabel;
	private Box sgToolIoQCInfo;
	private int imagePanelHeight;

	/**
	 * True only while update runs, so that its programmatic selection is ignored by the selection
	 * listener.
	 */
	private boolean updating = false;

	/**
	 * Stores the SG tool chosen in the combo box and shows its image
	 */
	ActionListener onDeviceSelected = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (updating) {
				return;
			}
			// The write is wrapped in recordChanges so the page's undo and redo can reverse the
			// tool choice.
			page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
				@Override
				public void executeChanges() {
					// When isLatestActive returns false, the combo selection changes but the model
					// and image are left as they were.
					if (ToolChecker.isLatestActive()) {
						PlayingProgram.query();
						int selectedIndex = gripperModelIdSelector.getSelectedIndex();
						int sgToolId = selectedIndex + 1;
						getData().setSGToolId(index, sgToolId);
						setIcon(sgToolId);
					}

				}// override executeChanges
			});// undoredo
		}// outeractionPerformed
	};// onDeviceSelected = new ActionListener()

	/**
	 * Initialization uses the saved id from the model, not the combo box's current selection.
	 */
	ActionListener initializeAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			int sgToolId = getData().getSGToolId(index);
			SgToolbarController.initialize(index, sgToolId);
		}// actionPerformed
	};// initializeAction = new ActionListener()

	public SgInstallationLargeCard(IGuiCommon page, int index) {
		this.page = page;

		style = page.getStyle();
		this.index = index;
		view = style.createLargeView();
		setLayout(new VerticalFlowLayout(0, 0, 0, 0));
		
		Dimension comboboxDim = style.getSizeInCardGrid(3, 6, new Dimension(6, 8), new Dimension(1, 1));
		// The combo images are 90% of the cell height, so a 100-pixel cell gives 90-pixel icons.
		int imageIconHeight = (int)(comboboxDim.height*0.9);
		// There is one option per tool image file name. sgTools[i] holds the icon for tool id i +
		// 1.
		int optionsNr = SgCommon.sgToolOptions_fileNames.length;
		sgTools = new ImageIcon[optionsNr];
		Integer[] intArray = new Integer[optionsNr];
		for (int i = 0; i < optionsNr; i++) {
        	intArray[i] = i;
        	sgTools[i] = SgCommon.getImageIcon(i + 1, -1, imageIconHeight, true);
		}
		gripperModelIdSelector = new JComboBox<>(intArray);
		ComboBoxRenderer renderer = new ComboBoxRenderer();
		renderer.setPreferredSize(comboboxDim);
		gripperModelIdSelector.setRenderer(renderer);
		// The drop-down list shows at most 5 entries at once and scrolls beyond that.
		gripperModelIdSelector.setMaximumRowCount(5);
		JButton initBtn = new JButton(I18n.getString("sg.command.initialize"));
		initBtn.addActionListener(initializeAction);
		
		JPanel sgToolIdPanel = style.createSmallView(I18n.getString("sg.command.sgToolIdSelect"));
		style.resizeView(sgToolIdPanel, 1, 1.5);
		
		sgToolIdPanel.setLayout(new VerticalFlowLayout(0.5f, 0, 5, 15));
		sgToolIdPanel.add(gripperModelIdSelector);
		
		sgToolIdPanel.add(initBtn);
		
		JPanel sgToolInfo = style.createSmallView(I18n.getString("sg.tcpInfo.title"), 2);
		sgToolInfo.setLayout(new HorizontalFlowLayout(0, 0, 15, 5));
		int maxWidth = style.getSizeInCardGrid(1, 1, new Dimension(1, 2), new Dimension(1, 2)).width;
		Box attentionMessage = (Box)style.createWrappedText(I18n.getString("sg.tcpInfo.message"), maxWidth).getValue0();
		sgToolIoQCInfo = (Box)style.createWrappedText(I18n.getString("sg.ioQCtcpInfo.message"), maxWidth).getValue0();
		sgToolIoQCInfo.setVisible(false);
		sgToolInfo.add(attentionMessage);
		sgToolInfo.add(sgToolIoQCInfo);
		
		JPanel imagePanel = style.createSmallView(I18n.getString("sg.command.sgToolId"), 3);
		// The panel height is read before the image label is added, and setIcon scales each tool
		// image from it.
		imagePanelHeight = imagePanel.getPreferredSize().height;
		imageLabel = new JLabel(new ImageIcon());
		imagePanel.add(imageLabel);

		add(sgToolIdPanel);
		add(sgToolInfo);
		add(imagePanel);
		// The listener is attached last, so the combo box's default first selection during
		// construction does not record a change.
		gripperModelIdSelector.addActionListener(onDeviceSelected);
 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	@Override
	public String getTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(I18n.getString(titleKey));
		// Add the tool index to the title string if not first tool
		if (index > 0) {
			sb.append(" (").append(index).append(")").toString();
		}
		return sb.toString();
	}

	@Override
	public void update() {
		updating = true;
		
		ToolChecker tc = page.getToolChecker();
		
		sgToolIoQCInfo.setVisible(tc.ioQc());

		int sgToolId = getData().getSGToolId(index);
		// The stored id must lie between 1 and the number of options. An id of 3 selects entry 2.
		gripperModelIdSelector.setSelectedIndex(sgToolId - 1);
		setIcon(sgToolId);

		// The flag is cleared only after the selection and icon are set, so any event fired in
		// between is skipped.
		updating = false;
	}

	public SgInstallationData getData() {
		return new SgInstallationData(page.getApi().getModel());
	}

	private void setIcon(int sgToolId) {
		// The image is 90% of the image panel height.
		imageLabel.setIcon(SgCommon.getImageIcon(sgToolId, -1, (int)(imagePanelHeight * 0.9)));
	}

	class ComboBoxRenderer extends JLabel implements ListCellRenderer<Integer> {
		public ComboBoxRenderer() {
			setOpaque(true);
			setHorizontalAlignment(CENTER);
			setVerticalAlignment(CENTER);
		}

		public Component getListCellRendererComponent(JList<? extends Integer> list, Integer value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Each combo item equals its own position, so it indexes sgTools directly, and the
			// tool id is one higher.
			int selectedIndex = value;
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			ImageIcon icon = sgTools[selectedIndex];
			String name = SgCommon.getSgToolName(selectedIndex + 1);

			// One label is reused for every cell, so icon, text, colours and font are all reset on
			// each call.
			setIcon(icon);
			setText(name);
			setFont(list.getFont());
			return this;
		}
	}
}
