/* Stand-in for the com.thingmagic module library's TagData: a tag's EPC, also a filter on it. */
package com.thingmagic;

import java.util.Arrays;

public class TagData extends TagFilter {
	private static final long serialVersionUID = 1L;
	byte[] epc;

	public TagData(byte[] epc) {
		this.epc = epc.clone();
	}

	public byte[] epcBytes() {
		return epc.clone();
	}

	@Override
	public boolean matches(byte[] epc, byte[][] memory) {
		return Arrays.equals(this.epc, epc);
	}
}
