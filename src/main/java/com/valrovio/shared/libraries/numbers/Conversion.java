/*
 * Converts numeric values between the robot's configured display units and SI base units. It also
 * turns orientations between roll-pitch-yaw and rotation-vector form through a 3x3 rotation
 * matrix, maps points between a 0..max square and polar form, and decodes raw bytes into doubles.
 * Unit conversion runs from a Unit category through getTheImperialOrMetricDefaultOfUnit, which
 * picks a ratio constant using the imperial flag, into the ratio-based toSI and fromSI. The
 * imperial flag and the lazily filled units and ratios maps are static state shared by all
 * callers. Each orientation conversion passes through a rotation matrix.
 */
package com.valrovio.shared.libraries.numbers;

import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.system.localization.UnitType;

import com.valrovio.shared.libraries.numbers.Conversion.Unit.Length;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Rotation;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Force;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Torque;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Weight;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Time;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Percentage;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.RotationPerMinute;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Multiplier;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.None;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

public final class Conversion {

	@Deprecated
	public enum Unit {
		/**
		 * Velocity and Acceleration share the Length ratio, and the rotational ones share the
		 * Rotation ratio, so only the numerator unit is scaled and the per-second part is left as
		 * is.
		 */
		Length, Rotation, Velocity, Rotational_Velocity, Acceleration, Rotational_Acceleration, Force, Torque, Time, Weight, Percentage, RotationPerMinute, Multiplier, None;

		@Deprecated
		public enum Length implements hasRatio {
			/**
			 * Each ratio is the size of one unit in metres, so toSI multiplies by it: 5 in gives 5
			 * × 0.0254 = 0.127 m.
			 */
			m(1.0), mm(1e-3), mum(1e-6), in(2.54e-2), ft(3.048e-1);

			private double ratio;

