/*
 * Test support (in the test tree, not part of the stand-in PolyScope): drives the stand-in
 * PolyScope's views in tests as a user does (finds cards, fields and buttons, clicks and types
 * through the host's keypad), and starts and stops the device stand-ins and the host for a test.
 */
package standin.polyscope;

import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.valrovio.shared.impl.gui.header.Header;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.libraries.comm.hardware.ComputeBox;
import com.valrovio.shared.libraries.comm.hardware.EthernetDevice;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.commons.io.output.TeeOutputStream;

import standin.computebox.ComputeBoxStandIn;
import standin.controller.RobotControllerStandIn;

public final class HostUi {

	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;

	private HostUi() {
	}

	// the stand-ins and the host

	/**
	 * Starts the Compute Box stand-in reporting the devices (product names as
	 * {@link ComputeBoxStandIn#DEVICES_PROPERTY} takes them; null: its default devices, and the last
	 * detected ones left as they are), the robot controller stand-in and the host, the devices' ids
	 * being the last detected ones (their packages register on this start).
	 */
	public static PolyScope start(String devices, int... ids) throws Exception {
		// The ids are set before the host starts, because the packages register on that start.
		startBox(devices, ids);
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		return polyScope;
	}

	/** As {@link #start}, without the robot controller stand-in. */
	public static PolyScope startWithoutController(String devices, int... ids) throws Exception {
		startBox(devices, ids);
		polyScope = PolyScope.start();
		return polyScope;
	}

