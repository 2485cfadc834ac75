/* Stand-in for the com.thingmagic module library's TagFilter: decides which tags an operation takes. */
package com.thingmagic;

public abstract class TagFilter implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/** epc: the tag's EPC; memory: its banks in Gen2.Bank order. */
	public abstract boolean matches(byte[] epc, byte[][] memory);
}
