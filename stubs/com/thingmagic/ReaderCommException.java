/* Stand-in for the com.thingmagic module library's ReaderCommException (no registry serves that library). */
package com.thingmagic;

public class ReaderCommException extends ReaderException {
	private static final long serialVersionUID = 1L;

	public ReaderCommException(String message) {
		super(message);
	}
}
