package com.norrilin;

import android.app.Activity;
import android.os.Looper;

import com.miderix.api.cls.Comm_Bluetooth;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.DeviceLink;
import standin.ReaderDevice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What an app does: an Activity, Comm_Bluetooth connected to the device stand-in, Reader.Create. */
class Rig {
	/**
	 * Tests compare reported addresses with this value.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";
	/**
	 * Comm_Bluetooth needs an Activity as its context.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final ReaderDevice device;
	Comm_Bluetooth comm;
	Reader reader;

	Rig(String board, String module, int ports) {
		device = new ReaderDevice(ADDRESS, "UHF reader", board, module, ports);
	}

	/** A serial board with an M5E module and four ports. */
	Rig() {
		this("MAINBOARD_SERIAL", "MODOULE_M5E", 4);
	}

	ReaderDevice.Tag Tag(int antenna, String epc) {
		// Every tag has TID E2801105, which TagMemoryTest reads back.
		return device.Place(new ReaderDevice.Tag(antenna, Functional.hexstr_Bytes(epc), Functional.hexstr_Bytes("E2801105"), 16));
	}

	/** bluetype 2: classic SPP; 4: BLE with the device's read and write characteristics. */
	Comm_Bluetooth Connect(int bluetype) {
		device.Attach();
		comm = new Comm_Bluetooth(activity);
		if (comm.Connect(ADDRESS, bluetype) != 0)
			fail("no connection");
		if (bluetype == 4)
			comm.SetServiceUUIDs(DeviceLink.SERVICE.toString(), DeviceLink.NOTIFY.toString(), DeviceLink.WRITE.toString());
		// Connect returns before the state settles; the state changes only as broadcasts are
		// delivered.
		Await(() -> comm.ConnectState() == Comm_Bluetooth.CONNECTED);
		return comm;
	}

	Reader Create(int bluetype, ReaderType.AntTypeE ants) throws ReaderException {
		Connect(bluetype);
		reader = Reader.Create(ants, comm);
		return reader;
	}

	Reader Create() throws ReaderException {
		return Create(2, ReaderType.AntTypeE.FOUR_ANTS);
	}

	/**
	 * DisConnect runs before Detach, so the reader can still close the link.
	 */
	void Close() {
		if (reader != null)
			reader.DisConnect();
		device.Detach();
		// The listener lists are static on Reader, so clearing them keeps one test's listeners
		// away from the next test.
		Reader.DataListeners.clear();
		Reader.StatusListeners.clear();
	}

	/** Lets the main looper deliver broadcasts until c holds, for five seconds at most. */
	static void Await(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 5000;
		while (!c.getAsBoolean()) {
			// Under Robolectric, Bluetooth broadcasts arrive only when the main looper runs its
			// queued tasks.
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
