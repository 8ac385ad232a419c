/*
 * Fetches one gripper's value; CachedData calls it on an empty or expired slot.
 */
package com.valrovio.shared.impl.packages.twofg.data;

public interface DataProvider<Data> {
Data fetch(int gripperIndex) throws TwoFgRpcException;
}
