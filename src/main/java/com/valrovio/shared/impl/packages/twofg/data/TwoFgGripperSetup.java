/*
 * Singleton access to the finger configuration of up to three grippers, indexed 0 to 2, over
 * remote calls. Getters fetch the finger setup remotely and derive from it the orientation,
 * fingertip data, finger length and height, and width limits. Setters each send one value and turn
 * a null, negative or non-integer reply into TwoFgRpcException. The cached getters reuse a result
 * for up to one second per gripper index.
 */
package com.valrovio.shared.impl.packages.twofg.data;

import com.valrovio.shared.impl.packages.twofg.functions.TwoFgRpc;
import com.valrovio.shared.libraries.general.Log;

public class TwoFgGripperSetup {

/**
 * Reference value for isFingerLengthCustom, which compares against it with a tolerance of 0.0001.
 */
public static final double TWOFG_STANDARD_FINGER_LENGTH = 8.5;
public static final double TWOFG_STANDARD_FINGER_HEIGHT = 45.0;

public static final double TWOFG_FINGERTIP_WIDTH_MIN_SI = 0.00;
public static final double TWOFG_FINGERTIP_WIDTH_MAX_SI = 0.05;
public static final double TWOFG_FINGER_LENGTH_MIN_SI = 0.00;
public static final double TWOFG_FINGER_LENGTH_MAX_SI = 0.15;
public static final double TWOFG_FINGER_HEIGHT_MIN_SI = 0.00;
public static final double TWOFG_FINGER_HEIGHT_MAX_SI = 0.40;

private static final TwoFgGripperSetup instance = new TwoFgGripperSetup();
/**
 * Fallback maximum force, used when the remote call has never returned a value for a gripper or
 * when the cached lookup throws.
 */
private static final int MINIMAL_MAX_FORCE = 50;
/**
 * Per-gripper caches with a one second timeout. They are read and written only inside synchronized
 * methods, so they share this object's lock.
 */
private TwoFgFingertipData[] fingertipDataCache = new TwoFgFingertipData[3];
private long[] fingertipDataCacheTime = new long[3];
private TwoFgLimits[] limitsCache = new TwoFgLimits[3];
private long[] limitsCacheTime = new long[3];

/**
 * Delegates to getFingerSetup, so a null reply surfaces as an exception instead of being cached.
 */
private CachedData<TwoFgFingerSetup> twoFgFingerSetupCache = new CachedData<TwoFgFingerSetup>(1000, new DataProvider<TwoFgFingerSetup>() {

@Override
public TwoFgFingerSetup fetch(int gripperIndex) throws TwoFgRpcException {
return TwoFgGripperSetup.this.getFingerSetup(gripperIndex);
}
});
private CachedData<Integer> twoFgMaxForceCache = new CachedData<Integer>(1000, new DataProvider<Integer>() {
// Remembers the last non-null force for each gripper. For example, replies of 80 and then null
// both yield 80, while a null on the very first call yields 50.
Integer[] latestValidValue = new Integer[3];
@Override
public Integer fetch(int gripperIndex) throws TwoFgRpcException {
TwoFgRpc rpc = TwoFgRpc.get();
Integer value = rpc.twofg_get_max_force(gripperIndex);
if(value == null) {
if(latestValidValue[gripperIndex] == null) {
latestValidValue[gripperIndex] = MINIMAL_MAX_FORCE;
}
value = latestValidValue[gripperIndex];
} else {
latestValidValue[gripperIndex] = value;
}
return value;
}
});

private TwoFgGripperSetup() {

}

public static TwoFgGripperSetup getInstance() {
return instance;
}

/**
 * Not cached: every call makes a remote call, and a null reply throws TwoFgRpcException.
 */
public TwoFgFingerSetup getFingerSetup(int gripperIndex) throws TwoFgRpcException {
TwoFgRpc rpc = TwoFgRpc.get();
TwoFgFingerSetup obj = rpc.twofg_get_finger_setup(gripperIndex);
if (obj == null) {
throw new TwoFgRpcException("twofg_get_finger_setup returned null");
}
return obj;
}

/**
 * Only an Integer of zero or more passes. A negative Integer, null, or any other object type, such
 * as a Boolean, throws with the call name and the reply in the message.
 */
private void checkObjectNotNegative(Object obj, String call) throws TwoFgRpcException {
if (obj instanceof Integer) {
Integer v = (Integer)obj;
if (v >= 0) {
return;
}
throw new TwoFgRpcException("Call "+ call +" returned " + v);
} else {
if (obj == null) {
throw new TwoFgRpcException("Call "+ call +" returned null");
}
throw new TwoFgRpcException("Call "+ call +" returned " + obj);
}
}

/**
 * Sends the direction as an outward boolean. A NullPointerException raised during the call is
 * logged and rethrown wrapped.
 */
public void setTwoFgFingerOrientation(TwoFgFingerFacingDirection twoFgMountingPosition, int gripperIndex) throws com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException {
try {
TwoFgRpc rpc = TwoFgRpc.get();
Object res = rpc.twofg_setFingerOrientation(gripperIndex, twoFgMountingPosition == TwoFgFingerFacingDirection.FINGERS_FACE_OUTWARD);
checkObjectNotNegative(res, "twofg_setFingerOrientation");
} catch (NullPointerException npe) {
Log.severe(npe);
throw new TwoFgRpcException("twofg_setFingerOrientation", npe);
}

}

/**
 * Reads the boolean outward flag of the setup, not its enum field.
 */
public TwoFgFingerFacingDirection getTwoFgFingerFacingDirection(int gripperIndex) throws TwoFgRpcException {
TwoFgFingerSetup setup = getFingerSetup(gripperIndex);
return setup.fingerOrientationOutward ? TwoFgFingerFacingDirection.FINGERS_FACE_OUTWARD : TwoFgFingerFacingDirection.FINGERS_FACE_INWARD;
}

public void setFingertipOffset(double offset, int gripperIndex) throws TwoFgRpcException{
try {
TwoFgRpc rpc = TwoFgRpc.get();
Object res = rpc.twofg_setFingertipOffset(gripperIndex, offset);
checkObjectNotNegative(res, "set_fingertip offset");
} catch (NullPointerException npe) {
Log.severe(npe);
throw new TwoFgRpcException("twofg_setFingertipOffset", npe);
}
}

/**
 * Classifies the reported offset. For example, an offset of 2.5 yields the steel selection, while
 * 3.0 yields custom, which keeps the raw offset for its width and offset getters.
 */
public TwoFgFingertipData getFingertipData(int gripperIndex) throws TwoFgRpcException {
TwoFgFingerSetup setup = getFingerSetup(gripperIndex);
double offset = setup.fingertipOffset;
TwoFgFingertipSelection s = TwoFgFingertipSelection.findClosestOffset(offset);
return new TwoFgFingertipData(s, offset, setup.fingerLength, setup.fingerHeight, setup.fingerOrientation);
}

/**
 * The timestamp is written before the fetch, so if the fetch throws, the timeout still restarts
 * while the slot keeps its earlier value.
 */
public synchronized TwoFgFingertipData getFingertipDataCached(int gripperIndex) throws TwoFgRpcException{
long now = System.currentTimeMillis();
if(fingertipDataCacheTime[gripperIndex] + 1000 < now || fingertipDataCache[gripperIndex] == null) {
fingertipDataCacheTime[gripperIndex] = now;
TwoFgFingertipData data = getFingertipData(gripperIndex);
fingertipDataCache[gripperIndex] = data;
}
return fingertipDataCache[gripperIndex];
}

public double getFingerLength_mm(int gripperIndex) throws TwoFgRpcException {
TwoFgFingerSetup setup = getFingerSetup(gripperIndex);
return setup.fingerLength;
}

public double getFingerHeight_mm(int gripperIndex) throws TwoFgRpcException {
TwoFgFingerSetup setup = getFingerSetup(gripperIndex);
return setup.fingerHeight;
}

public void setFingerLength(double fingerLength_mm, int gripperIndex) throws TwoFgRpcException {
try {
TwoFgRpc rpc = TwoFgRpc.get();
Object res = rpc.twofg_setFingerLength(gripperIndex, fingerLength_mm);
checkObjectNotNegative(res, "set_finger_length");
} catch (NullPointerException npe) {
Log.severe(npe);
throw new TwoFgRpcException("twofg_setFingerMountingPosition", npe);
}
}

public void setFingerHeight(double fingerHeight_mm, int gripperIndex) throws TwoFgRpcException {
try {
TwoFgRpc rpc = TwoFgRpc.get();
Object res = rpc.twofg_setFingerHeight(gripperIndex, fingerHeight_mm);
checkObjectNotNegative(res, "set_finger_height");
} catch (NullPointerException npe) {
Log.severe(npe);
throw new TwoFgRpcException("twofg_setFingerHeight", npe);
}
}

/**
 * Holds this object's lock while CachedData takes its own, so a slow fetch also blocks the other
 * synchronized methods here.
 */
public synchronized TwoFgFingerSetup getCachedTwoFgFingerSetup(int gripperIndex) throws TwoFgRpcException {
return twoFgFingerSetupCache.getCachedData(gripperIndex);
}
/**
 * Returns 50 instead of propagating TwoFgRpcException, so callers get a force value without
 * handling that checked exception.
 */
public Integer getCachedMaxForce(int gripperIndex) {
try {
return twoFgMaxForceCache.getCachedData(gripperIndex);
} catch(TwoFgRpcException rpcException) {
return MINIMAL_MAX_FORCE;
}
}

/**
 * Not cached; getCachedLimits wraps it with the same one second scheme as getFingertipDataCached.
 */
public TwoFgLimits getLimits(int gripperIndex) throws TwoFgRpcException {
TwoFgFingerSetup setup = getFingerSetup(gripperIndex);
return new TwoFgLimits(setup.minExternalWidth, setup.maxExternalWidth,
setup.minInternalWidth, setup.maxInternalWidth);
}

public synchronized TwoFgLimits getCachedLimits(int gripperIndex) throws TwoFgRpcException {
long now = System.currentTimeMillis();
if(limitsCacheTime[gripperIndex] + 1000 < now || limitsCache[gripperIndex] == null) {
limitsCacheTime[gripperIndex] = now;
TwoFgLimits lim = getLimits(gripperIndex);
limitsCache[gripperIndex] = lim;
}
return limitsCache[gripperIndex];
}

/**
 * True when the reported length differs from 8.5 by more than 0.0001; for example, 8.5 gives false
 * and 10.0 gives true.
 */
public Boolean isFingerLengthCustom(int gripperIndex) throws TwoFgRpcException {
TwoFgFingerSetup setup = getFingerSetup(gripperIndex);
return Math.abs(setup.fingerLength-TWOFG_STANDARD_FINGER_LENGTH) > 0.0001 ;
}

}
