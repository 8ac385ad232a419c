package com.valrovio.shared.impl.packages.twofg.gui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs finger setting work on a single background thread
 */

public class TwoFgFingerSettingsWorkExecutor {
	
	 /**
	  * A single thread, so submitted finger setting tasks run one at a time, in the order they
	  * were submitted.
	  */
	 private static ExecutorService executeFingerSettingWork = Executors.newFixedThreadPool(1);
	 
	 public static void execute(Runnable fingerSetting){
		 executeFingerSettingWork.execute(fingerSetting);
	 }
}