			Length(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum Rotation implements hasRatio {
			/**
			 * deg holds pi/180 rounded to six significant digits, so 90 deg becomes 90 × 0.0174533
			 * = 1.570797 rad rather than exactly pi/2.
			 */
			rad(1.0), deg(1.74533e-2);
			private double ratio;

			Rotation(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum Force implements hasRatio {
			newton(1.0), pound(4.44822162);

			private double ratio;

			Force(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum Torque implements hasRatio {
			nm(1.0), lbft(1.35581795);

			private double ratio;

			Torque(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum Time implements hasRatio {
			/**
			 * The base is the second, with minute and hour as 60 and 3600 seconds.
			 */
			second(1.0), millisecond(1e-3), minute(6.0e+1), hour(3.6e+3);

			private double ratio;

			Time(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum Percentage implements hasRatio {
			/**
			 * The base is percent rather than a fraction: a decimal fraction of 0.25 gives 25, and
			 * 5 permil gives 0.5.
			 */
			percent(1.0), permil(1e-1), decimalfraction(1e2);

			private double ratio;

			Percentage(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum Weight implements hasRatio {
			kg(1.0), lb(4.5359237e-1);

			private double ratio;

			Weight(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum Multiplier implements hasRatio {
			x(1.0);

			private double ratio;

			Multiplier(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum RotationPerMinute implements hasRatio {
			rpm(1.0);

			private double ratio;

			RotationPerMinute(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

		@Deprecated
		public enum None implements hasRatio {
			n(1.0);

			private double ratio;

			None(double ratio) {
				this.ratio = ratio;
			}

			public double ratio() {
				return this.ratio;
			}
		}

	}

	@Deprecated
	public interface hasRatio {
		double ratio();
	}

	/**
	 * Built on the first call to defaultUnits or defaultRatios, then returned as the same
	 * instances on later calls.
	 */
	private static HashMap<String, String> units = null;
	private static HashMap<String, String> ratios = null;

	/**
	 * @return The SI unit, based on the given ratio and value
	 */
	@Deprecated
	public final static double toSI(double value, double ratio) {
		// Multiplying by the ratio moves a value into the base unit: 250 mm with ratio 1e-3 gives
		// 0.25 m.
		return value * ratio;
	}

	/**
	 * @return The metric value based on the SI unit and given ratio
	 */
	@Deprecated
	public final static double fromSI(double value, double ratio) {
		// Inverse of the ratio-based toSI: 0.25 m divided by 1e-3 gives back 250 mm.
		return value / ratio;
	}

	/**
	 * @return The ratio object of the given unit type, or null if none exists for it
	 */
	@Deprecated
	private static hasRatio getTheImperialOrMetricDefaultOfUnit(final Unit u) {
		// Reads the imperial flag fixed at class initialisation, so the choice between inch and
		// millimetre follows the setting at that moment. The rotation categories map to degrees
		// and Time to seconds whatever the flag.
		switch (u) {
			case Length:
			case Velocity:
			case Acceleration:
				return imperial ? Length.in : Length.mm;
			case Rotation:
			case Rotational_Velocity:
			case Rotational_Acceleration:
				return Rotation.deg;
			case Force:
				return imperial ? Force.pound : Force.newton;
			case Torque:
				return imperial ? Torque.lbft : Torque.nm;
			case Weight:
				return imperial ? Weight.lb : Weight.kg;
			case Time:
				return Time.second;
			case Percentage:
				return Percentage.percent;
			case RotationPerMinute:
				return RotationPerMinute.rpm;
			case Multiplier:
				return Multiplier.x;
			case None:
				return None.n;
			default:
				return null;
		}
	}

	/**
	 * @return The value unchanged if u is null or no hasRatio exists for the given type, otherwise the SI unit.
	 */
	@Deprecated
	public final static double toSI(double value, Unit u) {
		if (u == null) {
			return value;
		}
		// Under imperial settings, 10 for Unit.Length becomes 10 × 0.0254 = 0.254; under metric,
		// 10 mm becomes 0.01.
		hasRatio iu = getTheImperialOrMetricDefaultOfUnit(u);
		if (iu == null) {
			return value;
		}
		return toSI(value, iu.ratio());
	}

	/**
	 * @return The value unchanged if u is null or no hasRatio exists for the given type, otherwise the metric value from given SI unit.
	 */
	@Deprecated
	public final static double fromSI(double siValue, Unit u) {
		if (u == null) {
			return siValue;
		}
		hasRatio iu = getTheImperialOrMetricDefaultOfUnit(u);
		if (iu == null) {
			return siValue;
		}
		// Uses the same lookup as toSI and then divides, so fromSI(toSI(v, u), u) returns v up to
		// floating-point rounding.
		return fromSI(siValue, iu.ratio());
	}

	/**
	 * @return Converts rpy(Roll, Pitch, Yaw) to rotation vector
	 */
	public final static double[] rpy2rotvec(double[] rpy) {
		double[][] r = rpy2rotmat(rpy);
		double[] rotvec = new double[3];
		// The trace of a rotation matrix equals 1 + 2cos(theta), so this recovers the angle in [0,
		// pi].
		double theta = Math.acos((r[0][0] + r[1][1] + r[2][2] - 1) / 2);
		// At zero angle no axis can be extracted, and the zero vector is the rotation vector of
		// the identity.
		if (theta == 0) {
			return rotvec;
		}
		// The skew-symmetric part divided by 2 sin(theta) gives the unit axis, which is then
		// scaled by theta so the vector's length is the angle.
		double multi = 1.0 / (2.0 * Math.sin(theta));
		rotvec[0] = multi * (r[2][1] - r[1][2]) * theta;
		rotvec[1] = multi * (r[0][2] - r[2][0]) * theta;
		rotvec[2] = multi * (r[1][0] - r[0][1]) * theta;
		return rotvec;
	}

	/**
	 * @return Converts rotvec(x, y, z) to rpy
	 */
	public final static double[] rotvec2rpy(double[] rotvec) {
		double[][] r = rotvec2rotmat(rotvec);
		double[] rpy = new double[3];
		// Extraction assumes the matrix was built as yaw × pitch × roll, as in rpy2rotmat. Pitch
		// uses a non-negative second argument to atan2, so it stays within [-pi/2, pi/2].
		rpy[0] = Math.atan2(r[2][1], r[2][2]);
		rpy[1] = Math.atan2(-r[2][0], Math.sqrt(Math.pow(r[2][1], 2) + Math.pow(r[2][2], 2)));
		rpy[2] = Math.atan2(r[1][0], r[0][0]);
		return rpy;
	}

	/**
	 * Calculate a rotation matrix from a roll pitch yaw vector.
	 * 
	 * @param rpy
	 *            The input vector, it should have length 3.
	 * @return matrixElements 3 by 3 matrix with the corresponding rotation matrix.
	 */
	private final static double[][] rpy2rotmat(double[] rpy) {
		double roll = rpy[0];
		double pitch = rpy[1];
		double yaw = rpy[2];
		double cy = Math.cos(yaw);
		double sy = Math.sin(yaw);
		double cr = Math.cos(roll);
		double sr = Math.sin(roll);
		double cp = Math.cos(pitch);
		double sp = Math.sin(pitch);

		// Elementary rotations about z, y and x respectively, with all angles in radians.
		double[][] yawM = { { cy, -sy, 0 }, { sy, cy, 0 }, { 0, 0, 1 } };
		double[][] pitchM = { { cp, 0, sp }, { 0, 1, 0 }, { -sp, 0, cp } };
		double[][] rollM = { { 1, 0, 0 }, { 0, cr, -sr }, { 0, sr, cr } };

		// Multiplies yaw by pitch and then by roll, so roll acts first on a column vector and yaw
		// last.
		return Matrix.multiply(Matrix.multiply(yawM, pitchM), rollM);
	}

	/**
	 * Calculate the rotation matrix from a rotation vector.
	 * 
	 * @param rotvec
	 *            The rotation vector (x, y, z).
	 * @return matrixElements 3 by 3 matrix with the corresponding rotation matrix.
	 */
	private final static double[][] rotvec2rotmat(double[] rotvec) {
		double x = rotvec[0];
		double y = rotvec[1];
		double z = rotvec[2];
		// The vector's length is the rotation angle, and its direction is the axis.
		double theta = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
		double c = Math.cos(theta);
		double s = Math.sin(theta);
		double m = (1 - c);
		// a zero rotation has no axis; leaving it zero yields the identity matrix
		if (theta != 0) {
			x = x / theta;
			y = y / theta;
			z = z / theta;
		}
		double x2 = Math.pow(x, 2);
		double y2 = Math.pow(y, 2);
		double z2 = Math.pow(z, 2);
		// Rodrigues' formula in matrix form: c·I + (1 − c)·axis·axisᵀ + s·[axis]×.
		double[][] rotM = { { c + x2 * m, x * y * m - z * s, x * z * m + y * s }, { y * x * m + z * s, c + y2 * m, y * z * m - x * s }, { z * x * m - y * s, z * y * m + x * s, c + z2 * m } };
		return rotM;
	}

	/**
	 * @return polar coordinates, r and angle fi
	 */
	public static double[] toPolarCoordinates(double x, double y, double max) {
		// transform to -1 <= x,y <= 1
		x = ((x / max) * 2) - 1;
		y = ((y / max) * 2) - 1;

		// With max 100, point (100, 50) maps to (1, 0) and gives r = 1, fi = 0, while the centre
		// (50, 50) gives r = 0.
		double r = Math.sqrt(x * x + y * y);
		double fi = Math.atan2(y, x);

		double[] result = { r, fi };
		return result;
	}

	/**
	 * Inverse of toPolarCoordinates: r and fi are taken in the [-1, 1] square and rescaled to
	 * 0..max, so r = 1, fi = 0, max = 100 gives (100, 50).
	 */
	public static double[] toCartesianCoordinates(double r, double fi, double max) {
		double x = r * Math.cos(fi);
		double y = r * Math.sin(fi);

		// scale x y to given max size
		x = ((x + 1) / 2) * max;
		y = ((y + 1) / 2) * max;

		double[] result = {x, y};
		return result;
	}

	/**
	 * Queries the robot system settings on each call, unlike the imperial field.
	 */
	public final static boolean isImperial() {
		return URCapAPIFacade.getSystemAPI().getSystemSettings().getLocalization().getUnitType() == UnitType.IMPERIAL;
	}

	public final static boolean isMetric() {
		return URCapAPIFacade.getSystemAPI().getSystemSettings().getLocalization().getUnitType() == UnitType.METRIC;
	}

	/**
	 * Evaluated once when the class is initialised, so the conversion methods that read it do not
	 * see later changes to the robot's unit setting.
	 */
	public final static boolean imperial = isImperial();

	@Deprecated
	public final static String getDefaultUnit(final Unit u) {
		if (u == null) {
			return "";
		}
		// The returned strings contain HTML entities rather than the characters themselves, so
		// metric Acceleration gives mm/s&sup2; and Rotation gives &deg;.
		String dividedBySeconds = "/s", square = "&sup2;";
		switch (u) {
			case Length:
				return imperial ? "in" : "mm";
			case Velocity:
				return getDefaultUnit(Unit.Length) + dividedBySeconds;
			case Acceleration:
				return getDefaultUnit(Unit.Velocity) + square;
			case Rotation:
				return "&deg;";
			case Rotational_Velocity:
				return getDefaultUnit(Unit.Rotation) + dividedBySeconds;
			case Rotational_Acceleration:
				return getDefaultUnit(Unit.Rotation) + dividedBySeconds + square;
			case Force:
				return imperial ? "lbf" : "N";
			case Torque:
				return imperial ? "lb ft" : "Nm";
			case Weight:
				return imperial ? "lb" : "kg";
			case Time:
				return "s";
			case Percentage:
				return "%";
			case RotationPerMinute:
				return "RPM";
			case Multiplier:
				return "x";
			case None:
				return "";
			default:
				return "";
		}
	}

	@Deprecated
	public final static HashMap<String, String> defaultUnits() {
		if (units == null) {
			units = new HashMap<String, String>();
			for (Unit u : Unit.values()) {
				// Keys take the form unit.<lower-case name>, so Rotational_Velocity becomes
				// unit.rotational_velocity.
				String writtenName = u.name().toLowerCase();
				units.put("unit." + writtenName, getDefaultUnit(u));
			}
		}
		return units;
	}

	@Deprecated
	public final static HashMap<String, String> defaultRatios() {
		if (ratios == null) {
			ratios = new HashMap<String, String>();
			for (Unit u : Unit.values()) {
				String writtenName = u.name().toLowerCase();
				// Ratios are stored as decimal strings, for example "0.001" for metric Length and
				// "0.0254" for imperial Length.
				ratios.put("unit." + writtenName + ".ratio", "" + getTheImperialOrMetricDefaultOfUnit(u).ratio());
			}
		}
		return ratios;
	}

	@Deprecated
	public final static Unit getUnit(String unitName) {
		// Matching ignores case, so "length" and "LENGTH" both give Unit.Length. A null name
		// throws NullPointerException here, and an unknown name returns null.
		unitName = unitName.toLowerCase();
		for (Unit u : Unit.values()) {
			if (u.name().toLowerCase().equals(unitName)) {
				return u;
			}
		}
		return null;
	}

	public final static double[] bytesToDoubles(byte[] data, int from, int to) {
		// Copies the half-open range [from, to), and only whole 8-byte groups are read, so 20
		// bytes give two doubles and the last 4 bytes are ignored.
		byte[] copy = Arrays.copyOfRange(data, from, to);
		final int length = copy.length / (Double.SIZE / 8);
		double[] ret = new double[length];
		// A wrapped ByteBuffer is big-endian by default, so each double is read most significant
		// byte first.
		ByteBuffer bytes = ByteBuffer.wrap(copy);
		for (int i = 0; i < length; i++) {
			ret[i] = bytes.getDouble();
		}

		return ret;
	}

}
