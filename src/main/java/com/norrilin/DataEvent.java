package com.norrilin;

import java.util.EventObject;

/**
 * The payload is the source: TagReadData[] for tags, a String for a status.
 */
public class DataEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * EventObject refuses a null source, so a null payload throws IllegalArgumentException.
	 */
	public DataEvent(Object source)
	{
		super(source);
	}
}
