/* Stand-in for the com.thingmagic module library's ReaderFatalException (no registry serves that library). */
package com.thingmagic;

public class ReaderFatalException extends ReaderException {
	private static final long serialVersionUID = 1L;

	public ReaderFatalException(String message) {
		super(message);
	}
}
