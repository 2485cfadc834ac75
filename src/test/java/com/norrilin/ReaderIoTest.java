/*
 * Drives a created Reader against the rig's device and checks what reaches the app. It covers tag
 * data streamed to listeners, BLE status changes, GPIO pins and GPIO-switched antennas, port power
 * lists and the error-count window. It also covers ARM7 board calls, and how module status codes
 * and broken or missing replies become OpFailedException or CommunicationException. The listener
 * lists are static on Reader, which is why Rig.Close clears them after each test.
 */
package com.norrilin;

import com.communication.inf.CommunicationException;
import com.norrilin.Gen2.MemBankE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Vector;

import static org.junit.Assert.*;

/** Tag events, GPIO, the ARM7 board calls and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class ReaderIoTest {
	Rig rig = new Rig();

	@After
	public void close() {
		rig.Close();
	}

	@Test
	public void tagEventsStreamToDataListeners() throws Exception {
		// Tag returns the placed tag, so its RSSI can be set before reading starts. The first
		// delivered read must carry -42.
		rig.Tag(1, "E20000000001").rssi = -42;
		Reader reader = rig.Create();
		List<TagReadData> seen = new Vector<TagReadData>();
		reader.addDataListener(t -> seen.addAll(java.util.Arrays.asList(t)));
		// a listener that leaves on its first tags does not stop delivery to the others
		reader.addDataListener(new DataListener() {
			@Override
			public void ReadData(TagReadData[] t) {
				reader.removeDataListener(this);
			}
		});
		assertTrue(reader.StartTagEvent());
		// At least two reads must arrive, which shows delivery goes on after the self-removing
		// listener's first call.
		Rig.Await(() -> seen.size() >= 2);
		assertTrue(reader.EndTagEvent());
		assertEquals("E20000000001", seen.get(0).EPCHexstr());
		assertEquals(-42, seen.get(0).Rssi());
		// After EndTagEvent no further reads may arrive: the count is taken, 300 ms pass, and it
		// must be unchanged.
		int count = seen.size();
		Thread.sleep(300);
		assertEquals(count, seen.size());
	}

	@Test
	public void bleStatusReachesStatusListeners() throws Exception {
		Reader reader = rig.Create(4, ReaderType.AntTypeE.FOUR_ANTS);
		List<Object> status = new Vector<Object>();
		reader.addStatusListener(status::add);
		// Dropping the BLE link directly must reach the status listeners as an object whose text
		// ends with the BLE disconnected state.
		rig.comm.DisConnect();
		Rig.Await(() -> !status.isEmpty());
		assertTrue(status.get(0).toString().endsWith(com.miderix.api.cls.BlueTooth4_C.STATE_DISCONNECTED));
	}

	@Test
	public void gpioAndGpioSwitchedAntennas() throws Exception {
		// Device pin arrays are zero-based while GPioPin numbers start at 1, so gpi[1] shows as
		// the second input and GPO 2 sets gpo[1].
		rig.device.gpi[1] = true;
		rig.device.gpioSwitched = true;
		rig.Tag(3, "E20000000003").memory[3][0] = 0x33;
		rig.Connect(2);
		// These link parameters are set before Create, so the reader it builds treats its antennas
		// as switched by GPIO outputs.
		rig.comm.Comm_SetParam(ParamNames.Communication_isGpioCtrant, true);
		rig.comm.Comm_SetParam(ParamNames.Communication_Gpioctrants, 4);
		Reader reader = rig.reader = Reader.Create(ReaderType.AntTypeE.FOUR_ANTS, rig.comm);
		GPioPin[] in = reader.GPIGet();
		assertFalse(in[0].High());
		assertTrue(in[1].High());
		reader.GPOSet(new GPioPin[] { new GPioPin(2, true) });
		assertTrue(rig.device.gpo[1]);
		// Output pin 3 is refused with OpFailedException in this setup.
		assertThrows(OpFailedException.class, () -> reader.GPOSet(new GPioPin[] { new GPioPin(3, true) }));
		// antenna 3 is GPO 1 and 2 high in front of module antenna 1
		reader.paramSet(ParamNames.Reader_Tagop_Antenna, 3);
		assertTrue(rig.device.gpo[0] && rig.device.gpo[1]);
		// The tag on antenna 3 is now reachable. Its user byte 0 holds 0x33 as the high byte, so
		// word 0 reads 0x3300.
		assertEquals(0x3300, reader.ReadTagMemWords(null, MemBankE.USER, 0, 1)[0]);
		reader.paramSet(ParamNames.Reader_Tagop_Antenna, 1);
		// Back on antenna 1 the tag is out of reach, so the same read fails.
		assertThrows(OpFailedException.class, () -> reader.ReadTagMemWords(null, MemBankE.USER, 0, 1));
	}

	@Test
	public void twoGpioSwitchedAntennasShareThePortPower() throws Exception {
		rig.Connect(2);
		rig.comm.Comm_SetParam(ParamNames.Communication_isGpioCtrant, true);
		rig.comm.Comm_SetParam(ParamNames.Communication_Gpioctrants, 2);
		Reader reader = rig.reader = Reader.Create(ReaderType.AntTypeE.TWO_ANTS, rig.comm);
		// Two GPIO-switched antennas sit on one module port, yet the list read back keeps separate
		// entries for antennas 1 and 2, each with write power 1800.
		reader.paramSet(ParamNames.Reader_Radio_PortPowerList, new AntPower[] { new AntPower(1, 2000, 1800), new AntPower(2, 2000, 1800) });
		AntPower[] powers = (AntPower[]) reader.paramGet(ParamNames.Reader_Radio_PortPowerList);
		assertEquals(1, powers[0].antid);
		assertEquals(2, powers[1].antid);
		assertEquals(1800, powers[1].writePower);
	}

	@Test
	public void errorCountTriggersOnlyWithinTheWindowOfTheFirstError() {
		// Moving dts[0] back 61 s puts the first recorded error outside the window, so the
		// following IsTrigger calls stay false.
		Reader.ErrCntJudge judge = new ThingMagicReader().HRLErrJudge;
		judge.AddErr();
		judge.dts[0].add(java.util.Calendar.SECOND, -61);
		assertFalse(judge.IsTrigger());
		judge.AddErr();
		// a third error, but the first was 61 s ago: the count starts again
		assertFalse(judge.IsTrigger());
		// Two more errors, now inside the window of the restarted count, make IsTrigger true.
		judge.AddErr();
		judge.AddErr();
		assertTrue(judge.IsTrigger());
	}

	@Test
	public void arm7BoardCalls() throws Exception {
		rig.device.gpi[0] = true;
		Reader reader = rig.Create();
		// GetIP_arm7b must return the same ip, subnet and gateway that were set. A malformed ip is
		// refused with OpFailedException.
		reader.SetIP_arm7b("127.0.0.2", "255.255.255.0", "127.0.0.1");
		assertArrayEquals(new String[] { "127.0.0.2", "255.255.255.0", "127.0.0.1" }, reader.GetIP_arm7b());
		assertThrows(OpFailedException.class, () -> reader.SetIP_arm7b("not an ip", "255.255.255.0", "127.0.0.1"));
		assertTrue(reader.GpioGet_arm7b()[0].High());
		assertTrue(reader.GpioSet_arm7b(new GPioPin[] { new GPioPin(1, true) }));
		assertTrue(rig.device.gpo[0]);
		// After ResetModule_arm7b the test expects board output 1 low again and read power back at
		// 3000 instead of the 1000 set here.
		reader.paramSet(ParamNames.Reader_Radio_ReadPower, 1000);
		reader.ResetModule_arm7b();
		assertFalse(rig.device.gpo[0]);
		assertEquals(3000, reader.paramGet(ParamNames.Reader_Radio_ReadPower));
	}

	@Test
	public void moduleStatusCodesBecomeOpFailedException() throws Exception {
		Reader reader = rig.Create();
		// With no tag placed, this read gives module status 0x400. It surfaces as OPFAILED_EORROR,
		// with the code in hex and decimal at the start of the message.
		OpFailedException e = assertThrows(OpFailedException.class, () -> reader.ReadTagMemWords(null, MemBankE.EPC, 0, 1));
		assertEquals(ReaderException.ERROR.OPFAILED_EORROR, e.GetERROR());
		assertEquals(0x400, e.GetInternalErrorCode());
		assertTrue(e.GetMessage().startsWith("ErrorCode:400(16) 1024(10) Info:OPFAILED_EORROR"));
		// A read power of 9000 surfaces as COMMUNICATION_DATA_EORROR, not as an OPFAILED status.
		e = assertThrows(OpFailedException.class, () -> reader.paramSet(ParamNames.Reader_Radio_ReadPower, 9000));
		assertEquals(ReaderException.ERROR.COMMUNICATION_DATA_EORROR, e.GetERROR());
	}

	@Test
	public void brokenFrameAndMissingReplyBecomeCommunicationException() throws Exception {
		Reader reader = rig.Create();
		// A garbled reply gives COMMUNICATION_DATA_EORROR with internal code 0 and "need_reset" in
		// the message. A powered-off device then gives PORT_OP_EORROR.
		rig.device.garble = true;
		CommunicationException e = assertThrows(CommunicationException.class, () -> reader.Read(100));
		assertEquals(ReaderException.ERROR.COMMUNICATION_DATA_EORROR, e.GetERROR());
		assertEquals(0, e.GetInternalErrorCode());
		assertTrue(e.GetMessage().contains("need_reset"));
		rig.device.garble = false;
		rig.device.powered = false;
		e = assertThrows(CommunicationException.class, () -> reader.Read(100));
		assertEquals(ReaderException.ERROR.PORT_OP_EORROR, e.GetERROR());
	}
}
