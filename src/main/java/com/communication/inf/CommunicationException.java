/*
 * A ReaderException subtype for link failures; it only hands the error and info text to the parent
 * constructor.
 */
package com.communication.inf;

import com.norrilin.ReaderException;

public class CommunicationException extends ReaderException {
	private static final long serialVersionUID = 1L;

	public CommunicationException(ERROR error,String info)
	{
		super(error, info);
	}
}
