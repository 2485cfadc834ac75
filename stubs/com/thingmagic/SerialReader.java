/* Stand-in for the com.thingmagic module library's SerialReader, with the ARM7 board's calls. */
package com.thingmagic;

import com.communication.inf.Communication;
import com.norrilin.GPioPin;
import com.norrilin.ReaderType.ReaderTypeE;

public class SerialReader extends Reader {
	SerialReader(Communication comm, ReaderTypeE type) {
		super(comm, type);
	}

	/** ip, subnet and gateway. */
	public String[] GetIP() throws ReaderException {
		return (String[]) Call(Frame.CMD_IP_GET, null);
	}

	public void SetIP(String ip, String subnet, String gateway) throws ReaderException {
		Call(Frame.CMD_IP_SET, new String[] { ip, subnet, gateway });
	}

	public GPioPin[] IOGET_Arm() throws ReaderException {
		return (GPioPin[]) Call(Frame.CMD_IO_GET_ARM, null);
	}

	public boolean IOSET_Arm(GPioPin[] pins) throws ReaderException {
		Call(Frame.CMD_IO_SET_ARM, pins);
		return true;
	}

	public void ResetModule_arm7b() throws ReaderException {
		Call(Frame.CMD_RESET, null);
	}
}
