/*
 * Wraps the EPC bytes that InitTag writes to a tag. The array is kept as given.
 */
package com.norrilin;

public class TagData {
	private byte[] epc;

	public TagData(byte[] epc)
	{
		this.epc = epc;
	}

	public byte[] Epc()
	{
		return epc;
	}
}
