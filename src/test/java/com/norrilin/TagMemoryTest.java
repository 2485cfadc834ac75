/*
 * Exercises tag memory operations on two Gen2 tags on antenna 1, plus one ISO 18000-6B tag. It
 * covers word and byte reads and writes, InitTag, locking under the access password, a 6B byte
 * lock, kill with the kill password, and custom EAS commands. Operations target the tag chosen by
 * second_; with a null filter they reached the first tag. Results are checked against the device's
 * memory arrays, with index 3 holding the user bank. Each test gets both tags placed and a reader
 * created in create().
 */
package com.norrilin;

import com.norrilin.Gen2.Gen2TagFilter;
import com.norrilin.Gen2.MemBankE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReaderDevice;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TagMemoryTest {
	Rig rig = new Rig();
	Reader reader;
	ReaderDevice.Tag first, second;
	/**
	 * Matches the 48-bit value E20000000002 starting at EPC bank bit 32, so it picks the second
	 * tag.
	 */
	Gen2TagFilter second_ = new Gen2TagFilter(48, Functional.hexstr_Bytes("E20000000002"), MemBankE.EPC, 32, false);

	@Before
	public void create() throws Exception {
		first = rig.Tag(1, "E20000000001");
		second = rig.Tag(1, "E20000000002");
		reader = rig.Create();
	}

	@After
	public void close() {
		rig.Close();
	}

	@Test
	public void wordsAndBytesGoToTheFilteredTag() throws Exception {
		// Two words written from word 1 leave word 0 at 0, so three words read back as 0, 0x1234,
		// 0xABCD. The first tag's user byte 2 stays 0.
		reader.WriteTagMemWords(second_, MemBankE.USER, 1, new short[] { 0x1234, (short) 0xABCD });
		assertArrayEquals(new short[] { 0, 0x1234, (short) 0xABCD }, reader.ReadTagMemWords(second_, MemBankE.USER, 0, 3));
		assertEquals(0, first.memory[3][2]);
		// With a null filter, the byte at offset 7 lands in the first tag.
		reader.WriteTagMemBytes(null, MemBankE.USER, 7, new byte[] { 0x77 });
		assertEquals(0x77, first.memory[3][7]);
		// Rig.Tag gives both tags E2801105 as their TID, so four TID bytes return it.
		assertEquals("E2801105", Functional.bytes_Hexstr(reader.ReadTagMemBytes(second_, MemBankE.TID, 0, 4)));
	}

	@Test
	public void memoryRefusals() throws Exception {
		// Two words from word 7 span bytes 14 to 17, and the module refuses the read with 0x423,
		// surfaced as OPFAILED_EORROR.
		OpFailedException e = assertThrows(OpFailedException.class, () -> reader.ReadTagMemWords(null, MemBankE.USER, 7, 2));
		assertEquals(0x423, e.GetInternalErrorCode());
		assertEquals(ReaderException.ERROR.OPFAILED_EORROR, e.GetERROR());
		// A filter that matches no tag makes the write fail with 0x400.
		Gen2TagFilter none = new Gen2TagFilter(48, Functional.hexstr_Bytes("E20000000009"), MemBankE.EPC, 32, false);
		e = assertThrows(OpFailedException.class, () -> reader.WriteTagMemWords(none, MemBankE.USER, 0, new short[] { 1 }));
		assertEquals(0x400, e.GetInternalErrorCode());
		// Both tags sit on antenna 1, so with the tag-op antenna at 2 there is nothing to read.
		reader.paramSet(ParamNames.Reader_Tagop_Antenna, 2);
		assertThrows(OpFailedException.class, () -> reader.ReadTagMemWords(null, MemBankE.USER, 0, 1));
	}

	@Test
	public void initTagWritesANewEpc() throws Exception {
		// InitTag replaces the second tag's EPC, and a later read returns the new EPC as its
		// second result.
		reader.InitTag(second_, new TagData(Functional.hexstr_Bytes("300833B2DDD9014000000001")));
		assertEquals("300833B2DDD9014000000001", Functional.bytes_Hexstr(second.Epc()));
		reader.paramSet(ParamNames.Reader_Read_Plan, new SimpleReadPlan(new int[] { 1 }, TagProtocol.TagProtocolE.Gen2));
		assertEquals("300833B2DDD9014000000001", reader.Read(100)[1].EPCHexstr());
	}

	@Test
	public void lockedBankNeedsTheAccessPassword() throws Exception {
		second.SetPasswords(0, 0x11112222);
		// LockTag needs the tag's access password, 0x11112222, set as a reader parameter first.
		reader.paramSet(ParamNames.Reader_Gen2_AccessPassword, new Gen2.Gen2Password(0x11112222));
		// user bank: write-locked, not for good
		reader.LockTag(second_, new Gen2.Gen2LockAction(0x003, 0x002));
		// With password 0, the locked bank refuses writes with 0x424, and the lock cannot be
		// lifted either.
		reader.paramSet(ParamNames.Reader_Gen2_AccessPassword, new Gen2.Gen2Password(0));
		OpFailedException e = assertThrows(OpFailedException.class,
				() -> reader.WriteTagMemWords(second_, MemBankE.USER, 0, new short[] { 7 }));
		assertEquals(0x424, e.GetInternalErrorCode());
		assertThrows(OpFailedException.class, () -> reader.LockTag(second_, new Gen2.Gen2LockAction(0x003, 0x000)));
		reader.paramSet(ParamNames.Reader_Gen2_AccessPassword, new Gen2.Gen2Password(0x11112222));
		// With the password back, word 0 value 7 lands in user byte 1 as the low byte.
		reader.WriteTagMemWords(second_, MemBankE.USER, 0, new short[] { 7 });
		assertEquals(7, second.memory[3][1]);
		// for good: no password opens it again
		reader.LockTag(second_, new Gen2.Gen2LockAction(0x003, 0x003));
		assertThrows(OpFailedException.class, () -> reader.WriteTagMemWords(second_, MemBankE.USER, 0, new short[] { 8 }));
		assertThrows(OpFailedException.class, () -> reader.LockTag(second_, new Gen2.Gen2LockAction(0x003, 0x000)));
	}

	@Test
	public void iso6BByteLock() throws Exception {
		ReaderDevice.Tag b = rig.device.Place(ReaderDevice.Tag.Iso6B(1, Functional.hexstr_Bytes("E004000000000006"), 8));
		// 6B operations need the tag-op protocol switched first. The UID filter then picks the 6B
		// tag.
		reader.paramSet(ParamNames.Reader_Tagop_Protocol, TagProtocol.TagProtocolE.ISO18000_6B);
		ISO180006B.ISO6BTagFilter uid = new ISO180006B.ISO6BTagFilter(Functional.hexstr_Bytes("E004000000000006"));
		reader.WriteTagMemBytes(uid, MemBankE.USER, 2, new byte[] { 9 });
		// LockAction(2) locks byte 2, so the later write there fails and the earlier 9 remains.
		reader.LockTag(uid, new ISO180006B.LockAction(2));
		assertThrows(OpFailedException.class, () -> reader.WriteTagMemBytes(uid, MemBankE.USER, 2, new byte[] { 1 }));
		assertEquals(9, b.memory[3][2]);
	}

	@Test
	public void killNeedsTheKillPassword() throws Exception {
		second.SetPasswords(0x0BADC0DE, 0);
		// A wrong kill password fails with 0x40C. The right one kills the second tag, after which
		// a read returns only the first tag and a second kill fails.
		OpFailedException e = assertThrows(OpFailedException.class, () -> reader.KillTag(second_, 0x12345678));
		assertEquals(0x40C, e.GetInternalErrorCode());
		reader.KillTag(second_, 0x0BADC0DE);
		reader.paramSet(ParamNames.Reader_Read_Plan, new SimpleReadPlan(new int[] { 1 }, TagProtocol.TagProtocolE.Gen2));
		TagReadData[] tags = reader.Read(100);
		assertEquals(1, tags.length);
		assertEquals("E20000000001", tags[0].EPCHexstr());
		assertThrows(OpFailedException.class, () -> reader.KillTag(second_, 0x0BADC0DE));
	}

	@Test
	public void easCustomCommands() throws Exception {
		second.SetPasswords(0, 0x5555);
		Custom.CustomCmdType alarm = Custom.CustomCmdType.NXP_EASAlarm;
		// Before EAS is changed on any tag, the alarm command fails with 0x400.
		assertEquals(0x400, assertThrows(OpFailedException.class, () -> reader.CustomCmd(null, alarm, null)).GetInternalErrorCode());
		// ChangeEAS needs the tag's access password 0x5555, so 0x4444 is refused.
		assertThrows(OpFailedException.class,
				() -> reader.CustomCmd(second_, Custom.CustomCmdType.NXP_ChangeEAS, new Custom.CustomPara(0x4444, true)));
		reader.CustomCmd(second_, Custom.CustomCmdType.NXP_ChangeEAS, new Custom.CustomPara(0x5555, true));
		// With EAS on, the alarm returns the device's easAlarmCode. After it is turned off, the
		// alarm fails again.
		assertArrayEquals(rig.device.easAlarmCode, reader.CustomCmd(null, alarm, null).Data);
		reader.CustomCmd(second_, Custom.CustomCmdType.NXP_ChangeEAS, new Custom.CustomPara(0x5555, false));
		assertThrows(OpFailedException.class, () -> reader.CustomCmd(null, alarm, null));
	}
}
