/*
 * Part of the stand-in PolyScope (not the real one): the host's side of a
 * daemon. It records the installed resource and, on start, the daemon's
 * executable, and reports RUNNING until stopped; it runs no process.
 */
package standin.polyscope;

import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;

import java.net.URL;

public class HostDaemonContribution implements DaemonContribution {

	private final DaemonService service;
	private URL resource;
	private URL executable;
	private volatile State state = State.STOPPED;

	public HostDaemonContribution(DaemonService service) {
		this.service = service;
	}

	@Override
	public void installResource(URL url) {
		resource = url;
	}

	@Override
	public void start() {
		executable = service.getExecutable();
		state = State.RUNNING;
		System.out.println("Daemon running: " + executable + " (resource " + resource + ")");
	}

	@Override
	public void stop() {
		state = State.STOPPED;
	}

	@Override
	public State getState() {
		return state;
	}
}
