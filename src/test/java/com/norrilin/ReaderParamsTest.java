/*
 * Sets and reads parameters through paramSet and paramGet, and checks that they reach the rig's
 * device and come back. It also checks how the read plan shapes what Read returns, embedded tag
 * operations during a read, device-side range refusals, and refusals raised from the parameter
 * table before the device is asked. create() raises the device's powerMax to 3150 and then builds
 * the reader, so every test starts from that limit.
 */
package com.norrilin;

import com.norrilin.Gen2.Gen2TagFilter;
import com.norrilin.Gen2.MemBankE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReaderParamsTest {
	Rig rig = new Rig();
	Reader reader;

	@Before
	public void create() throws Exception {
		// Set before the reader exists. 3150 is what PowerMax reads back and what caps read power
		// in the refusal test.
		rig.device.powerMax = 3150;
		reader = rig.Create();
	}

	@After
	public void close() {
		rig.Close();
	}

	@Test
	public void parametersReachTheDeviceAndComeBack() throws Exception {
		reader.paramSet(ParamNames.Reader_Radio_ReadPower, 2500);
		assertEquals(2500, reader.paramGet(ParamNames.Reader_Radio_ReadPower));
		reader.paramSet(ParamNames.Reader_Region_Id, Region.RegionE.Europe);
		assertEquals(Region.RegionE.Europe, reader.paramGet(ParamNames.Reader_Region_Id));
		// Switching the region to Europe changes the hop table, whose first entry must be 865700.
		assertEquals(865700, ((int[]) reader.paramGet(ParamNames.Reader_Region_HopTable))[0]);
		reader.paramSet(ParamNames.Reader_Gen2_Session, Gen2.SessionE.Session2);
		assertEquals(Gen2.SessionE.Session2, reader.paramGet(ParamNames.Reader_Gen2_Session));
		reader.paramSet(ParamNames.Reader_Gen2_Q, new Gen2.StaticQ(4));
		// The Q setting comes back as a StaticQ whose initialQ is still 4.
		assertEquals(4, ((Gen2.StaticQ) reader.paramGet(ParamNames.Reader_Gen2_Q)).initialQ);
		assertEquals(3150, reader.paramGet(ParamNames.Reader_Radio_PowerMax));
		// The default rig has four ports, giving port list 1 to 4.
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, (int[]) reader.paramGet(ParamNames.Reader_Antenna_PortList));
	}

	@Test
	public void readPlanDecidesWhatReadSees() throws Exception {
		rig.Tag(1, "E20000000001");
		rig.Tag(2, "E20000000002");
		rig.Tag(3, "E20000000003");
		rig.device.Place(standin.ReaderDevice.Tag.Iso6B(3, Functional.hexstr_Bytes("E004000000000006"), 8));
		SimpleReadPlan plan = new SimpleReadPlan(new int[] { 1, 2 }, TagProtocol.TagProtocolE.Gen2);
		reader.paramSet(ParamNames.Reader_Read_Plan, plan);
		// paramGet returns the same plan object that was set.
		assertSame(plan, reader.paramGet(ParamNames.Reader_Read_Plan));
		// The plan names only antennas 1 and 2, so the Gen2 tag on antenna 3 and the ISO 6B tag
		// are left out, with the antenna 1 tag first.
		TagReadData[] tags = reader.Read(200);
		assertEquals(2, tags.length);
		assertEquals("E20000000001", tags[0].EPCHexstr());
		assertEquals(1, tags[0].Antenna());
		assertEquals(2, tags[1].Antenna());
		// EPC bank bits 32 on are the EPC: the filter takes the tag whose EPC ends in 02, invert the others.
		Gen2TagFilter only2 = new Gen2TagFilter(48, Functional.hexstr_Bytes("E20000000002"), MemBankE.EPC, 32, false);
		// Across all three antennas only the tag whose EPC ends in 02 passes the filter.
		reader.paramSet(ParamNames.Reader_Read_Plan, new SimpleReadPlan(new int[] { 1, 2, 3 }, TagProtocol.TagProtocolE.Gen2, only2, 1));
		tags = reader.Read(200);
		assertEquals(1, tags.length);
		assertEquals("E20000000002", tags[0].EPCHexstr());
		Gen2TagFilter not2 = new Gen2TagFilter(48, Functional.hexstr_Bytes("E20000000002"), MemBankE.EPC, 32, true);
		// The inverted filter keeps tags 01 and 03, and the ISO 6B sub-plan on antenna 3 adds one
		// more: 2 + 1 = 3 reads.
		reader.paramSet(ParamNames.Reader_Read_Plan, new MultiReadPlan(new SimpleReadPlan[] {
				new SimpleReadPlan(new int[] { 1, 2, 3 }, TagProtocol.TagProtocolE.Gen2, not2, 1),
				new SimpleReadPlan(new int[] { 3 }, TagProtocol.TagProtocolE.ISO18000_6B) }));
		assertEquals(3, reader.Read(200).length);
	}

	@Test
	public void embeddedReadDataBringsEachTagsMemory() throws Exception {
		rig.Tag(1, "E20000000001").memory[3][1] = 0x5A;
		reader.paramSet(ParamNames.Reader_Read_Plan, new SimpleReadPlan(new int[] { 1 }, TagProtocol.TagProtocolE.Gen2, null,
				new Gen2.ReadData(MemBankE.USER, 0, 2), 1));
		// User byte 1 holds 0x5A, so two words from word 0 come back as the four bytes 00 5A 00
		// 00.
		assertEquals("005A0000", Functional.bytes_Hexstr(reader.Read(200)[0].Data()));
	}

	@Test
	public void embeddedLockAndKillActOnEachTagRead() throws Exception {
		standin.ReaderDevice.Tag tag = rig.Tag(1, "E20000000001");
		tag.SetPasswords(0x12345678, 0);
		reader.paramSet(ParamNames.Reader_Read_Plan, new SimpleReadPlan(new int[] { 1 }, TagProtocol.TagProtocolE.Gen2, null,
				new Gen2.Lock(0, new Gen2.Gen2LockAction(0x003, 0x002)), 1));
		assertEquals(1, reader.Read(200).length);
		assertEquals(0x002, tag.lockBits);
		reader.paramSet(ParamNames.Reader_Read_Plan, new SimpleReadPlan(new int[] { 1 }, TagProtocol.TagProtocolE.Gen2, null,
				new Gen2.Kill(0x12345678), 1));
		reader.Read(200);
		assertTrue(tag.killed);
	}

	@Test
	public void deviceRefusesOutOfRangeValues() throws Exception {
		reader.paramSet(ParamNames.Reader_Radio_ReadPower, 2500);
		// 3200 exceeds powerMax 3150, so the device refuses with 0x103. Write power 100, antenna 5
		// on a four-port reader, and a plan naming antenna 5 are refused as well.
		OpFailedException e = assertThrows(OpFailedException.class, () -> reader.paramSet(ParamNames.Reader_Radio_ReadPower, 3200));
		assertEquals(0x103, e.GetInternalErrorCode());
		e = assertThrows(OpFailedException.class, () -> reader.paramSet(ParamNames.Reader_Radio_WritePower, 100));
		assertEquals(0x106, e.GetInternalErrorCode());
		e = assertThrows(OpFailedException.class, () -> reader.paramSet(ParamNames.Reader_Tagop_Antenna, 5));
		assertEquals(0x105, e.GetInternalErrorCode());
		assertThrows(OpFailedException.class, () -> reader.paramSet(ParamNames.Reader_Read_Plan,
				new SimpleReadPlan(new int[] { 1, 5 }, TagProtocol.TagProtocolE.Gen2)));
		// The refused sets leave the earlier read power of 2500 in place.
		assertEquals(2500, reader.paramGet(ParamNames.Reader_Radio_ReadPower));
	}

	@Test
	public void tableRefusesBeforeTheDeviceIsAsked() throws Exception {
		// Switched off, the device would answer nothing: these fail on the table alone.
		rig.device.powered = false;
		assertTrue(assertThrows(ReaderException.class, () -> reader.paramSet("/reader/none", 1)).getMessage().contains("No parameter"));
		assertTrue(assertThrows(ReaderException.class, () -> reader.paramGet("/reader/none")).getMessage().contains("No parameter"));
		assertTrue(assertThrows(ReaderException.class, () -> reader.paramSet(ParamNames.Reader_Radio_PowerMax, 1)).getMessage()
				.contains("read-only"));
		assertTrue(assertThrows(ReaderException.class, () -> reader.paramSet(ParamNames.Reader_Radio_ReadPower, "high")).getMessage()
				.contains("Wrong type"));
		// The name is matched regardless of case, and with the device off the value can only come
		// from the reader side.
		assertEquals(Gen2.WriteModeE.WORD_ONLY, reader.paramGet(ParamNames.Reader_Gen2_WriteMode.toUpperCase()));
	}
}
