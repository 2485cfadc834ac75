package com.norrilin;

import com.communication.inf.Communication;
import com.communication.inf.CommunicationException;

/**
 * Finds out which main board and module sit behind a link.
 */
public class HardWareDetector {
	public enum MaindBoard_Type {
		MAINBOARD_SERIAL,
		MAINBOARD_ARM7,
		MAINBOARD_WIFI
	}

	/**
	 * The constant names are compared with the module's reply in GetHwVer, so renaming one breaks
	 * detection of that hardware.
	 */
	public enum Module_Type {
		MODOULE_M5E,
		MODOULE_M5E_C,
		MODOULE_M6E,
		MODOULE_R902_M1S,
		MODOULE_R902_M2S,
		MODOULE_SLR1100,
		MODOULE_SLR1200,
		MODOULE_SLR3000,
		MODOULE_SLR3100,
		MODOULE_SLR3200,
		MODOULE_SLR5100,
		MODOULE_SLR5200,
		MODOULE_SLR5300
	}

	public static class HardwareDetails {
		public MaindBoard_Type board;
		public Module_Type module;
		// The reader type Reader.Create chose from board, module and antenna count.
		public ReaderType.ReaderTypeE logictype;
		// Antennas switched through GPO 1 and 2 in front of one RF port, and how many.
		public boolean isGpioCants;
		public int GpioCants;
	}

	/**
	 * Asks the reader for its board and module names. A name this SDK does not know leaves that
	 * field null, and Reader.Create then refuses the hardware. Errors are converted as
	 * ThingMagicReader does for the module library's errors.
	 */
	public static HardwareDetails GetHwVer(Communication comm) throws ReaderException
	{
		com.thingmagic.Frame f;
		try {
			f = com.thingmagic.Frame.Transact(comm, com.thingmagic.Frame.CMD_HWVER, null, 1000);
		} catch (com.thingmagic.ReaderParseException e) {
			// A reply that cannot be parsed is reported as "need_reset", the same as a malformed
			// body below.
			throw new CommunicationException(ReaderException.ERROR.COMMUNICATION_DATA_EORROR, "need_reset");
		} catch (com.thingmagic.ReaderException e) {
			throw new CommunicationException(ReaderException.ERROR.PORT_OP_EORROR, e.getMessage());
		}
		// The body must hold the board name and then the module name.
		if (!(f.body instanceof String[]) || ((String[]) f.body).length < 2)
			throw new CommunicationException(ReaderException.ERROR.COMMUNICATION_DATA_EORROR, "need_reset");
		String[] names = (String[]) f.body;
		HardwareDetails hd = new HardwareDetails();
		hd.board = Find(MaindBoard_Type.values(), names[0]);
		hd.module = Find(Module_Type.values(), names[1]);
		return hd;
	}

	/**
	 * The match is exact and case-sensitive; null means no constant has that name.
	 */
	private static <E extends Enum<E>> E Find(E[] values, String name)
	{
		for (E v : values)
			if (v.name().equals(name))
				return v;
		return null;
	}
}
