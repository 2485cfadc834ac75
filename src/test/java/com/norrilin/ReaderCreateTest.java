/*
 * Checks how Reader.Create chooses the board, module, logical reader type and reader class from a
 * connected Comm_Bluetooth. One path takes board and module from parameters set on the link; the
 * other asks the device. Refused combinations, an unknown module and a silent device each raise
 * their own exception type and error. The rig field is assigned inside each test, because here the
 * Rig constructor needs the board, the module and the port count.
 */
package com.norrilin;

import com.communication.inf.CommunicationException;
import com.miderix.api.cls.Comm_Bluetooth;
import com.norrilin.HardWareDetector.MaindBoard_Type;
import com.norrilin.HardWareDetector.Module_Type;
import com.norrilin.ReaderType.AntTypeE;
import com.norrilin.ReaderType.ReaderTypeE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReaderCreateTest {
	Rig rig;

	@After
	public void close() {
		rig.Close();
	}

	@Test
	public void serialPathTakesTheModuleFromTheLinkParameters() throws Exception {
		rig = new Rig("MAINBOARD_ARM7", "MODOULE_M6E", 4);
		rig.Connect(2);
		// With Communication_mode 1 and Communication_module set, Create uses the link parameters.
		// The device reports an ARM7 board with an M6E module, yet the result is a serial board
		// with the M5E type.
		rig.comm.Comm_SetParam(ParamNames.Communication_mode, 1);
		rig.comm.Comm_SetParam(ParamNames.Communication_module, Module_Type.MODOULE_M5E);
		rig.reader = Reader.Create(AntTypeE.ONE_ANT, rig.comm);
		assertEquals(MaindBoard_Type.MAINBOARD_SERIAL, rig.reader.HardWare().board);
		assertEquals(ReaderTypeE.M5E_NA7_TWOANTS, rig.reader.HardWare().logictype);
		assertEquals("1.0.0", rig.reader.paramGet(ParamNames.Reader_Version_Software));
	}

	@Test
	public void detectedPathAsksTheReaderForBoardAndModule() throws Exception {
		rig = new Rig("MAINBOARD_ARM7", "MODOULE_M6E", 4);
		// Without those parameters Create asks the device. An ARM7 board, an M6E module and four
		// antennas give M6E_A7_FOURANTS.
		Reader reader = rig.Create(4, AntTypeE.FOUR_ANTS);
		assertTrue(reader instanceof ThingMagicReader);
		assertEquals(MaindBoard_Type.MAINBOARD_ARM7, reader.HardWare().board);
		assertEquals(Module_Type.MODOULE_M6E, reader.HardWare().module);
		assertEquals(ReaderTypeE.M6E_A7_FOURANTS, reader.HardWare().logictype);
	}

	@Test
	public void r902OneAntennaModuleGetsAnR902Reader() throws Exception {
		rig = new Rig("MAINBOARD_SERIAL", "MODOULE_R902_M1S", 1);
		// An R902 module with one antenna yields an R902Reader of type MT100_ONEANTS.
		assertTrue(rig.Create(2, AntTypeE.ONE_ANT) instanceof R902Reader);
		assertEquals(ReaderTypeE.MT100_ONEANTS, rig.reader.HardWare().logictype);
	}

	@Test
	public void refusedCombinations() throws Exception {
		rig = new Rig("MAINBOARD_SERIAL", "MODOULE_M5E_C", 1);
		rig.Connect(2);
		// M5E_C on a serial board with two antennas is refused as PARAMS_EORROR. An unrecognized
		// module name gives UNDEFINE_EORROR, and the message says the module is missing.
		OpFailedException e = assertThrows(OpFailedException.class, () -> Reader.Create(AntTypeE.TWO_ANTS, rig.comm));
		assertEquals(ReaderException.ERROR.PARAMS_EORROR, e.GetERROR());
		rig.device.module = "MODOULE_X9";
		e = assertThrows(OpFailedException.class, () -> Reader.Create(AntTypeE.ONE_ANT, rig.comm));
		assertEquals(ReaderException.ERROR.UNDEFINE_EORROR, e.GetERROR());
		assertTrue(e.GetMessage().contains("NO the module"));
	}

	@Test
	public void silentReaderFailsDetection() throws Exception {
		rig = new Rig();
		rig.Connect(2);
		// With the device powered off after connecting, detection gets no reply, and this is
		// reported as a CommunicationException with PORT_OP_EORROR.
		rig.device.powered = false;
		CommunicationException e = assertThrows(CommunicationException.class, () -> Reader.Create(AntTypeE.ONE_ANT, rig.comm));
		assertEquals(ReaderException.ERROR.PORT_OP_EORROR, e.GetERROR());
	}

	@Test
	public void disConnectClosesTheLink() throws Exception {
		rig = new Rig();
		Reader reader = rig.Create();
		// DisConnect on the reader also closes the Bluetooth link, so a later Read fails with
		// CommunicationException.
		reader.DisConnect();
		Rig.Await(() -> rig.comm.ConnectState() == Comm_Bluetooth.DISCONNECTED);
		assertThrows(CommunicationException.class, () -> reader.Read(100));
	}
}
