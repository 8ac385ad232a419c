/*
 * Installs and starts a daemon shipped as a resource. init keeps the contribution, installs the
 * folder given by the subclass path, and starts the daemon only if that install step built a valid
 * URL. The executable URL is the prefix, then the path, then the file name joined with no
 * separator, so the path must end with one.
 */
package com.valrovio.shared.libraries.services;

import com.valrovio.shared.libraries.general.Common;
import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class UsefulDaemonSerivce implements DaemonService{
	
	DaemonContribution cont;
	/**
	 * The prefix that turns the subclass path into a file URL for both installing and finding the
	 * executable.
	 */
	final String file = "file:";
	
	protected abstract String getPathWithoutFileName() ;
	protected abstract String getFileName() ;
	
	@Override
	public void init(DaemonContribution cont) { 
		this.cont = cont;
		if(install()) {
			start();
		}
	}
	
	@Override
	public URL getExecutable() {
		try {
			return new URL(file + getPathWithoutFileName() + getFileName());
		} catch (MalformedURLException e) {
			Common.log("Daemon URL error",e);
			// A malformed combined string is logged, and null is returned instead of an exception.
			return null;
		}
	}
	
	private boolean install() {
		try {
			cont.installResource(new URL(file + getPathWithoutFileName()));
			return true;
		} catch (MalformedURLException e) {
			Common.log("Error while installing Daemon",e);
			return false;
		}
	}
	
	private void start() {
		// Start is skipped when the daemon already reports RUNNING, so a repeated init does not
		// start it twice.
		if(cont.getState() != DaemonContribution.State.RUNNING) {
			cont.start();
			Common.log("Daemon started");
		}
		else {Common.log("Daemon already running");}
	}
	
	public void stop() {
		// cont is set only by init, so calling stop before init returns without doing anything.
		if(cont == null) {return;}
		cont.stop();
		Common.log("Daemon stopped");
	}

}
