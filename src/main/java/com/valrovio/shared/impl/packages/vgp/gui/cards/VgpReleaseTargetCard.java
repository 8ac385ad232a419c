/*
 * Builds a card that stacks three panels in a vertical flow: release-channel checkboxes, a
 * back-away checkbox with a distance input and an info icon, and a play button. The constructor
 * creates these panels in that order, and that order sets their top-to-bottom placement. update()
 * queues a refresh on the Swing event thread that reloads the channel row and then the back-away
 * controls. A play click builds a new script from the install controller and then the page's
 * controller, and sends it.
 */
package com.valrovio.shared.impl.packages.vgp.gui.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.data.VgpNodeData;
import com.valrovio.shared.impl.packages.vgp.gui.VgpViewAction;
import com.valrovio.shared.impl.packages.vgp.gui.commands.ChannelSelectionRow;
import com.valrovio.shared.impl.packages.vgp.gui.commands.IVgpCardView;
import com.valrovio.shared.impl.packages.vgp.gui.commands.VgpControllerBase;
import com.valrovio.shared.impl.packages.vgp.gui.commands.VgpViewFeatures;
import com.valrovio.shared.impl.packages.vgp.gui.commands.release.ReleaseChannelSelectionRowFactory;
import com.valrovio.shared.impl.packages.vgp.gui.commands.release.info.VgpReleaseInfoLargeView;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class VgpReleaseTargetCard extends CardView implements VgpViewAction, IVgpCardView {

	/**
	 * Width multiplier for the back-away distance field. It is static and not final, so a change
	 * affects every card created afterward.
	 */
	static float inputWidthMultiplierShort = 0.6f;
	
	static final Font FONT = new JLabel().getFont();
	static final Font BOLD_FONT = FONT.deriveFont(Font.BOLD);

	private final NodeView page;
	private final Style style;
	/**
	 * Passed as the span argument to every getSizeInCardGrid call, so all three panels are sized
	 * against the same card span.
	 */
	private Dimension cardSpan = new Dimension(1, 2);
	private VgpViewFeatures VgpViewFeatures;

	private JButton playButton;
	private ChannelSelectionRow releaseChannel;

	private CheckBox backAwayCheckBox;
	private DoubleInput backAwayDistance;
	private JLabel backawayDistanceUnit;
	private JLabel infoLabelAsButton;

	public VgpReleaseTargetCard(NodeView page) {
		this.page = page;
		this.style = page.getStyle();
		// The constructor requires the page to also implement VgpViewFeatures; any other NodeView
		// fails here with a ClassCastException.
		this.VgpViewFeatures = (VgpViewFeatures) page;
		// The view is created before any section is built, using this card's title and the target
		// card height supplied by the page.
		this.view = style.createSmallView(getTitle(), VgpViewFeatures.getTargetCardHeight());

		setLayout(new VerticalFlowLayout(0f, 0f, style.spacing_between_components));

		// Each section appends its panel to this card, so swapping these calls reorders the card.
		// They also assign the fields that update() and setEnabled() later dereference.
		createReleaseSection();
		createBackawaySection();
		createPlaySection();

	}

	private void createReleaseSection() {

		releaseChannel = ReleaseChannelSelectionRowFactory.getInstance().create(page, style);

		// Each section passes a different second grid value (8 here, 4 and 5 in the other
		// sections), which gives each panel its own preferred size from the style.
		int M = 1;
		int N = 8;
		Dimension channelSetupSize = style.getSizeInCardGrid(M, N, new Dimension(1, 20), cardSpan);

		JPanel channelSetup = new JPanel(new GridBagLayout());
		channelSetup.setPreferredSize(channelSetupSize);

		// Small extra vertical gap between the channel row and the release
		// checkbox row.
		int afterRowSpace = 10;

		// Channel label
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		JTextArea channelText = style.createTextAreaThatLooksLikeLabel();
		channelText.setText(I18n.getString("vgp.channel"));
		channelSetup.add(channelText, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		JTextArea releaseText = style.createTextAreaThatLooksLikeLabel();
		releaseText.setText(I18n.getString("vgp.release"));
		channelSetup.add(releaseText, gbc);

		// I need some gridx index to set weightx to 1 so the two labels can be
		// left aligned
		// while the checkboxes are equidistant.
		gbc = new GridBagConstraints();
		gbc.gridx = 10;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		channelSetup.add(Spacing.hgap(0), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Row 1 holds only a 10-pixel vertical gap, which separates the channel-name row 0 from
		// the checkbox row 2.
		gbc.gridy = 1;
		channelSetup.add(Spacing.vgap(10), gbc);

		int chCol, rowY;

		// Labels for the channels
		for (int i = 0; i < 4; i++) {

			// For example, i = 0 gives column 2 and i = 3 gives column 8, so every channel sits
			// left of the weighted column 10.
			chCol = 2 + i * 2; // for each channel, we use two columns, one
								// for the checkbox and one for a horizontal
								// gap
			// Channel label
			rowY = 0;
			gbc = new GridBagConstraints();
			gbc.gridx = chCol;
			gbc.gridy = rowY;
			JLabel chLabel = new JLabel(VgpCommon.CHANNEL_NAME[i]);
			channelSetup.add(chLabel, gbc);

			// Spacing
			gbc = new GridBagConstraints();
			gbc.gridx = chCol + 1;
			gbc.gridy = rowY;
			channelSetup.add(Spacing.hgap(15));

			// checkbox row
			gbc = new GridBagConstraints();
			gbc.gridx = chCol;
			gbc.gridy = 2;
			// Each checkbox goes in row 2, directly under its channel name. The loop reads indexes
			// 0 to 3 of both arrays, so each array needs at least four entries.
			channelSetup.add(releaseChannel.getCheckboxes()[i].getComp(), gbc);

		}
		
		
		add(channelSetup);
	}

	private void createBackawaySection() {

		add(new JLabel(I18n.getString("vg.back_away")));

		backAwayCheckBox = new CheckBox(page, style, "back_away_from_workpiece", false);

		JPanel row = new JPanel(new GridBagLayout());
		int M = 1, N = 4;
		Dimension backawayDistanceRowSize = style.getSizeInCardGrid(M, N, new Dimension(1, 20), cardSpan);
		row.setPreferredSize(backawayDistanceRowSize);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		backAwayDistance = new DoubleInput(page, style, Units.LENGTH.getDefault(), VgpNodeData.BACK_AWAY_DISTANCE);
		backAwayDistance.setInputFieldWidth(style, inputWidthMultiplierShort);
		// Toggling the checkbox calls update(), which enables or disables the distance input to
		// match.
		backAwayCheckBox.getChange().add(new EventHandler<Boolean>() {
			@Override
			public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
				update();
			}
		});

		row.add(backAwayCheckBox.getComp(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		row.add(Spacing.hgap(20), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		row.add(backAwayDistance.getComp(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		row.add(Spacing.hgap(5), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		// The unit text comes from the same default length unit that was given to the DoubleInput,
		// so the label matches the field.
		backawayDistanceUnit = new JLabel(Units.LENGTH.getDefault().getAbbreviation());
		row.add(backawayDistanceUnit, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.weightx = 1.0d;
		row.add(Spacing.hgap(0), gbc);

		// Info icon that opens a larger info view.
		VgpReleaseInfoLargeView infoCard = new VgpReleaseInfoLargeView(page);
		Image infoImage = VgpCommon.getInfoImage();
		Dimension iconSize = VgpCommon.getDimension(infoImage);
		// The factory returns the clickable label as value 1 and its enclosing panel as value 0.
		// The label receives the icon, and the panel is what gets placed in the row.
		Pair<JPanel, JLabel> infoAreaPair = ComponentFactory.getExpandArea(page, infoCard, iconSize);
		infoLabelAsButton = infoAreaPair.getValue1();
		infoLabelAsButton.setIcon(new ImageIcon(infoImage));
		JPanel infoLabelPanel = infoAreaPair.getValue0();

		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		row.add(infoLabelPanel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 7;
		gbc.gridy = 0;
		gbc.weightx = 1.0d;
		row.add(Spacing.hgap(0), gbc);
		
		add(row);
	}

	private void createPlaySection() {

		// The icon is loaded from a classpath resource path.
		Image playImage = U.getImage("/images/commands/rg/play_icon.png");
		playButton = new JButton(new ImageIcon(playImage));
		playButton.addActionListener(this.playButtonAction);

		JPanel playPanel = new JPanel(new GridBagLayout());
		
		int M = 1, N = 5;
		Dimension playPanelSize = style.getSizeInCardGrid(M, N, new Dimension(1, 20), cardSpan);
		playPanel.setPreferredSize(playPanelSize);
		
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		// The weighted spacer in column 0 absorbs all spare width, which pushes the play button to
		// the right edge.
		g.weightx = 1.0d;
		playPanel.add(Spacing.hgap(0), g);
		
		g = new GridBagConstraints();
		g.gridx = 1;
		g.gridy = 0;
		g.anchor = GridBagConstraints.EAST;
		playPanel.add(playButton, g);

		add(playPanel);
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already assigned
	 * when createPlaySection attaches it.
	 */
	private ActionListener playButtonAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {

			// The provider's result is cast to the controller base, so the page must supply one.
			// The install controller writes its part of the script first, the controller appends
			// its own, and only then is the script sent.
			VgpControllerBase VgpContrllorBase = (VgpControllerBase) page.getProvider().get();
			InstallController install = InstallController.getInstance();

			// A new program is built on every click, so a click never carries over script content
			// from an earlier one.
			ScriptProgram sp = new ScriptProgram();
			install.generateScript(sp);
			VgpContrllorBase.generateScript(sp);
			Communicate.sendScript(sp);
		}
	};

	@Override
	public String getTitle() {
		return I18n.getString("vgp.target");
	}

	@Override
	public void update() {
		// Posting to the event thread lets callers, including the checkbox handler, invoke
		// update() from any thread. The channel row is refreshed before the back-away controls.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				releaseChannel.update();
				updateBackAway();
			}
		});
	}

	private void updateBackAway() {
		backAwayCheckBox.update();
		// The checkbox is refreshed first, so get() returns the current value before it drives the
		// enabled state of the distance field.
		backAwayDistance.setEnabled(backAwayCheckBox.get());
		backAwayDistance.update();
	}

	@Override
	public void setEnabled(boolean enable) {
		// Only the play button is toggled. The channel checkboxes and back-away inputs keep their
		// own enabled state.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				playButton.setEnabled(enable);
			}
		});
	}

	/**
	 * Opening and closing the view require no work for this card.
	 */
	@Override
	public void openView() {
		// nothing
	}

	@Override
	public void closeView() {
		// nothing
	}

}
