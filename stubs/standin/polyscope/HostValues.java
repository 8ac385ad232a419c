/*
 * Part of the stand-in PolyScope (not the real one): the host's values (pose,
 * expression, global variable, TCP) and the value factories.
 */
package standin.polyscope;

import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.PoseFactory;
import com.ur.urcap.api.domain.value.Position;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.domain.variable.GlobalVariable;

public final class HostValues {

	private HostValues() {
	}

	static double perMeter(Length.Unit unit) {
		return unit == Length.Unit.MM ? 1000 : unit == Length.Unit.IN ? 1 / 0.0254 : 1;
	}

	static double perRadian(Angle.Unit unit) {
		return unit == Angle.Unit.DEG ? 180 / Math.PI : 1;
	}

	/** A pose in meters and radians; toString gives its URScript form. */
	public static class HostPose implements Pose, Position {
		private final double[] si;

		public HostPose(double... metersAndRadians) {
			si = metersAndRadians.clone();
		}

		@Override
		public Position getPosition() {
			return this;
		}

		@Override
		public double getX(Length.Unit unit) {
			return si[0] * perMeter(unit);
		}

		@Override
		public double getY(Length.Unit unit) {
			return si[1] * perMeter(unit);
		}

		@Override
		public double getZ(Length.Unit unit) {
			return si[2] * perMeter(unit);
		}

		@Override
		public double[] toArray(Length.Unit lengthUnit, Angle.Unit angleUnit) {
			double[] a = new double[6];
			for (int i = 0; i < 6; i++) {
				a[i] = si[i] * (i < 3 ? perMeter(lengthUnit) : perRadian(angleUnit));
			}
			return a;
		}

		@Override
		public boolean epsilonEquals(Pose other, double positionEpsilon, Length.Unit lengthUnit, double rotationEpsilon, Angle.Unit angleUnit) {
			double[] a = toArray(lengthUnit, angleUnit);
			double[] b = other.toArray(lengthUnit, angleUnit);
			for (int i = 0; i < 6; i++) {
				if (Math.abs(a[i] - b[i]) > (i < 3 ? positionEpsilon : rotationEpsilon)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public String toString() {
			return "p[" + si[0] + ", " + si[1] + ", " + si[2] + ", " + si[3] + ", " + si[4] + ", " + si[5] + "]";
		}
	}

	/** The joint positions handed with a user-defined robot position. */
	public static class HostJointPositions implements JointPositions {
	}

	/** An expression: its text. */
	public static class HostExpression implements Expression {
		private final String text;

		HostExpression(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public static class HostExpressionBuilder implements ExpressionBuilder {
		private final StringBuilder text = new StringBuilder();

		@Override
		public ExpressionBuilder append(String expressionPart) {
			text.append(expressionPart);
			return this;
		}

		/**
		 * Wraps the appended text as it is, whatever it holds, whereas build in the URCap API
		 * checks the expression and throws an InvalidExpressionException for one that is not
		 * valid; in this stub an empty or malformed expression still builds.
		 */
		@Override
		public Expression build() {
			return new HostExpression(text.toString());
		}
	}

	/** A program's global variable, declared with its initial value at the start of the program. */
	public static class HostVariable implements GlobalVariable {
		private final String name;
		private final Expression initialValue;

		HostVariable(String name, Expression initialValue) {
			this.name = name;
			this.initialValue = initialValue;
		}

		@Override
		public Type getType() {
			return Type.GLOBAL;
		}

		@Override
		public String getDisplayName() {
			return name;
		}

		public Expression getInitialValue() {
			return initialValue;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static class HostTCP implements TCP {
		private final String name;
		Pose offset;

		HostTCP(String name, Pose offset) {
			this.name = name;
			this.offset = offset;
		}

		@Override
		public String getDisplayName() {
			return name;
		}

		@Override
		public Pose getOffset() {
			return offset;
		}
	}

	public static class HostValueFactoryProvider implements ValueFactoryProvider, PoseFactory {
		@Override
		public PoseFactory getPoseFactory() {
			return this;
		}

		@Override
		public ExpressionBuilder createExpressionBuilder() {
			return new HostExpressionBuilder();
		}

		@Override
		public Pose createPose(double x, double y, double z, double rx, double ry, double rz, Length.Unit lengthUnit, Angle.Unit angleUnit) {
			double m = perMeter(lengthUnit);
			double r = perRadian(angleUnit);
			return new HostPose(x / m, y / m, z / m, rx / r, ry / r, rz / r);
		}
	}
}
