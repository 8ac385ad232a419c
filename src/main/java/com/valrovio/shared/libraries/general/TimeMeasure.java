/*
 * Measures the seconds elapsed since construction or the last reset, using System.nanoTime;
 * 1,500,000,000 ns reports as 1.5. staticTimer is one shared instance.
 */
package com.valrovio.shared.libraries.general;

public class TimeMeasure {

	private long startTime;   	
	public static TimeMeasure staticTimer = new TimeMeasure();

	public TimeMeasure() {
		reset();
	}

	public void reset() {
		startTime = System.nanoTime();				
	}
	
	public double result() {		
		return (System.nanoTime() - startTime)/1000000000.;		
	}	
}
