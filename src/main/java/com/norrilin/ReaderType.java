package com.norrilin;

/**
 * Holds only the enums below; it has no fields or methods.
 */
public class ReaderType {
	/**
	 * Module and antenna layout. M5E_A7_* / M6E_A7_* sit on an ARM7 board, M5E_NA7_* on a serial
	 * link; MT100/MT200 are R902 modules.
	 */
	public enum ReaderTypeE {
		/**
		 * ReaderCreateTest expects Create to pick this type for a serial board whose link
		 * parameters name M5E.
		 */
		M5E_NA7_ONEANTS,
		M5E_NA7_TWOANTS,
		M5E_NA7_THREEANTS,
		M5E_NA7_FOURANTS,
		M5E_A7_TWOANTS,
		M5E_A7_FOURANTS,
		M6E_A7_FOURANTS,
		MT100_ONEANTS,
		MT200_TWOANTS,
		M45_FOURANTS
	}

	// Keep the order: Reader.Create takes ordinal() + 1 as the antenna count.
	public enum AntTypeE {
		ONE_ANT,
		TWO_ANTS,
		THREE_ANTS,
		FOUR_ANTS
	}
}
