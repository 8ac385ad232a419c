/*
 * Image button with an optional latched long press: when enabled, a press held past the wait time
 * shows the pressed icon with a border, and the next press clears it. Mouse events go to an
 * optional custom adapter, but a release is withheld after a long press.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.locate;

import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class HeaderActionButton extends JButton {

	private static final long serialVersionUID = 1L;
	private MouseAdapter customAdapter = null;

	private Timer buttonPressedTimer;
	private final ImageIcon defaultIcon, pressedIcon;

	private boolean longPressFeature = false;
	private int longPressWaitTime = 0;
	private boolean longPressDetected = false;

	public HeaderActionButton(ImageIcon defaultIcon, ImageIcon pressedIcon) {
		this.defaultIcon = defaultIcon;
		this.pressedIcon = pressedIcon;

		setBorder(BorderFactory.createLineBorder(Style.ur_blue, 2));
		setBorderPainted(false);
		setIcon(defaultIcon);
		setPressedIcon(pressedIcon);
		// The adapter field's initializer runs before this constructor body, so adapter is already
		// set here.
		addMouseListener(adapter);
	}

	public void setCustomAdapter(MouseAdapter adapter) {
		this.customAdapter = adapter;
	}

	private MouseAdapter adapter = new MouseAdapter() {
		@Override
		public void mouseReleased(MouseEvent e) {

			if (longPressFeature) {
				// Stops the pending task when the press was shorter than the wait time; after a
				// long press the task has already run.
				buttonPressedTimer.cancel();
			}

			if (customAdapter != null && !longPressDetected) {
				customAdapter.mouseReleased(e);
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (longPressFeature) {
				if (!longPressDetected) {
					buttonPressedTimer = new Timer();
					// A new Timer is created for each press because a cancelled Timer cannot
					// schedule again.
					buttonPressedTimer.schedule(getButtonPressedTask(), longPressWaitTime);
				} else {

					// one more button pressed to reset the long press
					longPressDetected = false;
					setIcon(defaultIcon);
					setBorderPainted(false);
				}
			}

			if (customAdapter != null) {
				customAdapter.mousePressed(e);
			}
		}

	};

	private TimerTask getButtonPressedTask() {
		return new TimerTask() {

			@Override
			public void run() {

				longPressDetected = true;

				setIcon(pressedIcon);
				setBorderPainted(true);

			}

		};

	}

	public void setLongPressFeatureEnabled(boolean b) {
		longPressFeature = b;
	}

	public void setLongPressWaitTime(int time_ms) {
		// Negative times are clamped, e.g. -50 becomes 0, because Timer.schedule rejects a
		// negative delay.
		longPressWaitTime = Math.max(0, time_ms);
	}

}
