/*
 * Collects the Gen2 option enums with the value classes callers fill in and hand to the reader: a
 * select filter, lock action, password, Q choice and tag operations. Every class only stores its
 * constructor arguments in fields; none checks a range or copies an array.
 */
package com.norrilin;

/**
 * EPC Class 1 Gen 2 protocol types. The nested classes must stay nested: ThingMagicReader
 * matches filters and lock actions by their binary names, e.g. "com.norrilin.Gen2$Gen2TagFilter".
 */
public class Gen2 {
	/**
	 * Declared in Gen2 bank order, so a constant's ordinal equals its standard bank number, from 0
	 * for RESERVED to 3 for USER.
	 */
	public enum MemBankE {
		RESERVED, EPC, TID, USER
	}

	public enum DivideRatioE {
		DR8, DR64_3
	}

	/**
	 * Ordinals 0 to 3 line up with Gen2 sessions S0 to S3.
	 */
	public enum SessionE {
		Session0, Session1, Session2, Session3
	}

	public enum TagEncodingE {
		FM0, M2, M4, M8
	}

	public enum TargetE {
		A, B, AB, BA
	}

	public enum WriteModeE {
		WORD_ONLY, BLOCK_ONLY
	}

	public enum TariE {
		TARI_25US, TARI_12_5US, TARI_6_25US
	}

	/**
	 * Selects tags whose bank holds filterdata at filteraddress; length and address are in bits.
	 * With invert set, the tags that do not match are selected.
	 */
	public static class Gen2TagFilter extends TagFilter {
		/**
		 * In bits, so 16 corresponds to the two bytes of a 2-byte filterdata.
		 */
		private int filterlength;
		private byte[] filterdata;
		private MemBankE bank;
		private int filteraddress;
		private boolean invert;

		public Gen2TagFilter(int filterlength, byte[] filterdata, MemBankE bank, int filteraddress, boolean invert)
		{
			this.filterlength = filterlength;
			// The array is kept by reference, so changing it afterwards changes this filter, and
			// FilterData returns that same array.
			this.filterdata = filterdata;
			this.bank = bank;
			this.filteraddress = filteraddress;
			this.invert = invert;
		}

		// The bank, as a MemBankE.
		public Object GetAttribe()
		{
			return bank;
		}

		public boolean Invert()
		{
			return invert;
		}

		public int Filteraddress()
		{
			return filteraddress;
		}

		public int Filterlength()
		{
			return filterlength;
		}

		public byte[] FilterData()
		{
			return filterdata;
		}
	}

	/**
	 * Holds the lock mask and action bits exactly as given; nothing here checks which bits are
	 * set.
	 */
	public static class Gen2LockAction extends TagLockAction {
		public int mask;
		public int action;

		public Gen2LockAction(int mask, int action)
		{
			this.mask = mask;
			this.action = action;
		}
	}

	/**
	 * A Gen2 access password is 32 bits, so values above 0x7FFFFFFF are held as negative ints.
	 */
	public static class Gen2Password extends Password {
		public int password;

		public Gen2Password(int password)
		{
			this.password = password;
		}
	}

	/**
	 * Base of the two Q choices: DynamicQ carries no value, and StaticQ fixes the starting Q.
	 */
	public static abstract class Q {
	}

	public static class DynamicQ extends Q {
	}

	public static class StaticQ extends Q {
		/**
		 * In Gen2 a round has 2^Q slots, so an initialQ of 4 gives 16 slots.
		 */
		public int initialQ;

		public StaticQ(int initialQ)
		{
			this.initialQ = initialQ;
		}
	}

	/**
	 * In Gen2, BlockPtr and BlockRange count in units of 16 blocks and each Mask word covers one
	 * unit, so a BlockRange of 2 pairs with two Mask words.
	 */
	public static class BlockPermaLock extends TagOp {
		public MemBankE Bank;
		public byte ReadLock;
		public int BlockPtr;
		public byte BlockRange;
		public short[] Mask;

		public BlockPermaLock(MemBankE Bank, byte ReadLock, int BlockPtr, byte BlockRange, short[] Mask)
		{
			this.Bank = Bank;
			this.ReadLock = ReadLock;
			this.BlockPtr = BlockPtr;
			this.BlockRange = BlockRange;
			this.Mask = Mask;
		}
	}

	/**
	 * WordPtr and WordCount count 16-bit words, one per Data element. WordCount is a signed byte,
	 * so it holds at most 127.
	 */
	public static class BlockWrite extends TagOp {
		public MemBankE Bank;
		public int WordPtr;
		public byte WordCount;
		public short[] Data;

		public BlockWrite(MemBankE Bank, int WordPtr, byte WordCount, short[] Data)
		{
			this.Bank = Bank;
			this.WordPtr = WordPtr;
			this.WordCount = WordCount;
			this.Data = Data;
		}
	}

	/**
	 * The 32-bit Gen2 kill password, held in an int like Gen2Password.
	 */
	public static class Kill extends TagOp {
		public int KillPassword;

		public Kill(int KillPassword)
		{
			this.KillPassword = KillPassword;
		}
	}

	/**
	 * Action may be a Gen2LockAction or an ISO180006B.LockAction, since both extend TagLockAction.
	 */
	public static class Lock extends TagOp {
		public int AccessPassword;
		public TagLockAction Action;

		public Lock(int AccessPassword, TagLockAction Action)
		{
			this.AccessPassword = AccessPassword;
			this.Action = Action;
		}
	}

	public static class ReadData extends TagOp {
		public MemBankE Bank;
		public int WordAddress;
		public int Len;

		public ReadData(MemBankE Bank, int WordAddress, int Len)
		{
			this.Bank = Bank;
			this.WordAddress = WordAddress;
			this.Len = Len;
		}
	}

	/**
	 * Each short is one 16-bit word, so three elements at WordAddress 2 span words 2 to 4.
	 */
	public static class WriteData extends TagOp {
		public MemBankE Bank;
		public int WordAddress;
		public short[] Data;

		public WriteData(MemBankE Bank, int WordAddress, short[] Data)
		{
			this.Bank = Bank;
			this.WordAddress = WordAddress;
			this.Data = Data;
		}
	}

	/**
	 * Carries the new EPC as a TagData.
	 */
	public static class WriteTag extends TagOp {
		public TagData Epc;

		public WriteTag(TagData Epc)
		{
			this.Epc = Epc;
		}
	}
}
