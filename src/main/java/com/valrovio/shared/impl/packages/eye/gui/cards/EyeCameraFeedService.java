package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

// this is used by more than one client so it needs to be a service

public class EyeCameraFeedService {
	/**
	 * One lazily created instance is shared by all cards. checkService takes no lock, so the first
	 * call should come from a single thread.
	 */
	Thread cameraFeedThread;
	/**
	 * Volatile so that the fetch thread sees the write from stopFeed and leaves its loop.
	 */
	volatile boolean feedActive = false;
	private int feedHeight = 0;

	Set<IFeedClient> clients = Collections
			.synchronizedSet(new HashSet<IFeedClient>());
	private static EyeCameraFeedService service;

	private EyeCameraFeedService() {
	}

	private static void checkService() {
		if (service == null) {
			service = new EyeCameraFeedService();
		}
	}

	public static void setFeedHeight(int height) {
		checkService();
		// feedHeight is read for every request, so a change applies from the next frame.
		service.feedHeight = height;
	}

	public static void registerClient(IFeedClient client) {
		checkService();

		synchronized (service.clients) {
			service.clients.add(client);

			// start the feed if first client and still inactive
			// OTHERWISE THE FEED WILL NOT BE SET ON THE CARD !
			if ((service.clients.size() == 1) || (!service.feedActive)) {
				service.startFeed();
			}
		} // synchronized
	}

	public static void removeAllClients() {
		checkService();
		// stop the feed first, as there won't be any clients to
		// signal to anymore, no need to send unneeded imageUpdate()
		// calls, which is the case otherwise.
		service.stopFeed();

		synchronized (service.clients) {
			service.clients.clear();
		}
	}

	public static void removeAllClientsWithoutStop() {
		checkService();
		// same as above but skip stopFeed()
		// use this one when the camera is needed in a custom node!
		// that will run in parallel with the normal camera node!
		synchronized (service.clients) {
			service.clients.clear();
		}
	}

	private void feedUpdate(Image feed) {
		// send the new image back to all clients
		synchronized (clients) {
			// Callbacks run on the fetch thread while the client set is locked. Registration and
			// removal wait on this lock, so imageUpdate should return quickly.
			for (IFeedClient client : clients) {
				client.imageUpdate(feed);
			}
		}
	}

	private void startFeed() {
		if (!feedActive) {
			ToolChecker tc = ToolChecker.getLatest();
			String computeBoxIp;
			if (tc != null && tc.cb()) {
				computeBoxIp = tc.getConnection().getAddress();
			} else {
				computeBoxIp = null;
				Common.log("No IP... ");
			}

			// Without a compute box address no thread starts, and clients get one null frame to
			// show their placeholder. feedActive stays false, so the next registration tries
			// again.
			if (computeBoxIp == null) {
				feedUpdate(null);
				return;
			}

			Common.log("Starting feed on " + computeBoxIp);

			feedActive = true;

			// start the thread fetching images from the eyebox
			cameraFeedThread = new Thread(new Runnable() {
				@Override
				public void run() {
					URLConnection con = null;
					InputStream in = null;

					// Each pass makes one single-frame request with 3 s connect and read timeouts,
					// then waits 20 ms.
					while (!Thread.interrupted() && feedActive) {
						try {
							Image image = null;
							URL url = new URL("http://" + computeBoxIp + ":4444/?multipart=0"+ "&h=" + String.valueOf(feedHeight));
							con = url.openConnection();
							con.setConnectTimeout(3000);
							con.setReadTimeout(3000);
							in = con.getInputStream();
							// ImageIO.read returns null for data it cannot decode, and clients
							// receive that like a missing frame.
							image = ImageIO.read(in);
							feedUpdate(image);
							Thread.sleep(20);
						} catch (IOException e) {
							if (e.getMessage() != "java.net.SocketTimeoutException: connect timed out") {
								feedUpdate(null);
							} else {
								System.err.println("ImageFeed [stopped]: " + e);
								feedActive = false;
							}
						} catch (InterruptedException e) {
							System.err.println("ImageFeed [stopped]: " + e);
							feedActive = false;
						} finally {
							// The stream is closed on every pass so that connections do not
							// accumulate.
							if (in != null) {
								try {
									in.close();
								} catch (IOException ex) {
								}
								in = null;
							}
						}
					}

					// signal that the feed has stopped
					try {
						// The final null frame tells every client that the feed has ended.
						feedUpdate(null);
					} catch (NullPointerException e) {
						System.err.println("ImageFeed [stopped]: " + e);
					}
				}
			});
			cameraFeedThread.start();
		}
	}

	private void stopFeed() {
		// When no feed is running this does nothing, so repeated calls have no effect.
		if (feedActive) {
			Common.log("Stopping feed");
			feedActive = false;
			try {
				cameraFeedThread.interrupt();
				// join waits for the final null frame, so removeAllClients clears clients only
				// afterwards.
				cameraFeedThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				System.err.println("ImageFeed [stopped]: " + e);
			}
		}
	}
}
