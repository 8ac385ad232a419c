/*
 * Holds one snapshot of values taken from XML-RPC packages, with one boxed field for each reading,
 * setting, flag or counter, and publishes the latest snapshot through the static VALUES field. A
 * producer builds an instance with the positional constructor and hands it to setValues. setValues
 * stores the instance and then fires VALUES_UPDATE. Code that subscribes through
 * getValueUpdateEvent is told that VALUES changed, but the fire call itself carries no snapshot.
 * Getters and setters give plain access to each field, and isSdrPowerSupplyOff derives a power
 * state from one bit of warning. hashCode, equals and toString each cover the full field set and
 * treat null as a value of its own.
 */
package com.valrovio.shared.impl.packages.sander.data;

import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.event.ISubscribable;

/**
 * Encapsulate XmlRpc packages content
 */
public class SdrXmlRpcVariables {

	/**
	 * Static Values, updated all time, when new XMLRPC packages was received
	 */
	public static SdrXmlRpcVariables VALUES;

	/**
	 * static Event, which are fired on each VALUES update
	 */
	private static final GeneralEvent<Object> VALUES_UPDATE = new GeneralEvent<Object>();

	// ----------------------------------------------------------------------
	// State/Status Values
	// ----------------------------------------------------------------------

	/**
	 * Value to sign, that Int Value is not available
	 */
	public static final int SDR_NOT_AVAILABLE_INT = -999;
	
	/**
	 * Value to sign, that Double Value is not available
	 */
	public static final double SDR_NOT_AVAILABLE_DOUBLE = -999.0;

	/**
	 * Bit value for the warning bits, to see, if the power was off
	 */
	public static final int BIT_WARNING_30V_LEVEL = 0x20;

	// ----------------------------------------------------------------------
	// Attributes
	// ----------------------------------------------------------------------

	private Integer status;
	/**
	 * Bit field of warning flags; of its bits, only BIT_WARNING_30V_LEVEL is tested in this class,
	 * by isSdrPowerSupplyOff. Unlike the other fields it must be non-null before either
	 * power-supply method is called, because both unbox it.
	 */
	private Integer warning;

	/**
	 * Every field, like status and warning, is a boxed type, so null is stored whenever the caller
	 * passed null. That is separate from the SDR_NOT_AVAILABLE_INT and SDR_NOT_AVAILABLE_DOUBLE
	 * sentinels, which are ordinary numbers and are never substituted or filtered by this class.
	 */
	private Integer currentRpm;
	private Double currentTempC;
	private Double motorVoltageV;
	private Integer motorPowerW;
	private Integer maxRpmDeviationOfCycle;
	private Double vibrationG;
	private Integer rpmDeviationLevel;
	private Double vibrationLimitLevelG;
	/**
	 * Accelerometer and gyroscope values are kept per axis as separate Double fields; nothing here
	 * combines them into a vector or a magnitude, so each axis can be null on its own.
	 */
	private Double accelerometerX;
	private Double accelerometerY;
	private Double accelerometerZ;
	private Double gyroscopeX;
	private Double gyroscopeY;
	private Double gyroscopeZ;
	/**
	 * Ramp speeds are stored as given; no range is checked anywhere in this class, so zero,
	 * negative or sentinel values pass through unchanged.
	 */
	private Integer rampUpSpeed;
	private Integer rampDownSpeed;
	/**
	 * The three PID constants are independent Double fields; setting one never touches the others,
	 * so a partially updated set is possible when only some setters are called.
	 */
	private Double pidConstantP;
	private Double pidConstantI;
	private Double pidConstantD;
	private Double tempLimitLevelC;
	private Integer discDiameter;
	private Integer orbitSize;
	/**
	 * From here to rpmDeviationCount the fields hold counters and time totals as Integer. Each is
	 * replaced wholesale by the constructor or its setter, and nothing in this class increments
	 * them, so a counter shows only what the last producer supplied.
	 */
	private Integer powerCycleCount;
	private Integer overTemperatureCount;
	/**
	 * Filled from the constructor parameter named runTimeSec, not from a parameter with this
	 * field's own name.
	 */
	private Integer powerOnTimeSec;
	private Integer vibrationHaltCount;
	private Integer motorOnTimeSec;
	private Integer rpmDeviationCount;
	/**
	 * Averages are stored as received; this class does not compute them from the current readings
	 * above, so they need not agree with currentTempC, vibrationG, currentRpm or motorPowerW.
	 */
	private Double averageTemperature;
	private Double averageVibration;
	private Integer averageMotorSpeed;
	private Integer averageMotorPower;
	/**
	 * The four motor-state flags are independent Booleans. Nothing here keeps them mutually
	 * exclusive, so a snapshot can report, say, motorRunning and motorRampingUp both true, or all
	 * four null.
	 */
	private Boolean motorStopped;
	private Boolean motorRunning;
	private Boolean motorRampingUp;
	private Boolean motorRampingDown;
	private Boolean buttonPressed;
	private Integer activeTimeSec;
	/**
	 * Last field in toString's output, which is why only its entry is written without a trailing
	 * separator.
	 */
	private Integer robotCycleCounter;

	// ----------------------------------------------------------------------
	// Create instance of class
	// ----------------------------------------------------------------------

