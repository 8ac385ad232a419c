/*
 * Part of the stand-in PolyScope (not the real one): the user interaction. The
 * keyboards and keypads are small input dialogs; a robot position asked from the
 * user is a plain pose, and a requested robot movement completes at once.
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

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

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

	@Override
	public void getUserDefinedRobotPosition(RobotPositionCallback callback) {
		callback.onOk(ROBOT_POSE, new HostJointPositions());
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
