/*
 * A ReaderException for a failed reader operation; the second constructor also hands an int code
 * to the parent.
 */
package com.norrilin;

public class OpFailedException extends ReaderException {
	private static final long serialVersionUID = 1L;

	public OpFailedException(ERROR error,String info)
	{
		super(error, info);
	}

	public OpFailedException(ERROR error,int incode,String info)
	{
		super(error, incode, info);
	}
}
