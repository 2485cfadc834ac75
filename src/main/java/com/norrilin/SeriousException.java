/*
 * ReaderException subtype whose constructors pass the error, an optional internal code and the
 * text straight up to ReaderException.
 */
package com.norrilin;

public class SeriousException extends ReaderException {
	private static final long serialVersionUID = 1L;

	public SeriousException(ERROR error,String info)
	{
		super(error, info);
	}

	public SeriousException(ERROR error,int incode,String info)
	{
		super(error, incode, info);
	}
}
