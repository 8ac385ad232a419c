/*
 * Installation card that shows an image and a button which sends a proximity calibration script,
 * then tracks the run through events. A click builds a ScriptProgram from the basics, the TCP
 * settings and the proxi install script, and sends it. The proxiScriptStarted event disables the
 * button and subscribes to the URScript socket's disconnect event, whose handler re-enables the
 * button and unsubscribes itself. Offsets arriving on proxiOffsetValuesReceived are converted to
 * metres and stored in the InstallController's shared ProximityData. update() shows the card only
 * while the tool checker counts at least one Rg2ft gripper type.
 */
package com.valrovio.shared.impl.packages.rg2ft.gui.cards.proximity;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.data.ProximityData;
import com.valrovio.shared.impl.event.EventRouter;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.impl.script.ScriptBlockBuilder;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Rg2ftProximityCalibrationCard extends CardView {
	final NodeView page;
	
	Style style;
	LinkedList<IUpdatable> toUpdate = new LinkedList<IUpdatable>();
	DoubleInput[] offsetInputs = new DoubleInput[2];
	DoubleInput[] proximityLive = new DoubleInput[2];

	JButton proximityButton;
	
	public Rg2ftProximityCalibrationCard(final NodeView page) {
		this.page = page;
		
		this.style = page.getStyle();
		// The icon height below is half this view's preferred height, so the view must be created
		// before the image is scaled.
		this.view = this.style.createSmallView(getTitle(), 3);

		ImageIcon imageIcon = new ImageIcon(U.getScaledImage("/images/calibration.png", -1,
				this.view.getPreferredSize().height / 2));
		proximityButton = new JButton();
		proximityButton.setText(I18n.getString("installation.proximity.calibration.button"));
		proximityButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The tool checker is read when the button is clicked, so the script is built for
				// the tools configured at that moment.
				sendProximityInstallScript(page.getViewUpdateToolChecker());
			}
		});

		JPanel section = style.createSection(1, 0.5f, 0);
		section.add(new JLabel(imageIcon));
		section.add(Box.createVerticalStrut(70));
		section.add(proximityButton);

		this.add(section);
		
		// The handler fields are initialised before the constructor body runs, so they are already
		// non-null when they are registered here.
		EventRouter.proxiScriptStarted.add(this.onProxiScriptStarted);
		EventRouter.proxiOffsetValuesReceived.add(this.onProxiValuesReceived);
	}

	@Override
	public String getTitle() {
		return I18n.getString("installation.proximity.calibration");
	}

	@Override
	public void update() {
		boolean needed = needed();
		if (needed) {
			for (IUpdatable u : this.toUpdate)
				u.update();
		}
		// needed() is evaluated a second time here, and the child updates above run only when the
		// card is needed.
		view.setVisible(needed());
	}
	
	/**
	 * The steps run in a fixed order: basics, the parsed basics script, TCP settings, then the
	 * parsed install script, each parsed by an engine built for the same tool checker. A failed
	 * send is only logged, and the button is not touched because it is disabled only by the
	 * started event.
	 */
	private static void sendProximityInstallScript(ToolChecker tc) {
		ScriptProgram sp = new ScriptProgram("rg2ft_proxiinstall");
		sp.addBasics(tc);
		sp.appendLine(ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getBasicsScript(tc)));
		sp.addBasicsTCPSettings(tc);
		sp.appendLine(ScriptBlockBuilder.scriptEngine(tc).parse(ScriptLoader.getRG2FTProxiInstallScript(tc)));
		final boolean success = Communicate.sendScript(sp);
		if (!success)
			Log.severe("Sending Proxi Install script failed..");
	}
	
	ProximityData getData() {
		return InstallController.getInstance().proximityData;
	}

	/**
	 * Locks the button while calibration runs and arms the one-shot disconnect handler that
	 * restores it.
	 */
	EventHandler<Object> onProxiScriptStarted = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			proximityButton.setText(I18n.getString("installation.calibrating"));
			proximityButton.setEnabled(false);		
			Communicate.getUrscriptSocket().getDisconnectEvent().add(onScriptDisconnected);
		}
	};
	
	EventHandler<String> onProxiValuesReceived = new EventHandler<String>() {
		@Override
		public void handle(Object sender, ISubscribable<String> event, String arg) {
			double[] values = U.parseDoubleArray(arg);
			// convert values from mm to m
			for (int i=0; i < values.length; i++) {
				// For example, 12.5 mm becomes 0.0125 m.
				values[i] = Measurement.from(Length.MILLIMETER, values[i]).getAs(Length.METER);
			}
			// Stores the whole converted array in the shared ProximityData, which the values card
			// reads back through getLeft and getRight.
			getData().set(values);
		}
	};
	
	EventHandler<Object> onScriptDisconnected = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			proximityButton.setEnabled(true);
			proximityButton.setText(I18n.getString("installation.proximitybutton"));
			// Removes itself after firing, so each script start adds one subscription and it runs
			// only once.
			event.delete(this);
		}
	};
	
	/**
	 * True when the tool checker counts at least one gripper whose type is in
	 * Rg2ftProductResources.GRIPPER_TYPES.
	 */
	private boolean needed() {
		ToolChecker tc = page.getViewUpdateToolChecker();
		return (tc.getCountOf(Rg2ftProductResources.GRIPPER_TYPES)>0);
	}
}
