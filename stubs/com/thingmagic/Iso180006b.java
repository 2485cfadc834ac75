/* Stand-in for the com.thingmagic module library's ISO 18000-6B types. */
package com.thingmagic;

public class Iso180006b {
	/** A 6B tag's UID, also a filter on it. */
	public static class TagData extends com.thingmagic.TagData {
		private static final long serialVersionUID = 1L;

		public TagData(byte[] uid) {
			super(uid);
		}
	}

	/** Locks one byte of the tag's memory for good. */
	public static class LockAction extends TagLockAction {
		private static final long serialVersionUID = 1L;
		public int address;

		public LockAction(int address) {
			this.address = address;
		}
	}
}