	private static void startBox(String devices, int[] ids) {
		// With null, the property and the last detected ids are left as they are.
		if (devices != null) {
			System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, devices);
			DetectedDevicesData.setLastDetectedDeviceIds(ids);
		}
		box = ComputeBoxStandIn.start();
	}

	/** Stops the host and the stand-ins that {@link #start} started. */
	public static void stop() throws Exception {
		polyScope.stop();
		box.stop();
		// Null after startWithoutController. It is reset so a later stop does not stop it again.
		if (controller != null) {
			controller.stop();
			controller = null;
		}
		System.clearProperty(ComputeBoxStandIn.DEVICES_PROPERTY);
	}

	/**
	 * The user opens the installation screen: it connects to the device address.
	 * @return whether it is connected, within 20 s
	 */
	public static boolean connect() throws InterruptedException {
		// Opening the first installation node's view is what starts the connection.
		polyScope.getInstallationNodes().get(0).contribution.openView();
		// 200 × 100 ms = 20 s.
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		return ToolChecker.isLatestActive();
	}

	/** The user picks the Compute Box that discovery finds on the network (the device card's "Compute Box" entry). */
	public static void selectComputeBox() {
		new ToolChecker(new ComputeBox(new EthernetDevice("127.0.0.1", "02-00-00-00-00-01")));
	}

	/**
	 * The user opens the installation screen, then picks the Compute Box that discovery finds, at 127.0.0.1.
	 * @return whether the installation is connected to it
	 */
	public static boolean connectComputeBox() throws InterruptedException {
		connect();
		selectComputeBox();
		InstallController.getInstance().deviceData.setAddress("127.0.0.1");
		return ToolChecker.isLatestActive() && ToolChecker.getLatest().cb();
	}

	/** Waits up to 10 s more for the card with the title to show below the root (the installation shows the cards of the devices once connected). */
	public static void waitForCard(Container root, String title) throws InterruptedException {
		// Returns without failing if the card never shows, so the caller checks. Each try calls
		// titled, which itself waits up to 5 s while nothing is found.
		for (int i = 0; i < 100; i++) {
			JComponent card = titled(root, title);
			if (card != null && card.isVisible()) {
				return;
			}
			Thread.sleep(100);
		}
	}

	/** From now on, what is printed (the robot controller stand-in prints what it receives) also goes to the buffer returned. */
	public static ByteArrayOutputStream teeOut() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, so the buffer holds each line as soon as it is printed. System.out stays teed
		// after the test.
		System.setOut(new PrintStream(new TeeOutputStream(System.out, printed), true));
		return printed;
	}

	// the program

	/** Inserts a node of the registered program node service of the type under the parent, as the user does. */
	public static HostURCapNode insert(Class<?> service, TreeNode parent) {
		// The first registered service of the type is used.
		for (Object s : polyScope.getInsertableProgramNodeServices()) {
			if (service.isInstance(s)) {
				return polyScope.insert(s, (HostTreeNode) parent);
			}
		}
		throw new AssertionError("not insertable: " + service);
	}

	/** Inserts a node of the registered program node service of the type in the program. */
	public static <T> T insert(Class<?> service, Class<T> type) {
		return insert(service, polyScope.getProgramRoot()).getAs(type);
	}

	/** The nodes below the node in the program tree. */
	public static List<TreeNode> children(Controller node) {
		return node.getApi().getProgramModel().getRootTreeNode(node).getChildren();
	}

	/** Takes every node out of the program. */
	public static void clearProgram() {
		HostTreeNode root = polyScope.getProgramRoot();
		for (TreeNode node : root.getChildren()) {
			root.removeChild(node);
		}
	}

	/**
	 * The user selects the node: PolyScope opens its view on the event thread, where the view
	 * also fills in its inputs; the test goes on once that is done.
	 */
	public static void open(final Controller node) throws Exception {
		// onSwing returns once openView and the events it posted have run.
		onSwing(new Runnable() {
			@Override
			public void run() {
				node.openView();
			}
		});
	}

	/** Creates the toolbar of the registered toolbar service of the type as PolyScope does, builds it in the panel and opens it. */
	public static SwingToolbarContribution openToolbar(Class<?> type, JPanel panel) {
		SwingToolbarService service = null;
		// The last registered service of the type wins.
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			service = type.isInstance(s) ? s : service;
		}
		// The toolbar gets its own API provider with new models, not the host's program models.
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(),
				new HostUserInterface(), new HostApplicationAPI(new HostModels(), null)));
		toolbar.buildUI(panel);
		toolbar.openView();
		return toolbar;
	}

	/** The validator of the input that a view builds for the value. */
	public static InputValidator<Double> validator(IHasApi node, Unit unit, DataElement<Double> value) {
		// The anonymous subclass only reaches the validator that DoubleInput sets up; the input
		// itself goes unused.
		return new DoubleInput(node, Style.getDefault(), unit, value) {
			InputValidator<Double> validator() {
				return validator;
			}
		}.validator();
	}

	// finding

	/** The panel with the title (its titled border) below the root, once shown (titles follow their updates): null if none within 5 s. */
	public static JComponent titled(Container root, String title) throws InterruptedException {
		JComponent found = find(root, title);
		// 50 × 100 ms = 5 s.
		for (int i = 0; i < 50 && found == null; i++) {
			Thread.sleep(100);
			found = find(root, title);
		}
		return found;
	}

	/** The panel with the title (its titled border) below the root, null if none. */
	public static JComponent find(Container root, String title) {
		for (Component c : root.getComponents()) {
			// Depth first, so the first match in component order wins.
			if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder
					&& title.equals(((TitledBorder) ((JComponent) c).getBorder()).getTitle())) {
				return (JComponent) c;
			}
			if (c instanceof Container) {
				JComponent found = find((Container) c, title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The components of the type below the root, in order (a combo box counts as one: not its arrow button or editor). */
	public static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			// A combo box's children are not searched, so its arrow button and editor are not
			// counted.
			if (c instanceof Container && !(c instanceof JComboBox)) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/** Whether the component and every container above it are visible. */
	public static boolean showing(Component c) {
		for (; c != null; c = c.getParent()) {
			// Unlike Component.isShowing, this needs no window on screen.
			if (!c.isVisible()) {
				return false;
			}
		}
		return true;
	}

	/** The red reset safety button below the root. */
	public static JButton resetButton(Container root) {
		for (JButton button : all(root, JButton.class)) {
			// The reset button is told apart only by its red background; the first red one is
			// taken.
			if (Color.RED.equals(button.getBackground())) {
				return button;
			}
		}
		throw new AssertionError("no reset button");
	}

	/** All the components below the root, breadth first. */
	public static List<Component> components(Container root) {
		List<Component> all = new ArrayList<Component>(Arrays.asList(root.getComponents()));
		// The list grows while it is walked by index, which gives the breadth-first order.
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof Container) {
				all.addAll(Arrays.asList(((Container) all.get(i)).getComponents()));
			}
		}
		return all;
	}

	/** The texts of the labels below the root, each followed by ";". */
	public static String texts(Container root) {
		String text = "";
		for (JLabel label : all(root, JLabel.class)) {
			// A null text is written as "null;".
			text += label.getText() + ";";
		}
		return text;
	}

	/** The first text field after the label with the text, in the label's container or the one holding it. */
	public static JTextField field(Container root, String text) {
		for (JLabel label : all(root, JLabel.class)) {
			if (text.equals(label.getText())) {
				// Climbs from the label up to, but not including, the root. At each level it looks
				// at the siblings from the anchor on.
				for (Component anchor = label; anchor != root; anchor = anchor.getParent()) {
					boolean after = false;
					for (Component c : anchor.getParent().getComponents()) {
						after |= c == anchor;
						if (after && c instanceof JTextField) {
							return (JTextField) c;
						}
						// Skipping the anchor keeps the label's own container from being searched
						// again.
						if (after && c != anchor && c instanceof Container && !all((Container) c, JTextField.class).isEmpty()) {
							return all((Container) c, JTextField.class).get(0);
						}
					}
				}
			}
		}
		throw new AssertionError("no field " + text);
	}

	/** The check boxes (labels that a click toggles), in order. */
	public static List<JLabel> checkboxes(Container root) {
		List<JLabel> found = new ArrayList<JLabel>();
		for (JLabel label : all(root, JLabel.class)) {
			for (MouseListener l : label.getMouseListeners()) {
				// CheckBox's listener is a class nested in CheckBox. A label with two such
				// listeners is listed twice.
				if (l.getClass().getEnclosingClass() == CheckBox.class) {
					found.add(label);
				}
			}
		}
		return found;
	}

	// acting

	/** The user's mouse event on the component, on the event thread as in PolyScope (views also update there). */
	public static void mouse(final Component c, final int id) {
		try {
			onSwing(new Runnable() {
				@Override
				public void run() {
					// Button 1, one click, at (1, 1), with no modifiers and a time of 0.
					c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
				}
			});
		} catch (Exception e) {
			// Wraps checked exceptions so callers need not declare them.
			throw new AssertionError(e);
		}
	}

	/** Types the text into the keypad that a press on the field shows, once the field is enabled. */
	public static void type(JTextField field, String text) throws InterruptedException {
		// Waits at most 3 s. A field still disabled then fails the keypad assertion below.
		for (int i = 0; i < 30 && !field.isEnabled(); i++) {
			Thread.sleep(100);
		}
		// Cleared so what it holds afterwards comes from this typing only.
		HostUserInterface.refused = null;
		HostUserInterface.TYPED.add(text);
		mouse(field, MouseEvent.MOUSE_PRESSED);
		// The keypad takes the queued text, so an empty queue means a keypad was shown.
		boolean shown = HostUserInterface.TYPED.isEmpty();
		// Cleared so text nobody took does not reach a later dialog.
		HostUserInterface.TYPED.clear();
		assertTrue("no keypad for " + text, shown);
	}

	/** The user gives the robot's position (x, y, z in mm; rx, ry, rz in rad) in the next dialog that asks for it. */
	public static void robotAt(double x, double y, double z, double rx, double ry, double rz) {
		// Queued as "x, y, z, rx, ry, rz" for the next dialog that asks.
		HostUserInterface.TYPED.add(x + ", " + y + ", " + z + ", " + rx + ", " + ry + ", " + rz);
	}

	/** Clicks the check box that the text labels. */
	public static void check(Container root, String text) {
		for (JLabel label : all(root, JLabel.class)) {
			// The text is matched wrapped in html, and the box is the first component of the
			// label's container.
			if (("<html>" + text + "</html>").equals(label.getText())) {
				mouse(label.getParent().getComponent(0), MouseEvent.MOUSE_CLICKED);
				return;
			}
		}
		throw new AssertionError("no check box " + text);
	}

	/** Opens the large view behind the card's arrow. */
	public static void expand(Container card) {
		for (JLabel label : all(card, JLabel.class)) {
			for (MouseListener l : label.getMouseListeners()) {
				// The arrow is recognised only by its listener's class name.
				if (l.getClass().getName().contains("ComponentFactory")) {
					mouse(label, MouseEvent.MOUSE_RELEASED);
					return;
				}
			}
		}
		throw new AssertionError("no arrow");
	}

	/** Goes back from the large view: the header's back arrow. */
	public static void back(Container view) {
		// The back arrow is the first component of the first Header.
		mouse(all(view, Header.class).get(0).getComponent(0), MouseEvent.MOUSE_RELEASED);
	}

	/** Waits for the Swing events posted so far. */
	public static void swing() throws Exception {
		// invokeAndWait runs this after everything queued before it, so returning means those ran.
		// It cannot be called on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/** Runs the action on the event thread, then what it queued there. */
	public static void onSwing(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// The second wait covers events that r itself queued.
		swing();
	}
}
