package com.norrilin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notifications arrive on background threads while listeners may be added, so the lists are
 * copy-on-write.
 */
public class EventSourceObject {
	private List<DataEventListener> datalisteners = new CopyOnWriteArrayList<DataEventListener>();
	private List<StatusEventListener> statuslisteners = new CopyOnWriteArrayList<StatusEventListener>();

	/**
	 * Duplicates are allowed: a listener added twice is called twice.
	 */
	public void addDataEventListener(DataEventListener listener)
	{
		datalisteners.add(listener);
	}

	public void addStatusEventListener(StatusEventListener listener)
	{
		statuslisteners.add(listener);
	}

	/**
	 * An exception thrown by one listener stops the ones after it from being called.
	 */
	public void notifies(DataEvent e)
	{
		for (DataEventListener l : datalisteners)
			l.fireCusEvent(e);
	}

	// Status listeners get the event's source, not the event.
	public void notifies_status(DataEvent e)
	{
		for (StatusEventListener l : statuslisteners)
			l.StatusCatch(e.getSource());
	}
}
