/* Stand-in for the com.thingmagic module library's ReaderException (no registry serves that library). */
package com.thingmagic;

public class ReaderException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReaderException(String message) {
		super(message);
	}
}
