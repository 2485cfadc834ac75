/* Stand-in for the com.thingmagic module library's ReaderParseException (no registry serves that library). */
package com.thingmagic;

public class ReaderParseException extends ReaderException {
	private static final long serialVersionUID = 1L;

	public ReaderParseException(String message) {
		super(message);
	}
}