	public SdrXmlRpcVariables(Integer status, Integer warning, Integer currentRpm, Double currentTempC,
			Double motorVoltageV, Integer motorPowerW, Integer maxRpmDeviationOfCycle, Double vibrationG,
			Integer rpmDeviationLevel, Double vibrationLimitLevelG, Double accelerometerX, Double accelerometerY,
			Double accelerometerZ, Double gyroscopeX, Double gyroscopeY, Double gyroscopeZ, Integer rampUpSpeed,
			Integer rampDownSpeed, Double pidConstantP, Double pidConstantI, Double pidConstantD,
			Double tempLimitLevelC, Integer discDiameter, Integer orbitSize, Integer powerCycleCount,
			Integer overTemperatureCount, Integer runTimeSec, Integer vibrationHaltCount, Integer motorOnTimeSec,
			Integer rpmDeviationCount, Double averageTemperature, Double averageVibration, Integer averageMotorSpeed,
			Integer averageMotorPower, Boolean motorStopped, Boolean motorRunning, Boolean motorRampingUp,
			Boolean motorRampingDown, Boolean buttonPressed, Integer activeTimeSec, Integer robotCycleCounter) {
		// The constructor copies each argument into the field at the matching position. Many
		// neighbouring parameters share a type, for example the Double run from accelerometerX to
		// gyroscopeZ, so swapping two of them still compiles; callers must keep the declared
		// order. No argument is checked, and null is stored as is.
		super();
		this.status = status;
		this.warning = warning;
		this.currentRpm = currentRpm;
		this.currentTempC = currentTempC;
		this.motorVoltageV = motorVoltageV;
		this.motorPowerW = motorPowerW;
		this.maxRpmDeviationOfCycle = maxRpmDeviationOfCycle;
		this.vibrationG = vibrationG;
		this.rpmDeviationLevel = rpmDeviationLevel;
		this.vibrationLimitLevelG = vibrationLimitLevelG;
		this.accelerometerX = accelerometerX;
		this.accelerometerY = accelerometerY;
		this.accelerometerZ = accelerometerZ;
		this.gyroscopeX = gyroscopeX;
		this.gyroscopeY = gyroscopeY;
		this.gyroscopeZ = gyroscopeZ;
		this.rampUpSpeed = rampUpSpeed;
		this.rampDownSpeed = rampDownSpeed;
		this.pidConstantP = pidConstantP;
		this.pidConstantI = pidConstantI;
		this.pidConstantD = pidConstantD;
		this.tempLimitLevelC = tempLimitLevelC;
		this.discDiameter = discDiameter;
		this.orbitSize = orbitSize;
		this.powerCycleCount = powerCycleCount;
		this.overTemperatureCount = overTemperatureCount;
		// The runTimeSec argument lands in powerOnTimeSec, so it is what getPowerOnTimeSec returns
		// and what hashCode, equals and toString see under that name.
		this.powerOnTimeSec = runTimeSec;
		this.vibrationHaltCount = vibrationHaltCount;
		this.motorOnTimeSec = motorOnTimeSec;
		this.rpmDeviationCount = rpmDeviationCount;
		this.averageTemperature = averageTemperature;
		this.averageVibration = averageVibration;
		this.averageMotorSpeed = averageMotorSpeed;
		this.averageMotorPower = averageMotorPower;
		this.motorStopped = motorStopped;
		this.motorRunning = motorRunning;
		this.motorRampingUp = motorRampingUp;
		this.motorRampingDown = motorRampingDown;
		this.buttonPressed = buttonPressed;
		this.activeTimeSec = activeTimeSec;
		this.robotCycleCounter = robotCycleCounter;
	}

	// ----------------------------------------------------------------------
	// Values static handling
	// ----------------------------------------------------------------------

	/**
	 * Set new values for sdr
	 * 
	 * @param values
	 */
	public static void setValues(SdrXmlRpcVariables values) {
		// Assigning before firing matters: the fire call passes no argument, so a listener that
		// reads VALUES would otherwise still see the previous instance. Passing null is accepted;
		// VALUES becomes null and the event still fires, so anything reading VALUES must handle
		// null. Passing the same instance again fires again.
		SdrXmlRpcVariables.VALUES = values;

		// notify subscribers about the new values
		SdrXmlRpcVariables.VALUES_UPDATE.fire();
	}

	/**
	 * get update event for values update
	 * 
	 * @return
	 */
	public static ISubscribable<Object> getValueUpdateEvent() {
		// Returns the same static event object on every call, typed as ISubscribable<Object>.
		// Because VALUES_UPDATE is private, the only place in this class that fires it is
		// setValues; the instance setters never do.
		return SdrXmlRpcVariables.VALUES_UPDATE;
	}

	// ----------------------------------------------------------------------
	// Get and Set values
	// ----------------------------------------------------------------------

	/**
	 * STATE
	 * 
	 * @return
	 */
	public Integer getStatus() {
		// Raw status value as supplied; this class gives no meaning to particular numbers, and the
		// result may be null.
		return this.status;
	}

	/**
	 * Setters change this instance in place and fire no event. Changing the instance currently
	 * held in VALUES is visible to every reader of VALUES, but subscribers are not notified. Its
	 * hashCode also changes, so it must not be mutated while used as a key in a hash-based
	 * collection.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * WARNING
	 * 
	 * @return
	 */
	public Integer getWarning() {
		return this.warning;
	}

	/**
	 * Replacing warning changes the result of both power-supply methods at once, since they read
	 * the field on every call rather than caching a result.
	 */
	public void setWarning(Integer warning) {
		this.warning = warning;
	}

	/**
	 * Return, if the dedicated warning Bit is set.
	 */
	public boolean isSdrPowerSupplyOff() {
		// Masks warning with 0x20 (decimal 32, bit 5) and tests for non-zero. Example: warning
		// 0x25 (37) & 0x20 = 0x20, so this returns true; warning 0x05 (5) & 0x20 = 0, so false.
		// Other bits are ignored. A null warning is auto-unboxed here and throws
		// NullPointerException, so callers must check getWarning first when the field may be
		// unset.
		return (this.warning & SdrXmlRpcVariables.BIT_WARNING_30V_LEVEL) != 0;
	}

	/**
	 * Return if SDR Power supply is on
	 * 
	 * @return
	 */
	public boolean isSdrPowerSupplyOn() {
		// Pure negation of isSdrPowerSupplyOff, so it uses the same bit test and throws the same
		// NullPointerException on a null warning; a missing warning is never reported as on or
		// off.
		return !this.isSdrPowerSupplyOff();
	}

