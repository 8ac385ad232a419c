/*
 * Part of the stand-in PolyScope (not the real one): the user interaction. The
 * keyboards and keypads are small input dialogs, and so is a robot position asked
 * from the user; a requested robot movement completes at once.
 */
package standin.polyscope;

import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.awt.GridLayout;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import standin.polyscope.HostValues.HostJointPositions;
import standin.polyscope.HostValues.HostPose;

public class HostUserInterface implements UserInterfaceAPI, UserInteraction, KeyboardInputFactory, InputValidationFactory, RobotMovement {

	/**
	 * Text typed ahead into the next keypads and keyboards, one per input shown, for a run without a
	 * display (a test); while it is empty, a dialog asks the user.
	 */
	public static final Queue<String> TYPED = new ConcurrentLinkedQueue<String>();
	/** The message of the last value that an input refused, null if none */
	public static volatile String refused;

	/** The robot's position as the user defines it: 400 mm in front of the base, tool pointing down. */
	public static final HostPose ROBOT_POSE = new HostPose(0, -0.4, 0.4, 0, Math.PI, 0);

	@Override
	public UserInteraction getUserInteraction() {
		return this;
	}

	/** The last robot position that the user defined, offered the next time. */
	private HostPose lastPose = ROBOT_POSE;

	/**
	 * The user gives the robot's position: a dialog with the pose's six values (x, y, z in mm; rx, ry, rz in
	 * rad), filled with the last position defined; without a display, a text typed ahead holds the six values.
	 */
	@Override
	public void getUserDefinedRobotPosition(RobotPositionCallback callback) {
		String typed = TYPED.poll();
		HostPose pose = typed != null ? parsePose(typed.trim().split("[,\\s]+")) : askPose();
		if (pose == null) {
			if (typed != null) {
				refused = "Not a valid pose";
			}
			callback.onCancel();
			return;
		}
		lastPose = pose;
		// The joint positions carry no values in this stub, while PolyScope hands those of the
		// position the user defined.
		callback.onOk(pose, new HostJointPositions());
	}

