/*
 * Keeps two separate lists of package ids: the ones a user picked, saved in the shared
 * configuration so they survive restarts, and the ones registered at runtime, held only in memory.
 * Every change to the picked list reads the stored text, edits a copy, then writes and saves the
 * whole list back.
 */
package com.valrovio.shared.impl.packages.common.data;

import com.valrovio.shared.libraries.config.Configuration;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.general.U;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class PackageManagementData {

	public static final DataElement<String> USER_SELECTED_PACKAGES = new DataElement<>("user_selected_packages", "[]");

	private static void setUserSelectedPackages(String[] arr) {
		Configuration.getInstance().setProperty(USER_SELECTED_PACKAGES.getKey(), Arrays.toString(arr));
		Configuration.getInstance().save();
	}

	public static String[] getUserSelectedPackages() {
		return U.parseStringArray(Configuration.getInstance().getProperty(USER_SELECTED_PACKAGES.getKey()));
	}

	public static void setPackageUserSelected(String packageId, boolean enabled) {
		// Copied into a LinkedList because the list from Arrays.asList is fixed-size and would
		// throw on add or remove.
		List<String> list = new LinkedList<>(Arrays.asList(getUserSelectedPackages()));
		boolean changed;
		if (enabled) {
			changed = list.add(packageId);
		} else {
			changed = list.remove(packageId);
		}
		list.remove(""); // avoid storing an empty element
		setUserSelectedPackages(list.toArray(new String[0]));
	}

	public static boolean isPackageUserSelected(String packageId) {
		return ArrayUtils.contains(getUserSelectedPackages(), packageId);
	}
	
	/**
	 * Lives only as long as the process; being a set, registering the same id twice keeps a single
	 * entry.
	 */
	private static final HashSet<String> REGISTERED_PACKAGES = new HashSet<>();

	public static void registerPackage(String packageId) {
		REGISTERED_PACKAGES.add(packageId);
	}

	/**
	 * Returns a new array on each call, in no defined order.
	 */
	public static String[] getRegisteredPackages() {
		return REGISTERED_PACKAGES.toArray(new String[REGISTERED_PACKAGES.size()]);
	}

	public static boolean isPackageRegistered(String packageId) {
		return ArrayUtils.contains(getRegisteredPackages(), packageId);
	}
}