	/**
	 * CURRENT RPM
	 * 
	 * @return
	 */
	public Integer getCurrentRpm() {
		// No sentinel filtering happens here: if the stored value equals SDR_NOT_AVAILABLE_INT
		// (-999) it is returned unchanged, so callers that treat -999 as missing must compare
		// against that constant themselves.
		return this.currentRpm;
	}

	public void setCurrentRpm(Integer currentRpm) {
		this.currentRpm = currentRpm;
	}

	/**
	 * CURRENT TEMPERATUR
	 * 
	 * @return
	 */
	public Double getCurrentTempC() {
		// As with the integer readings, a stored SDR_NOT_AVAILABLE_DOUBLE (-999.0) is returned
		// unchanged; after unboxing, a comparison with that constant matches the exact value
		// -999.0 only.
		return this.currentTempC;
	}

	public void setCurrentTempC(Double currentTempC) {
		this.currentTempC = currentTempC;
	}

	/**
	 * MOTOR VOLTAGE
	 * 
	 * @return
	 */
	public Double getMotorVoltageV() {
		return this.motorVoltageV;
	}

	public void setMotorVoltageV(Double motorVoltageV) {
		// Accepts any Double including null; no range or sentinel check is made before storing.
		this.motorVoltageV = motorVoltageV;
	}

	/**
	 * MOTOR POWER (W)
	 * 
	 * @return
	 */
	public Integer getMotorPowerW() {
		return this.motorPowerW;
	}

	public void setMotorPowerW(Integer motorPowerW) {
		this.motorPowerW = motorPowerW;
	}

	/**
	 * MAX RPM DEVIATION OF CYCLE
	 * 
	 * @return
	 */
	public Integer getMaxRpmDeviationOfCycle() {
		return this.maxRpmDeviationOfCycle;
	}

	public void setMaxRpmDeviationOfCycle(Integer maxRpmDeviationOfCycle) {
		this.maxRpmDeviationOfCycle = maxRpmDeviationOfCycle;
	}

	/**
	 * VIBRATION (G)
	 * 
	 * @return
	 */
	public Double getVibrationG() {
		return this.vibrationG;
	}

	public void setVibrationG(Double vibrationG) {
		this.vibrationG = vibrationG;
	}

	/**
	 * RPM DEVIATION LEVEL
	 * 
	 * @return
	 */
	public Integer getRpmDeviationLevel() {
		return this.rpmDeviationLevel;
	}

	public void setRpmDeviationLevel(Integer rpmDeviationLevel) {
		this.rpmDeviationLevel = rpmDeviationLevel;
	}

	/**
	 * VIBRATION LIMIT LEVEL (G)
	 * 
	 * @return
	 */
	public Double getVibrationLimitLevelG() {
		// Stored independently of vibrationG; this class never compares a reading against its
		// limit, so any alarm logic must live with the caller.
		return this.vibrationLimitLevelG;
	}

	public void setVibrationLimitLevelG(Double vibrationLimitLevelG) {
		this.vibrationLimitLevelG = vibrationLimitLevelG;
	}

	/**
	 * ACCELEROMETER X AXIS
	 * 
	 * @return
	 */
	public Double getAccelerometerX() {
		return this.accelerometerX;
	}

	public void setAccelerometerX(Double accelerometerX) {
		this.accelerometerX = accelerometerX;
	}

	/**
	 * ACCELEROMETER Y AXIS
	 * 
	 * @return
	 */
	public Double getAccelerometerY() {
		return this.accelerometerY;
	}

	public void setAccelerometerY(Double accelerometerY) {
		this.accelerometerY = accelerometerY;
	}

	/**
	 * ACCELEROMETER Z AXIS
	 * 
	 * @return
	 */
	public Double getAccelerometerZ() {
		return this.accelerometerZ;
	}

	public void setAccelerometerZ(Double accelerometerZ) {
		this.accelerometerZ = accelerometerZ;
	}

	/**
	 * GYROSCOPE X AXIS
	 * 
	 * @return
	 */
	public Double getGyroscopeX() {
		return this.gyroscopeX;
	}

	public void setGyroscopeX(Double gyroscopeX) {
		this.gyroscopeX = gyroscopeX;
	}

	/**
	 * GYROSCOPE Y AXIS
	 * 
	 * @return
	 */
	public Double getGyroscopeY() {
		return this.gyroscopeY;
	}

	public void setGyroscopeY(Double gyroscopeY) {
		this.gyroscopeY = gyroscopeY;
	}

	/**
	 * GYROSCOPE Z AXIS
	 * 
	 * @return
	 */
	public Double getGyroscopeZ() {
		return this.gyroscopeZ;
	}

	public void setGyroscopeZ(Double gyroscopeZ) {
		this.gyroscopeZ = gyroscopeZ;
	}

	/**
	 * RAMP UP SPEED
	 * 
	 * @return
	 */
	public Integer getRampUpSpeed() {
		return this.rampUpSpeed;
	}

	public void setRampUpSpeed(Integer rampUpSpeed) {
		this.rampUpSpeed = rampUpSpeed;
	}

	/**
	 * RAMP DOWN SPEED
	 * 
	 * @return
	 */
	public Integer getRampDownSpeed() {
		return this.rampDownSpeed;
	}

	public void setRampDownSpeed(Integer rampDownSpeed) {
		this.rampDownSpeed = rampDownSpeed;
	}

	/**
	 * PID CONSTANT P
	 * 
	 * @return
	 */
	public Double getPidConstantP() {
		return this.pidConstantP;
	}

	public void setPidConstantP(Double pidConstantP) {
		this.pidConstantP = pidConstantP;
	}

	/**
	 * PID CONSTANT I
	 * 
	 * @return
	 */
	public Double getPidConstantI() {
		return this.pidConstantI;
	}

