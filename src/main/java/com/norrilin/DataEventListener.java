/*
 * Receives each DataEvent that EventSourceObject.notifies hands to its data listeners.
 */
package com.norrilin;

public interface DataEventListener {
	public void fireCusEvent(DataEvent e);
}
