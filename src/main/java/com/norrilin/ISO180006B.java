package com.norrilin;

/**
 * ISO 18000-6B protocol types. Like Gen2's, the nested classes are matched by binary name.
 */
public class ISO180006B {
	/**
	 * data is kept as the same array, so later changes to it change the filter.
	 */
	public static class ISO6BTagFilter extends TagFilter {
		public byte[] data;

		public ISO6BTagFilter(byte[] data)
		{
			this.data = data;
		}
	}

	// Locks the byte at address.
	public static class LockAction extends TagLockAction {
		public int address;

		public LockAction(int address)
		{
			this.address = address;
		}
	}
}