	/** @return the pose that the user gives in the dialog, null if cancelled */
	private HostPose askPose() {
		double[] values = lastPose.toArray(Length.Unit.MM, Angle.Unit.RAD);
		String[] names = { "x (mm)", "y (mm)", "z (mm)", "rx (rad)", "ry (rad)", "rz (rad)" };
		JTextField[] fields = new JTextField[6];
		JPanel panel = new JPanel(new GridLayout(0, 2));
		for (int i = 0; i < 6; i++) {
			fields[i] = new JTextField(Double.toString(values[i]), 10);
			panel.add(new JLabel(names[i]));
			panel.add(fields[i]);
		}
		while (JOptionPane.showConfirmDialog(null, panel, "Robot position", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			String[] texts = new String[6];
			for (int i = 0; i < 6; i++) {
				texts[i] = fields[i].getText().trim();
			}
			HostPose pose = parsePose(texts);
			if (pose != null) {
				return pose;
			}
			JOptionPane.showMessageDialog(null, "Not a valid pose");
		}
		return null;
	}

	/** @return the pose of the six texts (x, y, z in mm; rx, ry, rz in rad), null if they are not one */
	private static HostPose parsePose(String[] texts) {
		if (texts.length != 6) {
			return null;
		}
		double[] si = new double[6];
		try {
			for (int i = 0; i < 6; i++) {
				si[i] = Double.parseDouble(texts[i]) / (i < 3 ? 1000 : 1);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return new HostPose(si);
	}

	@Override
	public RobotMovement getRobotMovement() {
		return this;
	}

	@Override
	public void requestUserToMoveRobot(com.ur.urcap.api.domain.value.Pose pose, RobotMovementCallback callback) {
		callback.onComplete(new MovementCompleteEvent() {
		});
	}

	@Override
	public KeyboardInputFactory getKeyboardInputFactory() {
		return this;
	}

	@Override
	public InputValidationFactory getInputValidationFactory() {
		return this;
	}

	// KeyboardInputFactory

	@Override
	public KeyboardTextInput createStringKeyboardInput() {
		return new TextInput();
	}

	@Override
	public KeyboardNumberInput<Integer> createIntegerKeypadInput() {
		return new IntegerInput(false);
	}

	@Override
	public KeyboardNumberInput<Integer> createPositiveIntegerKeypadInput() {
		return new IntegerInput(true);
	}

	@Override
	public KeyboardNumberInput<Double> createDoubleKeypadInput() {
		return new DoubleInput(false);
	}

	@Override
	public KeyboardNumberInput<Double> createPositiveDoubleKeypadInput() {
		return new DoubleInput(true);
	}

	// InputValidationFactory

	@Override
	public InputValidator<Integer> createIntegerRangeValidator(final int minValue, final int maxValue) {
		return new InputValidator<Integer>() {
			@Override
			public boolean isValid(Integer value) {
				return value >= minValue && value <= maxValue;
			}

			@Override
			public String getMessage(Integer value) {
				return "The value must be between " + minValue + " and " + maxValue;
			}
		};
	}

	@Override
	public InputValidator<Double> createDoubleRangeValidator(final double minValue, final double maxValue) {
		return new InputValidator<Double>() {
			@Override
			public boolean isValid(Double value) {
				return value >= minValue && value <= maxValue;
			}

			@Override
			public String getMessage(Double value) {
				return "The value must be between " + minValue + " and " + maxValue;
			}
		};
	}

	@Override
	public InputValidator<String> createStringLengthValidator(final int minLength, final int maxLength) {
		return new InputValidator<String>() {
			@Override
			public boolean isValid(String value) {
				return value.length() >= minLength && value.length() <= maxLength;
			}

			@Override
			public String getMessage(String value) {
				return "The text must have " + minLength + " to " + maxLength + " characters";
			}
		};
	}

	// the inputs

	/** An input dialog: asks until the value is valid (or cancelled), then calls the callback with it. */
	private abstract static class Input<T> {
		private T initialValue;
		private InputValidator<T> validator;

		/** @return the value of the text, or null if the text is not one */
		abstract T parse(String text);

		public void setInitialValue(T value) {
			initialValue = value;
		}

		public void setErrorValidator(InputValidator<T> validator) {
			this.validator = validator;
		}

		public void show(JComponent component, KeyboardInputCallback<T> callback) {
			String text = initialValue == null ? "" : initialValue.toString();
			while (true) {
				String typed = TYPED.poll();
				text = typed != null ? typed : JOptionPane.showInputDialog(component, "Value", text);
				if (text == null) {
					return;
				}
				T value = parse(text.trim());
				String error = value == null ? "Not a valid value" : validator != null && !validator.isValid(value) ? validator.getMessage(value) : null;
				if (error == null) {
					callback.onOk(value);
					return;
				}
				refused = error;
				if (typed != null) {
					return; // typed ahead: no one to ask again
				}
				JOptionPane.showMessageDialog(component, error);
			}
		}
	}

	private static class TextInput extends Input<String> implements KeyboardTextInput {
		@Override
		String parse(String text) {
			return text;
		}
	}

	private static class IntegerInput extends Input<Integer> implements KeyboardNumberInput<Integer> {
		private final boolean positive;

		IntegerInput(boolean positive) {
			this.positive = positive;
		}

		@Override
		Integer parse(String text) {
			try {
				int value = Integer.parseInt(text);
				return positive && value < 0 ? null : value;
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}

	private static class DoubleInput extends Input<Double> implements KeyboardNumberInput<Double> {
		private final boolean positive;

		DoubleInput(boolean positive) {
			this.positive = positive;
		}

		@Override
		Double parse(String text) {
			try {
				double value = Double.parseDouble(text);
				return positive && value < 0 ? null : value;
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}
}