	public void setPidConstantI(Double pidConstantI) {
		this.pidConstantI = pidConstantI;
	}

	/**
	 * PID CONSTANT D
	 * 
	 * @return
	 */
	public Double getPidConstantD() {
		return this.pidConstantD;
	}

	public void setPidConstantD(Double pidConstantD) {
		this.pidConstantD = pidConstantD;
	}

	/**
	 * TEMPERATURE LIMIT LEVEL (C)
	 * 
	 * @return
	 */
	public Double getTempLimitLevelC() {
		// Like the vibration limit, this limit is never checked here against currentTempC or
		// averageTemperature.
		return this.tempLimitLevelC;
	}

	public void setTempLimitLevelC(Double tempLimitLevelC) {
		this.tempLimitLevelC = tempLimitLevelC;
	}

	/**
	 * DISC DIAMETER
	 * 
	 * @return
	 */
	public Integer getDiscDiameter() {
		return this.discDiameter;
	}

	public void setDiscDiameter(Integer discDiameter) {
		this.discDiameter = discDiameter;
	}

	/**
	 * ORBIT SIZE
	 * 
	 * @return
	 */
	public Integer getOrbitSize() {
		return this.orbitSize;
	}

	public void setOrbitSize(Integer orbitSize) {
		this.orbitSize = orbitSize;
	}

	/**
	 * POWER ON CYCLE COUNTER
	 * 
	 * @return
	 */
	public Integer getPowerCycleCount() {
		return this.powerCycleCount;
	}

	/**
	 * Overwrites the counter rather than adding to it, so passing a smaller value simply replaces
	 * the old one.
	 */
	public void setPowerCycleCount(Integer powerCycleCount) {
		this.powerCycleCount = powerCycleCount;
	}

	/**
	 * OVER TEMPERATURE EVENT COUNTER
	 * 
	 * @return
	 */
	public Integer getOverTemperatureCount() {
		return this.overTemperatureCount;
	}

	public void setOverTemperatureCount(Integer overTemperatureCount) {
		this.overTemperatureCount = overTemperatureCount;
	}

	/**
	 * POWER ON TIME COUNTER (second)
	 * 
	 * @return
	 */
	public Integer getPowerOnTimeSec() {
		return this.powerOnTimeSec;
	}

	public void setPowerOnTimeSec(Integer powerOnTimeSec) {
		this.powerOnTimeSec = powerOnTimeSec;
	}

	/**
	 * VIBRATION HALT EVENT COUNTER
	 * 
	 * @return
	 */
	public Integer getVibrationHaltCount() {
		return this.vibrationHaltCount;
	}

	public void setVibrationHaltCount(Integer vibrationHaltCount) {
		this.vibrationHaltCount = vibrationHaltCount;
	}

	/**
	 * MOTOR ON TIME COUNTER (second)
	 * 
	 * @return
	 */
	public Integer getMotorOnTimeSec() {
		return this.motorOnTimeSec;
	}

	public void setMotorOnTimeSec(Integer motorOnTimeSec) {
		this.motorOnTimeSec = motorOnTimeSec;
	}

	/**
	 * RPM DEVIATION EVENT COUNTER
	 * 
	 * @return
	 */
	public Integer getRpmDeviationCount() {
		return this.rpmDeviationCount;
	}

	public void setRpmDeviationCount(Integer rpmDeviationCount) {
		this.rpmDeviationCount = rpmDeviationCount;
	}

	/**
	 * AVERAGE TEMPERATURE
	 * 
	 * @return
	 */
	public Double getAverageTemperature() {
		return this.averageTemperature;
	}

	public void setAverageTemperature(Double averageTemperature) {
		this.averageTemperature = averageTemperature;
	}

	/**
	 * AVERAGE VIBRATION (G)
	 * 
	 * @return
	 */
	public Double getAverageVibration() {
		return this.averageVibration;
	}

	public void setAverageVibration(Double averageVibration) {
		this.averageVibration = averageVibration;
	}

	/**
	 * AVERAGE MOTOR SPEED
	 * 
	 * @return
	 */
	public Integer getAverageMotorSpeed() {
		return this.averageMotorSpeed;
	}

	public void setAverageMotorSpeed(Integer averageMotorSpeed) {
		this.averageMotorSpeed = averageMotorSpeed;
	}

	/**
	 * AVERAGE MOTOR POWER (W)
	 * 
	 * @return
	 */
	public Integer getAverageMotorPower() {
		return this.averageMotorPower;
	}

	public void setAverageMotorPower(Integer averageMotorPower) {
		this.averageMotorPower = averageMotorPower;
	}

	/**
	 * MOTOR STOPPED
	 * 
	 * @return
	 */
	public Boolean getMotorStopped() {
		// Returns the Boolean object, which may be null. Using it directly in a condition unboxes
		// it and throws NullPointerException when null; Boolean.TRUE.equals(...) is the
		// null-tolerant check.
		return this.motorStopped;
	}

	public void setMotorStopped(Boolean motorStopped) {
		this.motorStopped = motorStopped;
	}

	/**
	 * MOTOR RUNNING
	 * 
	 * @return
	 */
	public Boolean getMotorRunning() {
		return this.motorRunning;
	}

	public void setMotorRunning(Boolean motorRunning) {
		this.motorRunning = motorRunning;
	}

	/**
	 * MOTOR RAMPING UP
	 * 
	 * @return
	 */
	public Boolean getMotorRampingUp() {
		return this.motorRampingUp;
	}

	public void setMotorRampingUp(Boolean motorRampingUp) {
		this.motorRampingUp = motorRampingUp;
	}

	/**
	 * MOTOR RAMPING DOWN
	 * 
	 * @return
	 */
	public Boolean getMotorRampingDown() {
		return this.motorRampingDown;
	}

