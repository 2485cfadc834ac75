/* Stand-in for the com.thingmagic module library's ReaderCodeException: a module status code. */
package com.thingmagic;

public class ReaderCodeException extends ReaderException {
	private static final long serialVersionUID = 1L;
	private final int code;

	public ReaderCodeException(int code) {
		super(String.format("Module status 0x%04X", code));
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
