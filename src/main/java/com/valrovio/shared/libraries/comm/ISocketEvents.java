/*
 * Exposes subscribable events for connect, disconnect and close, and for each item sent or
 * received, typed by transmitted and received data.
 */
package com.valrovio.shared.libraries.comm;

import com.valrovio.shared.libraries.event.ISubscribable;

/**
 * ISocketEvents
 */
public interface ISocketEvents<TX, RX> {

	public ISubscribable<Object> getConnectEvent();
	public ISubscribable<Object> getDisconnectEvent();
	public ISubscribable<TX> getSentEvent();
	public ISubscribable<RX> getReceivedEvent();
	public ISubscribable<Object> getCloseEvent();
}
