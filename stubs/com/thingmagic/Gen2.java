/*
 * Stand-in for the com.thingmagic module library's Gen2 types (no registry serves that library):
 * the enums, Select, passwords, Q, lock actions and tag operations that the SDK hands to it.
 */
package com.thingmagic;

import java.io.Serializable;

public class Gen2 {
	public enum DivideRatio { DR8, DR64_3 }
	// The ordinal is the bank number sent to the module.
	public enum Bank { RESERVED, EPC, TID, USER }
	public enum Session { S0, S1, S2, S3 }
	public enum TagEncoding { FM0, M2, M4, M8 }
	public enum Target { A, B, AB, BA }
	public enum WriteMode { WORD_ONLY, BLOCK_ONLY }
	public enum Tari { TARI_25US, TARI_12_5US, TARI_6_25US }

	/** Matches tags whose bank holds mask's first bitLength bits at bitPointer; invert turns it round. */
	public static class Select extends TagFilter {
		private static final long serialVersionUID = 1L;
		public boolean invert;
		public Bank bank;
		public int bitPointer;
		public int bitLength;
		public byte[] mask;

		public Select(boolean invert, Bank bank, int bitPointer, int bitLength, byte[] mask) {
			this.invert = invert;
			this.bank = bank;
			this.bitPointer = bitPointer;
			this.bitLength = bitLength;
			this.mask = mask;
		}

		@Override
		public boolean matches(byte[] epc, byte[][] memory) {
			byte[] m = memory[bank.ordinal()];
			boolean same = bitPointer + bitLength <= m.length * 8;
			for (int i = 0; same && i < bitLength; i++) {
				int a = bitPointer + i;
				same = ((m[a / 8] >> (7 - a % 8)) & 1) == ((mask[i / 8] >> (7 - i % 8)) & 1);
			}
			return same != invert;
		}
	}

	public static class TagData extends com.thingmagic.TagData {
		private static final long serialVersionUID = 1L;

		public TagData(byte[] epc) {
			super(epc);
		}
	}

	public static class Password implements Serializable {
		private static final long serialVersionUID = 1L;
		public int password;

		public Password(int password) {
			this.password = password;
		}
	}

	public abstract static class Q implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class DynamicQ extends Q {
		private static final long serialVersionUID = 1L;
	}

	public static class StaticQ extends Q {
		private static final long serialVersionUID = 1L;
		public int initialQ;

		public StaticQ(int initialQ) {
			this.initialQ = initialQ;
		}
	}

	/**
	 * Ten bits each, two per field: kill password (9, 8), access password (7, 6), EPC (5, 4),
	 * TID (3, 2), user (1, 0); the higher bit of a pair locks writes, the lower makes it permanent.
	 */
	public static class LockAction extends TagLockAction {
		private static final long serialVersionUID = 1L;
		public int mask;
		public int action;

		public LockAction(int mask, int action) {
			this.mask = mask;
			this.action = action;
		}
	}

	public static class BlockPermaLock extends TagOp {
		private static final long serialVersionUID = 1L;
		public Bank bank;
		public byte readLock;
		public int blockPtr;
		public byte blockRange;
		public short[] mask;

		public BlockPermaLock(Bank bank, byte readLock, int blockPtr, byte blockRange, short[] mask) {
			this.bank = bank;
			this.readLock = readLock;
			this.blockPtr = blockPtr;
			this.blockRange = blockRange;
			this.mask = mask;
		}
	}

	public static class BlockWrite extends TagOp {
		private static final long serialVersionUID = 1L;
		public Bank bank;
		public int wordPtr;
		public byte wordCount;
		public short[] data;

		public BlockWrite(Bank bank, int wordPtr, byte wordCount, short[] data) {
			this.bank = bank;
			this.wordPtr = wordPtr;
			this.wordCount = wordCount;
			this.data = data;
		}
	}

	public static class Kill extends TagOp {
		private static final long serialVersionUID = 1L;
		public int killPassword;

		public Kill(int killPassword) {
			this.killPassword = killPassword;
		}
	}

	public static class Lock extends TagOp {
		private static final long serialVersionUID = 1L;
		public int accessPassword;
		public LockAction action;

		public Lock(int accessPassword, LockAction action) {
			this.accessPassword = accessPassword;
			this.action = action;
		}
	}

	public static class ReadData extends TagOp {
		private static final long serialVersionUID = 1L;
		public Bank bank;
		public int wordAddress;
		public byte len;

		public ReadData(Bank bank, int wordAddress, byte len) {
			this.bank = bank;
			this.wordAddress = wordAddress;
			this.len = len;
		}
	}

	public static class WriteData extends TagOp {
		private static final long serialVersionUID = 1L;
		public Bank bank;
		public int wordAddress;
		public short[] data;

		public WriteData(Bank bank, int wordAddress, short[] data) {
			this.bank = bank;
			this.wordAddress = wordAddress;
			this.data = data;
		}
	}

	public static class WriteTag extends TagOp {
		private static final long serialVersionUID = 1L;
		public TagData epc;

		public WriteTag(TagData epc) {
			this.epc = epc;
		}
	}
}
