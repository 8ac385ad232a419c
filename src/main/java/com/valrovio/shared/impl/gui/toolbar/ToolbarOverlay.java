/*
 * Builds two undecorated, always-on-top frames: a strip with a logo and one icon per toolbar
 * service, and a separate content frame placed directly beneath it. Each service becomes an
 * OverlayButton that holds its icon, its contribution and a content panel built once. Pressing an
 * icon calls buttonClicked, which keeps at most one button active. It closes the previous
 * contribution's view, opens the new one and swaps its panel into the content frame.
 * activeButtonIndex is the state that repeated clicks and hideContent use to toggle the content
 * off.
 */
package com.valrovio.shared.impl.gui.toolbar;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ToolbarOverlay extends JFrame {
	private static final long serialVersionUID = -5570058476472402714L;
	private static final String IMAGE_PATH = "/images/toolbar/";
	private static final String IMAGE_LOGO = "ov_logo.png";
	private static final int POSITION_X = 140;
	private static final int POSITION_Y = 1;
	private static final int BUTTON_WIDTH = 45;
	private static final int BUTTON_HEIGHT = 30;
	private static final int LOGO_WIDTH = 30;
	private static final int LOGO_HEIGHT = 30;
	private static final int BUTTON_PANEL_HEIGHT = 30;
	private static final int CONTENT_PANEL_WIDTH = 400;
	
	/**
	 * Wraps one service. Its contribution builds its UI into content once, at construction, and
	 * that same panel is reused each time the button is activated.
	 */
	class OverlayButton {
		private JLabel icon;
		private JPanel content;
		private SwingToolbarContribution contribution;
		private int contentHeight;
		private boolean isActive = false;
		
        Style style = Style.getDefault();

		public OverlayButton(GeneralToolbarService service) {

			this.icon = new JLabel();
			this.icon.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
			this.icon.setOpaque(true);
			this.icon.setIcon(service.getSmallIcon());
			// Height the content frame takes while this button is active. The width is always
			// CONTENT_PANEL_WIDTH.
			this.contentHeight = service.getHeight();

			this.contribution = service.createToolbar(GeneralToolbarService.createToolbarContext());
			this.content = new JPanel();
			this.contribution.buildUI(this.content);

			setActive(false);
		}

		public JLabel getIcon() {
			return this.icon;
		}

		public JPanel getContent() {
			return this.content;
		}

		public SwingToolbarContribution getContribution() {
			return this.contribution;
		}

		public int getContentHeight() {
			return this.contentHeight;
		}

		public boolean isActive() {
			return this.isActive;
		}

		public void setActive(boolean active) {
			this.isActive = active;
			// The active state shows only as the icon's background colour.
			this.icon.setBackground(active ? Style.ur_blue : this.style.background);
		}
		
	}
	
	private LinkedList<OverlayButton> buttons;
	/**
	 * A value of -1 means no button is active and the content frame is hidden.
	 */
	private int activeButtonIndex = -1;
	private JPanel buttonPanel;
	private JPanel contentPanel;
	private JFrame contentFrame;
	
	public ToolbarOverlay(LinkedList<GeneralToolbarService> services) {
		this.buttons = new LinkedList<ToolbarOverlay.OverlayButton>();
		
		// The frames and the button panel must exist before any button is added, because addButton
		// puts icons into buttonPanel.
		createView();
		
		for(GeneralToolbarService service : services) {
			addButton(service);
		}
	}
	
	private void createView() {
		// The initial width of 30 fits only the logo. addButton widens the strip for each button.
		Dimension buttonPanelSize=new Dimension(30, BUTTON_PANEL_HEIGHT);
		Dimension contentPanelSize=new Dimension(CONTENT_PANEL_WIDTH, 0);
		
		this.setUndecorated(true);
		this.setAlwaysOnTop(true);
		// Closing either frame exits the whole application.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setPreferredSize(buttonPanelSize);
        getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
        pack();
        this.setLocation(POSITION_X, POSITION_Y);

		this.buttonPanel = new JPanel();
		this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));
		this.buttonPanel.setPreferredSize(buttonPanelSize);
		this.buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		this.add(this.buttonPanel);

		this.contentFrame = new JFrame();
		this.contentFrame.setUndecorated(true);
		this.contentFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.contentFrame.setPreferredSize(contentPanelSize);
		this.contentFrame.getContentPane().setLayout(new BoxLayout(this.contentFrame.getContentPane(), BoxLayout.Y_AXIS));
		this.contentFrame.pack();
		// Sits directly under the strip, at x 140 and y 1 + 30 = 31.
		this.contentFrame.setLocation(POSITION_X, POSITION_Y + BUTTON_PANEL_HEIGHT);

		this.contentPanel = new JPanel();
		this.contentPanel.setLayout(new BoxLayout(this.contentPanel, BoxLayout.X_AXIS));
		this.contentPanel.setPreferredSize(contentPanelSize);
		this.contentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.contentPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		this.contentFrame.add(this.contentPanel);
        Style.setDebugBorder(this.buttonPanel);
        Style.setDebugBorder(this.contentPanel);

		ImageIcon logoIcon = new ImageIcon(U.getScaledImage(IMAGE_PATH+IMAGE_LOGO, LOGO_WIDTH, LOGO_HEIGHT));
		JLabel logoLabel = new JLabel();
		logoLabel.setIcon(logoIcon);
		// The logo is added first, so button icons follow it from left to right.
		this.buttonPanel.add(logoLabel);
	}
	
	private void addButton(GeneralToolbarService service) {
		final OverlayButton button = new OverlayButton(service);
		// The index is captured as the button's position in buttons. The list only grows, so the
		// index stays valid for the listener.
		final int index = buttons.size();
		button.icon.addMouseListener(new MouseAdapter() {				
			@Override
			public void mousePressed(MouseEvent e) {
				buttonClicked(index);
			}
		});
		this.buttons.add(button);
		
		this.buttonPanel.add(button.getIcon());
		
		int buttonCount = this.buttons.size();
		// Example: with three buttons the strip is 45 * 3 + 30 = 165 pixels wide and 30 pixels
		// high.
		Dimension size = new Dimension((BUTTON_WIDTH * buttonCount + LOGO_WIDTH),BUTTON_PANEL_HEIGHT);
		this.setPreferredSize(size);
		this.buttonPanel.setPreferredSize(size);
		this.pack();
		this.validate();
		this.repaint();
		
		// Adding the first button shows the strip. setVisible runs directly when on the event
		// thread and is queued otherwise.
		if(!isVisible()) {
			if (EventQueue.isDispatchThread()) {
				setVisible(true);
			} else {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						setVisible(true);
					}
				});
			}
		}		
	}
	
	private void buttonClicked(int index) {
		// Whichever button is active is closed first, even if it is the one clicked, so clicking
		// the active button only closes it.
		if(activeButtonIndex > -1) {
			this.buttons.get(activeButtonIndex).getContribution().closeView();
			this.buttons.get(activeButtonIndex).setActive(false);
		}
		
		// Example: with 0 active, clicking 2 opens button 2 and sets the index to 2. With 2
		// active, clicking 2 sets the index to -1.
		if (index != activeButtonIndex) {
			this.buttons.get(index).getContribution().openView();
			this.buttons.get(index).setActive(true);
			this.activeButtonIndex = index;
		} else {
			this.activeButtonIndex = -1;
		}
		
		// The panel is cleared on every click, so it holds at most one service's content.
		this.contentPanel.removeAll();
		if (this.activeButtonIndex > -1) {
			this.contentPanel.add(this.buttons.get(this.activeButtonIndex).getContent(), 0f);
			showContentFrame(this.buttons.get(this.activeButtonIndex).getContentHeight());
		} else {
			hideContentFrame();
		}
	}
	
	/**
	 * contentHeight sizes both the frame and the panel. A frame that is not yet visible is shown
	 * through the event queue.
	 */
	private void showContentFrame(int contentHeight) {
		Dimension size = new Dimension(CONTENT_PANEL_WIDTH, contentHeight);
		this.contentFrame.setPreferredSize(size);
		this.contentFrame.toFront();
		this.contentFrame.setAlwaysOnTop(true);
		this.contentFrame.pack();
		this.contentPanel.setPreferredSize(size);
		this.contentFrame.validate();
		this.contentFrame.repaint();
		
		if(!this.contentFrame.isVisible()) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					contentFrame.setVisible(true);
				}
			});
		}		
	}
	
	private void hideContentFrame() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				contentFrame.setVisible(false);
			}
		});
	}

	/**
	 * Clicks the active button again, which closes its view and hides the content frame. With
	 * nothing active this does nothing.
	 */
	public void hideContent() {
		if ( activeButtonIndex != -1 ) {
			buttonClicked(activeButtonIndex);
		}
	}

	/**
	 * Disposal and clearing the field are queued on the event thread. The null check only sees a
	 * field that an earlier queued run has already cleared.
	 */
	public void disposeContentFrame() {
		if ( this.contentFrame == null ) {
			return;
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				contentFrame.setVisible(false);
				contentFrame.dispose();
				contentFrame = null;
			}
		});
	}
}
