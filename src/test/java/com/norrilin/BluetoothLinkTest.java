/*
 * Exercises Comm_Bluetooth against the rig's ReaderDevice under Robolectric. It covers searching,
 * classic (bluetype 2) and BLE (bluetype 4) connect, reconnect and disconnect, pairing, adapter
 * enable and disable, GATT UUID setup, and raw framed writes and reads. Each test uses its own
 * Rig, and close() tears it down afterwards, so the attached device and the static listener lists
 * do not carry over into the next test. Transact sends one version request through Frame, and the
 * tests expect a reply with status 0 and body "1.0.0". State changes that arrive by broadcast are
 * checked with Rig.Await, which idles the main looper until the condition holds.
 */
package com.norrilin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.miderix.api.cls.BlueTooth4_C;
import com.miderix.api.cls.Comm_Bluetooth;
import com.thingmagic.Frame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.DeviceLink;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh Activity and device.
	 */
	Rig rig = new Rig();

	@After
	public void close() {
		rig.Close();
	}

	@Test
	public void searchFindsTheDeviceByDiscoveryAndLeScan() {
		// The device must be attached before any search or connect. Rig.Connect does this itself;
		// tests that build Comm_Bluetooth directly attach it here.
		rig.device.Attach();
		Comm_Bluetooth comm = new Comm_Bluetooth(rig.activity);
		Set<String> found = new CopyOnWriteArraySet<String>();
		// StartSearch returns 0 once the search is started, but results arrive later on another
		// path. That is why a concurrent set collects them and Await waits for the expected entry.
		assertEquals(0, comm.StartSearch(comm.ONLYBLUE, d -> found.add("classic " + d.getAddress() + " " + d.getName())));
		Rig.Await(() -> found.contains("classic " + Rig.ADDRESS + " UHF reader"));
		assertEquals(0, comm.StopSearch());
		// LE results get their own "le" prefix, so a match here can only come from the LE scan,
		// not from an earlier classic result.
		assertEquals(0, comm.StartSearch(comm.ONLYBLE, d -> found.add("le " + d.getAddress())));
		Rig.Await(() -> found.contains("le " + Rig.ADDRESS));
		comm.StopSearch();
	}

	@Test
	public void classicConnectReConnectDisConnect() {
		Comm_Bluetooth comm = rig.Connect(2);
		assertEquals(Rig.ADDRESS, comm.GetConnectAddr());
		List<String> states = new CopyOnWriteArrayList<String>();
		// The state callback is registered after connecting, so the list holds only the disconnect
		// and reconnect transitions. The last entry must therefore be STATE_CONNECTED.
		comm.SetBlueC2State(states::add);
		assertEquals(0, comm.DisConnect());
		Rig.Await(() -> comm.ConnectState() == Comm_Bluetooth.DISCONNECTED);
		assertTrue(states.contains(Comm_Bluetooth.STATE_DISCONNECTED));
		assertEquals(0, comm.ReConnect());
		Rig.Await(() -> comm.ConnectState() == Comm_Bluetooth.CONNECTED);
		assertEquals(Comm_Bluetooth.STATE_CONNECTED, states.get(states.size() - 1));
		// After ReConnect the link must still carry a full request and reply.
		assertEquals(0, Transact(comm).status);
	}

	@Test
	public void bleConnectReConnectDisConnect() {
		Comm_Bluetooth comm = rig.Connect(4);
		assertEquals(0, comm.DisConnect());
		Rig.Await(() -> comm.ConnectState() == Comm_Bluetooth.DISCONNECTED);
		assertEquals(0, comm.ReConnect());
		Rig.Await(() -> comm.ConnectState() == Comm_Bluetooth.CONNECTED);
		assertEquals("1.0.0", Transact(comm).body);
	}

	@Test
	public void unknownAddressDoesNotConnect() {
		rig.device.Attach();
		Comm_Bluetooth comm = new Comm_Bluetooth(rig.activity);
		// Connect returns -1 for an address the device does not answer and for bluetype 3, which
		// is neither of the two types Rig uses. ReConnect then fails as well, because no connect
		// succeeded.
		assertEquals(-1, comm.Connect("00:11:22:33:44:66", 4));
		assertEquals(-1, comm.Connect(Rig.ADDRESS, 3));
		assertEquals(-1, comm.ReConnect());
	}

	@Test
	public void pairingByAddressAndCancel() {
		Comm_Bluetooth comm = rig.Connect(2);
		// Given an address, ToMatch returns the bond state, here BONDED. The unpairing started by
		// CancleMatch completes only later, hence the Await on BOND_NONE.
		assertEquals(BluetoothDevice.BOND_BONDED, comm.ToMatch(Rig.ADDRESS));
		assertTrue(comm.CancleMatch(Rig.ADDRESS));
		Rig.Await(() -> BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Rig.ADDRESS).getBondState() == BluetoothDevice.BOND_NONE);
	}

	@Test
	public void pairingByPassword() {
		Comm_Bluetooth comm = rig.Connect(4);
		// On BLE, SetServiceUUIDs with the service and password characteristic comes before the
		// password ToMatch. The right password returns 0; a wrong or non-hex one returns -1.
		assertTrue(comm.SetServiceUUIDs(DeviceLink.SERVICE.toString(), DeviceLink.PASS.toString()));
		assertEquals(0, comm.ToMatch(rig.device.password));
		assertEquals(-1, comm.ToMatch("87654321"));
		assertEquals(-1, comm.ToMatch("not hex"));
	}

	@Test
	public void enableDisable() {
		Comm_Bluetooth comm = new Comm_Bluetooth(rig.activity);
		// Disable and Enable report true and change the default adapter's state at once, with no
		// Await needed.
		assertTrue(comm.Disable());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(comm.Enable());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void bleServicesAndUuids() {
		Comm_Bluetooth comm = rig.Connect(4);
		// FindServices lists the GATT services within a 1000 timeout, and the device's service
		// UUID must be among them.
		List<BlueTooth4_C.BLEServices> services = comm.FindServices(1000);
		boolean listed = false;
		for (BlueTooth4_C.BLEServices s : services)
			listed |= s.uuid.equals(DeviceLink.SERVICE.toString());
		assertTrue(listed);
		assertTrue(comm.IssetUUID());
		assertEquals(DeviceLink.WRITE, comm.GetUUID(comm.UUID_WRITE));
		assertEquals(DeviceLink.NOTIFY, comm.GetUUID(comm.UUID_READ));
		assertEquals(DeviceLink.SERVICE, comm.GetUUID(comm.UUID_SERVICE));
		// ResetUUID clears the chosen characteristics: IssetUUID becomes false and GetUUID returns
		// null until SetUUID runs again.
		comm.ResetUUID();
		assertFalse(comm.IssetUUID());
		assertNull(comm.GetUUID(comm.UUID_WRITE));
		// SetUUID alone picks the write characteristic again and enables the notify one.
		assertTrue(comm.SetUUID(DeviceLink.SERVICE.toString(), DeviceLink.WRITE.toString(), true));
		assertTrue(comm.SetUUID(DeviceLink.SERVICE.toString(), DeviceLink.NOTIFY.toString(), false));
		// UUIDs are matched by their ends: a short end takes the first characteristic with it, the notify one
		assertTrue(comm.SetUUID(DeviceLink.SERVICE.toString(), "9b34fb", false));
		// The exchange succeeds, so the characteristic chosen by the short suffix carries the
		// reply.
		assertEquals("1.0.0", Transact(comm).body);
	}

	@Test
	public void classicLinkHasNoGattSetup() {
		Comm_Bluetooth comm = rig.Connect(2);
		// A classic link has no GATT, so these BLE-only calls return false or null instead of
		// throwing.
		assertFalse(comm.SetServiceUUIDs(DeviceLink.SERVICE.toString(), DeviceLink.PASS.toString()));
		assertFalse(comm.SetUUID(DeviceLink.SERVICE.toString(), DeviceLink.WRITE.toString(), true));
		assertNull(comm.FindServices(100));
	}

	@Test
	public void framedWriteReadAndClear() throws Exception {
		Comm_Bluetooth comm = rig.Connect(4);
		// After SetFrameParams the version exchange must still succeed whole, before the raw calls
		// below are tried.
		comm.SetFrameParams(20, 50);
		assertEquals("1.0.0", Transact(comm).body);
		byte[] req = Frame.Build(Frame.CMD_VERSION, 0, null);
		int replyLength = Frame.Build(Frame.CMD_VERSION, 0, "1.0.0").length;
		assertEquals(0, comm.Comm_Write(req, 0, req.length));
		// The sleep gives the reply time to arrive, so the length-0 read returns exactly the reply
		// frame's byte count.
		Thread.sleep(300);
		// length 0 takes whatever is buffered
		assertEquals(replyLength, comm.Comm_Read(new byte[64], 0, 0));
		comm.Comm_Write(req, 0, req.length);
		Thread.sleep(300);
		// Comm_Clear drops the buffered reply, so the next length-0 read returns 0.
		comm.Comm_Clear();
		assertEquals(0, comm.Comm_Read(new byte[64], 0, 0));
	}

	@Test
	public void classicFramedWrite() throws Exception {
		Comm_Bluetooth comm = rig.Connect(2);
		comm.SetFrameParams(7, 5);
		assertEquals("1.0.0", Transact(comm).body);
		// a request that starts at an offset in the buffer
		byte[] req = Frame.Build(Frame.CMD_VERSION, 0, null);
		byte[] buf = new byte[req.length + 3];
		System.arraycopy(req, 0, buf, 3, req.length);
		int replyLength = Frame.Build(Frame.CMD_VERSION, 0, "1.0.0").length;
		// Comm_Write must start at offset 3 and send exactly req.length bytes, skipping the three
		// leading zeros.
		assertEquals(0, comm.Comm_Write(buf, 3, req.length));
		// No sleep precedes this read: with an explicit length it must still return the whole
		// reply.
		assertEquals(replyLength, comm.Comm_Read(new byte[64], 0, replyLength));
	}

	/** One version request through Comm_Write and Comm_Read. */
	static Frame Transact(Comm_Bluetooth comm) {
		try {
			// Any failure within the 3000 timeout is rethrown as AssertionError, so callers need
			// not handle checked exceptions.
			return Frame.Transact(comm, Frame.CMD_VERSION, null, 3000);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