	public void setMotorRampingDown(Boolean motorRampingDown) {
		this.motorRampingDown = motorRampingDown;
	}

	/**
	 * BUTTON PRESSED
	 * 
	 * @return
	 */
	public Boolean getButtonPressed() {
		return this.buttonPressed;
	}

	public void setButtonPressed(Boolean buttonPressed) {
		this.buttonPressed = buttonPressed;
	}

	/**
	 * ACTIVE TIME COUNTER (second)
	 * 
	 * @return
	 */
	public Integer getActiveTimeSec() {
		return this.activeTimeSec;
	}

	public void setActiveTimeSec(Integer activeTimeSec) {
		this.activeTimeSec = activeTimeSec;
	}

	/**
	 * ROBOT CYCLE COUNTER
	 * 
	 * @return
	 */
	public Integer getRobotCycleCounter() {
		return this.robotCycleCounter;
	}

	public void setRobotCycleCounter(Integer robotCycleCounter) {
		this.robotCycleCounter = robotCycleCounter;
	}

	// ----------------------------------------------------------------------
	// hash and equals
	// ----------------------------------------------------------------------

	@Override
	public int hashCode() {
		// Combines every field in alphabetical order with the usual multiply-by-31 scheme, mapping
		// null to 0. It uses exactly the fields that equals compares, so equal objects get equal
		// hashes. For realistic values the running product overflows int and wraps without error,
		// which does not harm hashing. Any setter call can change the result.
		final int prime = 31;
		int result = 1;
		// Trace with all fields null: result starts at 1, this step gives 31 * 1 + 0 = 31, the
		// next gives 31 * 31 = 961, and so on. A null field still shifts the result, so each
		// field's position in this order matters.
		result = prime * result + ((this.accelerometerX == null) ? 0 : this.accelerometerX.hashCode());
		result = prime * result + ((this.accelerometerY == null) ? 0 : this.accelerometerY.hashCode());
		result = prime * result + ((this.accelerometerZ == null) ? 0 : this.accelerometerZ.hashCode());
		result = prime * result + ((this.activeTimeSec == null) ? 0 : this.activeTimeSec.hashCode());
		result = prime * result + ((this.averageMotorPower == null) ? 0 : this.averageMotorPower.hashCode());
		result = prime * result + ((this.averageMotorSpeed == null) ? 0 : this.averageMotorSpeed.hashCode());
		result = prime * result + ((this.averageTemperature == null) ? 0 : this.averageTemperature.hashCode());
		result = prime * result + ((this.averageVibration == null) ? 0 : this.averageVibration.hashCode());
		// Boolean.hashCode gives 1231 for true and 1237 for false, so true, false and null (0)
		// each contribute a different amount.
		result = prime * result + ((this.buttonPressed == null) ? 0 : this.buttonPressed.hashCode());
		result = prime * result + ((this.currentRpm == null) ? 0 : this.currentRpm.hashCode());
		// Double.hashCode is derived from the bit pattern, so 0.0 and -0.0 hash differently, which
		// agrees with Double.equals in the method below.
		result = prime * result + ((this.currentTempC == null) ? 0 : this.currentTempC.hashCode());
		result = prime * result + ((this.discDiameter == null) ? 0 : this.discDiameter.hashCode());
		result = prime * result + ((this.gyroscopeX == null) ? 0 : this.gyroscopeX.hashCode());
		result = prime * result + ((this.gyroscopeY == null) ? 0 : this.gyroscopeY.hashCode());
		result = prime * result + ((this.gyroscopeZ == null) ? 0 : this.gyroscopeZ.hashCode());
		result = prime * result + ((this.maxRpmDeviationOfCycle == null) ? 0 : this.maxRpmDeviationOfCycle.hashCode());
		result = prime * result + ((this.motorOnTimeSec == null) ? 0 : this.motorOnTimeSec.hashCode());
		result = prime * result + ((this.motorPowerW == null) ? 0 : this.motorPowerW.hashCode());
		result = prime * result + ((this.motorRampingDown == null) ? 0 : this.motorRampingDown.hashCode());
		result = prime * result + ((this.motorRampingUp == null) ? 0 : this.motorRampingUp.hashCode());
		result = prime * result + ((this.motorRunning == null) ? 0 : this.motorRunning.hashCode());
		result = prime * result + ((this.motorStopped == null) ? 0 : this.motorStopped.hashCode());
		result = prime * result + ((this.motorVoltageV == null) ? 0 : this.motorVoltageV.hashCode());
		result = prime * result + ((this.orbitSize == null) ? 0 : this.orbitSize.hashCode());
		result = prime * result + ((this.overTemperatureCount == null) ? 0 : this.overTemperatureCount.hashCode());
		result = prime * result + ((this.pidConstantD == null) ? 0 : this.pidConstantD.hashCode());
		result = prime * result + ((this.pidConstantI == null) ? 0 : this.pidConstantI.hashCode());
		result = prime * result + ((this.pidConstantP == null) ? 0 : this.pidConstantP.hashCode());
		result = prime * result + ((this.powerCycleCount == null) ? 0 : this.powerCycleCount.hashCode());
		result = prime * result + ((this.powerOnTimeSec == null) ? 0 : this.powerOnTimeSec.hashCode());
		result = prime * result + ((this.rampDownSpeed == null) ? 0 : this.rampDownSpeed.hashCode());
		result = prime * result + ((this.rampUpSpeed == null) ? 0 : this.rampUpSpeed.hashCode());
		result = prime * result + ((this.robotCycleCounter == null) ? 0 : this.robotCycleCounter.hashCode());
		result = prime * result + ((this.rpmDeviationCount == null) ? 0 : this.rpmDeviationCount.hashCode());
		result = prime * result + ((this.rpmDeviationLevel == null) ? 0 : this.rpmDeviationLevel.hashCode());
		result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
		result = prime * result + ((this.tempLimitLevelC == null) ? 0 : this.tempLimitLevelC.hashCode());
		result = prime * result + ((this.vibrationG == null) ? 0 : this.vibrationG.hashCode());
		result = prime * result + ((this.vibrationHaltCount == null) ? 0 : this.vibrationHaltCount.hashCode());
		result = prime * result + ((this.vibrationLimitLevelG == null) ? 0 : this.vibrationLimitLevelG.hashCode());
		result = prime * result + ((this.warning == null) ? 0 : this.warning.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		// Same reference returns true before any field is compared.
		if (this == obj) {
			return true;
		}
		// Null is never equal to an instance.
		if (obj == null) {
			return false;
		}
		// Exact class comparison rather than instanceof: an instance of a subclass never equals an
		// instance of this class, even with identical field values, which keeps the relation
		// symmetric.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		// Each block below applies the same rule to one field: two nulls match, null against
		// non-null fails, and otherwise the wrapper's own equals decides. Fields are checked in
		// the same alphabetical order as hashCode, and the first mismatch returns false.
		final SdrXmlRpcVariables other = (SdrXmlRpcVariables) obj;
		// Double.equals compares bit patterns, so NaN equals NaN here, while 0.0 and -0.0 do not;
		// the primitive == operator gives the opposite result in both cases.
		if (this.accelerometerX == null) {
			if (other.accelerometerX != null) {
				return false;
			}
		} else if (!this.accelerometerX.equals(other.accelerometerX)) {
			return false;
		}
		if (this.accelerometerY == null) {
			if (other.accelerometerY != null) {
				return false;
			}
		} else if (!this.accelerometerY.equals(other.accelerometerY)) {
			return false;
		}
		if (this.accelerometerZ == null) {
			if (other.accelerometerZ != null) {
				return false;
			}
		} else if (!this.accelerometerZ.equals(other.accelerometerZ)) {
			return false;
		}
		if (this.activeTimeSec == null) {
			if (other.activeTimeSec != null) {
				return false;
			}
		} else if (!this.activeTimeSec.equals(other.activeTimeSec)) {
			return false;
		}
		if (this.averageMotorPower == null) {
			if (other.averageMotorPower != null) {
				return false;
			}
		} else if (!this.averageMotorPower.equals(other.averageMotorPower)) {
			return false;
		}
		if (this.averageMotorSpeed == null) {
			if (other.averageMotorSpeed != null) {
				return false;
			}
		} else if (!this.averageMotorSpeed.equals(other.averageMotorSpeed)) {
			return false;
		}
		if (this.averageTemperature == null) {
			if (other.averageTemperature != null) {
				return false;
			}
		} else if (!this.averageTemperature.equals(other.averageTemperature)) {
			return false;
		}
		if (this.averageVibration == null) {
			if (other.averageVibration != null) {
				return false;
			}
		} else if (!this.averageVibration.equals(other.averageVibration)) {
			return false;
		}
		if (this.buttonPressed == null) {
			if (other.buttonPressed != null) {
				return false;
			}
		} else if (!this.buttonPressed.equals(other.buttonPressed)) {
			return false;
		}
		// Integer.equals compares values, so two distinct Integer objects holding the same number
		// match; comparing the wrappers with == would only work inside the small range of cached
		// Integer objects.
		if (this.currentRpm == null) {
			if (other.currentRpm != null) {
				return false;
			}
		} else if (!this.currentRpm.equals(other.currentRpm)) {
			return false;
		}
		if (this.currentTempC == null) {
			if (other.currentTempC != null) {
				return false;
			}
		} else if (!this.currentTempC.equals(other.currentTempC)) {
			return false;
		}
		if (this.discDiameter == null) {
			if (other.discDiameter != null) {
				return false;
			}
		} else if (!this.discDiameter.equals(other.discDiameter)) {
			return false;
		}
		if (this.gyroscopeX == null) {
			if (other.gyroscopeX != null) {
				return false;
			}
		} else if (!this.gyroscopeX.equals(other.gyroscopeX)) {
			return false;
		}
		if (this.gyroscopeY == null) {
			if (other.gyroscopeY != null) {
				return false;
			}
		} else if (!this.gyroscopeY.equals(other.gyroscopeY)) {
			return false;
		}
		if (this.gyroscopeZ == null) {
			if (other.gyroscopeZ != null) {
				return false;
			}
		} else if (!this.gyroscopeZ.equals(other.gyroscopeZ)) {
			return false;
		}
		if (this.maxRpmDeviationOfCycle == null) {
			if (other.maxRpmDeviationOfCycle != null) {
				return false;
			}
		} else if (!this.maxRpmDeviationOfCycle.equals(other.maxRpmDeviationOfCycle)) {
			return false;
		}
		if (this.motorOnTimeSec == null) {
			if (other.motorOnTimeSec != null) {
				return false;
			}
		} else if (!this.motorOnTimeSec.equals(other.motorOnTimeSec)) {
			return false;
		}
		if (this.motorPowerW == null) {
			if (other.motorPowerW != null) {
				return false;
			}
		} else if (!this.motorPowerW.equals(other.motorPowerW)) {
			return false;
		}
		if (this.motorRampingDown == null) {
			if (other.motorRampingDown != null) {
				return false;
			}
		} else if (!this.motorRampingDown.equals(other.motorRampingDown)) {
			return false;
		}
		if (this.motorRampingUp == null) {
			if (other.motorRampingUp != null) {
				return false;
			}
		} else if (!this.motorRampingUp.equals(other.motorRampingUp)) {
			return false;
		}
		if (this.motorRunning == null) {
			if (other.motorRunning != null) {
				return false;
			}
		} else if (!this.motorRunning.equals(other.motorRunning)) {
			return false;
		}
		if (this.motorStopped == null) {
			if (other.motorStopped != null) {
				return false;
			}
		} else if (!this.motorStopped.equals(other.motorStopped)) {
			return false;
		}
		if (this.motorVoltageV == null) {
			if (other.motorVoltageV != null) {
				return false;
			}
		} else if (!this.motorVoltageV.equals(other.motorVoltageV)) {
			return false;
		}
		if (this.orbitSize == null) {
			if (other.orbitSize != null) {
				return false;
			}
		} else if (!this.orbitSize.equals(other.orbitSize)) {
			return false;
		}
		if (this.overTemperatureCount == null) {
			if (other.overTemperatureCount != null) {
				return false;
			}
		} else if (!this.overTemperatureCount.equals(other.overTemperatureCount)) {
			return false;
		}
		if (this.pidConstantD == null) {
			if (other.pidConstantD != null) {
				return false;
			}
		} else if (!this.pidConstantD.equals(other.pidConstantD)) {
			return false;
		}
		if (this.pidConstantI == null) {
			if (other.pidConstantI != null) {
				return false;
			}
		} else if (!this.pidConstantI.equals(other.pidConstantI)) {
			return false;
		}
		if (this.pidConstantP == null) {
			if (other.pidConstantP != null) {
				return false;
			}
		} else if (!this.pidConstantP.equals(other.pidConstantP)) {
			return false;
		}
		if (this.powerCycleCount == null) {
			if (other.powerCycleCount != null) {
				return false;
			}
		} else if (!this.powerCycleCount.equals(other.powerCycleCount)) {
			return false;
		}
		// powerOnTimeSec takes part like every other field, so two snapshots that differ only in
		// the constructor's runTimeSec argument are unequal.
		if (this.powerOnTimeSec == null) {
			if (other.powerOnTimeSec != null) {
				return false;
			}
		} else if (!this.powerOnTimeSec.equals(other.powerOnTimeSec)) {
			return false;
		}
		if (this.rampDownSpeed == null) {
			if (other.rampDownSpeed != null) {
				return false;
			}
		} else if (!this.rampDownSpeed.equals(other.rampDownSpeed)) {
			return false;
		}
		if (this.rampUpSpeed == null) {
			if (other.rampUpSpeed != null) {
				return false;
			}
		} else if (!this.rampUpSpeed.equals(other.rampUpSpeed)) {
			return false;
		}
		if (this.robotCycleCounter == null) {
			if (other.robotCycleCounter != null) {
				return false;
			}
		} else if (!this.robotCycleCounter.equals(other.robotCycleCounter)) {
			return false;
		}
		if (this.rpmDeviationCount == null) {
			if (other.rpmDeviationCount != null) {
				return false;
			}
		} else if (!this.rpmDeviationCount.equals(other.rpmDeviationCount)) {
			return false;
		}
		if (this.rpmDeviationLevel == null) {
			if (other.rpmDeviationLevel != null) {
				return false;
			}
		} else if (!this.rpmDeviationLevel.equals(other.rpmDeviationLevel)) {
			return false;
		}
		if (this.status == null) {
			if (other.status != null) {
				return false;
			}
		} else if (!this.status.equals(other.status)) {
			return false;
		}
		if (this.tempLimitLevelC == null) {
			if (other.tempLimitLevelC != null) {
				return false;
			}
		} else if (!this.tempLimitLevelC.equals(other.tempLimitLevelC)) {
			return false;
		}
		if (this.vibrationG == null) {
			if (other.vibrationG != null) {
				return false;
			}
		} else if (!this.vibrationG.equals(other.vibrationG)) {
			return false;
		}
		if (this.vibrationHaltCount == null) {
			if (other.vibrationHaltCount != null) {
				return false;
			}
		} else if (!this.vibrationHaltCount.equals(other.vibrationHaltCount)) {
			return false;
		}
		if (this.vibrationLimitLevelG == null) {
			if (other.vibrationLimitLevelG != null) {
				return false;
			}
		} else if (!this.vibrationLimitLevelG.equals(other.vibrationLimitLevelG)) {
			return false;
		}
		if (this.warning == null) {
			if (other.warning != null) {
				return false;
			}
		} else if (!this.warning.equals(other.warning)) {
			return false;
		}
		// Reached only when every field matched, including fields that are null on both sides.
		return true;
	}

	@Override
	public String toString() {
		// Builds a bracketed list of name=value pairs for non-null fields only, in declaration
		// order rather than the alphabetical order used by hashCode and equals.
		final StringBuilder builder = new StringBuilder();
		// The label is fixed text, not taken from getClass, so a subclass prints the same prefix.
		builder.append("SanderXmlRpcVariables [");
		// A null field is left out entirely, so a missing entry means null rather than zero. Every
		// pair except the robotCycleCounter one is followed by a comma and a space.
		if (this.status != null) {
			builder.append("status=");
			builder.append(this.status);
			builder.append(", ");
		}
		if (this.warning != null) {
			builder.append("warning=");
			builder.append(this.warning);
			builder.append(", ");
		}
		if (this.currentRpm != null) {
			builder.append("currentRpm=");
			builder.append(this.currentRpm);
			builder.append(", ");
		}
		// Doubles print through Double.toString, so -999.0 shows as -999.0, and magnitudes of 10^7
		// or more, or below 10^-3, appear in exponent form.
		if (this.currentTempC != null) {
			builder.append("currentTempC=");
			builder.append(this.currentTempC);
			builder.append(", ");
		}
		if (this.motorVoltageV != null) {
			builder.append("motorVoltageV=");
			builder.append(this.motorVoltageV);
			builder.append(", ");
		}
		if (this.motorPowerW != null) {
			builder.append("motorPowerW=");
			builder.append(this.motorPowerW);
			builder.append(", ");
		}
		if (this.maxRpmDeviationOfCycle != null) {
			builder.append("maxRpmDeviationOfCycle=");
			builder.append(this.maxRpmDeviationOfCycle);
			builder.append(", ");
		}
		if (this.vibrationG != null) {
			builder.append("vibrationG=");
			builder.append(this.vibrationG);
			builder.append(", ");
		}
		if (this.rpmDeviationLevel != null) {
			builder.append("rpmDeviationLevel=");
			builder.append(this.rpmDeviationLevel);
			builder.append(", ");
		}
		if (this.vibrationLimitLevelG != null) {
			builder.append("vibrationLimitLevelG=");
			builder.append(this.vibrationLimitLevelG);
			builder.append(", ");
		}
		if (this.accelerometerX != null) {
			builder.append("accelerometerX=");
			builder.append(this.accelerometerX);
			builder.append(", ");
		}
		if (this.accelerometerY != null) {
			builder.append("accelerometerY=");
			builder.append(this.accelerometerY);
			builder.append(", ");
		}
		if (this.accelerometerZ != null) {
			builder.append("accelerometerZ=");
			builder.append(this.accelerometerZ);
			builder.append(", ");
		}
		if (this.gyroscopeX != null) {
			builder.append("gyroscopeX=");
			builder.append(this.gyroscopeX);
			builder.append(", ");
		}
		if (this.gyroscopeY != null) {
			builder.append("gyroscopeY=");
			builder.append(this.gyroscopeY);
			builder.append(", ");
		}
		if (this.gyroscopeZ != null) {
			builder.append("gyroscopeZ=");
			builder.append(this.gyroscopeZ);
			builder.append(", ");
		}
		if (this.rampUpSpeed != null) {
			builder.append("rampUpSpeed=");
			builder.append(this.rampUpSpeed);
			builder.append(", ");
		}
		if (this.rampDownSpeed != null) {
			builder.append("rampDownSpeed=");
			builder.append(this.rampDownSpeed);
			builder.append(", ");
		}
		if (this.pidConstantP != null) {
			builder.append("pidConstantP=");
			builder.append(this.pidConstantP);
			builder.append(", ");
		}
		if (this.pidConstantI != null) {
			builder.append("pidConstantI=");
			builder.append(this.pidConstantI);
			builder.append(", ");
		}
		if (this.pidConstantD != null) {
			builder.append("pidConstantD=");
			builder.append(this.pidConstantD);
			builder.append(", ");
		}
		if (this.tempLimitLevelC != null) {
			builder.append("tempLimitLevelC=");
			builder.append(this.tempLimitLevelC);
			builder.append(", ");
		}
		if (this.discDiameter != null) {
			builder.append("discDiameter=");
			builder.append(this.discDiameter);
			builder.append(", ");
		}
		if (this.orbitSize != null) {
			builder.append("orbitSize=");
			builder.append(this.orbitSize);
			builder.append(", ");
		}
		if (this.powerCycleCount != null) {
			builder.append("powerCycleCount=");
			builder.append(this.powerCycleCount);
			builder.append(", ");
		}
		if (this.overTemperatureCount != null) {
			builder.append("overTemperatureCount=");
			builder.append(this.overTemperatureCount);
			builder.append(", ");
		}
		if (this.powerOnTimeSec != null) {
			builder.append("powerOnTimeSec=");
			builder.append(this.powerOnTimeSec);
			builder.append(", ");
		}
		if (this.vibrationHaltCount != null) {
			builder.append("vibrationHaltCount=");
			builder.append(this.vibrationHaltCount);
			builder.append(", ");
		}
		if (this.motorOnTimeSec != null) {
			builder.append("motorOnTimeSec=");
			builder.append(this.motorOnTimeSec);
			builder.append(", ");
		}
		if (this.rpmDeviationCount != null) {
			builder.append("rpmDeviationCount=");
			builder.append(this.rpmDeviationCount);
			builder.append(", ");
		}
		if (this.averageTemperature != null) {
			builder.append("averageTemperature=");
			builder.append(this.averageTemperature);
			builder.append(", ");
		}
		if (this.averageVibration != null) {
			builder.append("averageVibration=");
			builder.append(this.averageVibration);
			builder.append(", ");
		}
		if (this.averageMotorSpeed != null) {
			builder.append("averageMotorSpeed=");
			builder.append(this.averageMotorSpeed);
			builder.append(", ");
		}
		if (this.averageMotorPower != null) {
			builder.append("averageMotorPower=");
			builder.append(this.averageMotorPower);
			builder.append(", ");
		}
		// Booleans print as true or false; a null flag is left out rather than printed.
		if (this.motorStopped != null) {
			builder.append("motorStopped=");
			builder.append(this.motorStopped);
			builder.append(", ");
		}
		if (this.motorRunning != null) {
			builder.append("motorRunning=");
			builder.append(this.motorRunning);
			builder.append(", ");
		}
		if (this.motorRampingUp != null) {
			builder.append("motorRampingUp=");
			builder.append(this.motorRampingUp);
			builder.append(", ");
		}
		if (this.motorRampingDown != null) {
			builder.append("motorRampingDown=");
			builder.append(this.motorRampingDown);
			builder.append(", ");
		}
		if (this.buttonPressed != null) {
			builder.append("buttonPressed=");
			builder.append(this.buttonPressed);
			builder.append(", ");
		}
		if (this.activeTimeSec != null) {
			builder.append("activeTimeSec=");
			builder.append(this.activeTimeSec);
			builder.append(", ");
		}
		// No separator is appended after this last pair. Example with only status 1 and
		// robotCycleCounter 7 set: SanderXmlRpcVariables [status=1, robotCycleCounter=7]. With
		// every field null the result is SanderXmlRpcVariables [].
		if (this.robotCycleCounter != null) {
			builder.append("robotCycleCounter=");
			builder.append(this.robotCycleCounter);
		}
		// Closes the list; a fresh string is built on every call, so it always reflects the
		// current field values.
		builder.append("]");
		return builder.toString();
	}

}
