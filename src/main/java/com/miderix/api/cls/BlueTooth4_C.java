package com.miderix.api.cls;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The BLE link: a GATT client. Its callback raises notified bytes and status strings through eobject.
 */
public class BlueTooth4_C {
	public static final String STATE_CONNECTED = "STATE_CONNECTED";
	public static final String STATE_DISCONNECTED = "STATE_DISCONNECTED";
	public static final String STATE_WRITESUS = "STATE_WRITESUS";
	public static final UUID UUID_CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * The connect wait and the discovery wait each get CONNECTTIMEOUT, so a connection can take up
	 * to 12000 ms. OPTIMEOUT bounds the wait for a disconnection report and for the previous
	 * operation's completion.
	 */
	static final int CONNECTTIMEOUT = 6000;
	static final int OPTIMEOUT = 1000;

	public UUID UUID_BLH_COMMUNICATIONDATASEVICE;
	public UUID UUID_BLH_COMMUNICATIONDATANOTITY_READ;
	public UUID UUID_BLH_COMMUNICATIONDATANOTITY_WRITE;
	public UUID UUID_BLH_COMMUNICATIONDATANOTITY_PASS;
	public List<UUID> UUID_BLH_COMMUNICATIONDATANOTITY_READ_List = new ArrayList<UUID>();
	// Set by the owner (Comm_Bluetooth), which adds its listener to it.
	public BLEEventSourceObject eobject;

	private final BluetoothAdapter mBluetoothAdapter;
	/**
	 * Every method reads gatt once into a local, so a concurrent DisconnectBth cannot set it to
	 * null partway through an operation.
	 */
	private volatile BluetoothGatt gatt;
	private String address;
	/**
	 * up is true from the connection report until a disconnection. down records that
	 * STATE_DISCONNECTED was already raised for the current attempt, so it is raised only once.
	 */
	private volatile boolean up;
	private volatile boolean down;
	// A GATT client runs one operation at a time: a write waits for the one before it to complete.
	private volatile boolean busy;
	/**
	 * The latches start at count 0, so awaiting them before any connection returns at once. Each
	 * attempt replaces them with fresh count-1 latches.
	 */
	private volatile CountDownLatch connected = new CountDownLatch(0);
	private volatile CountDownLatch discovered = new CountDownLatch(0);
	private volatile CountDownLatch disconnected = new CountDownLatch(0);
	// A device forgets its notification settings when the link goes: they are set again on a new
	// connection to the same device.
	private final Set<UUID> notified = ConcurrentHashMap.newKeySet();

	public BlueTooth4_C(BluetoothAdapter adapter) {
		mBluetoothAdapter = adapter;
	}

	/**
	 * The stack calls these on its own binder thread, so the fields they touch are volatile.
	 */
	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// up is set before the latch is counted down, so ConnectBth sees it as true once
				// its wait ends.
				up = true;
				Raise(STATE_CONNECTED);
				connected.countDown();
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// A disconnection releases every latch so that no waiter has to run out its
				// timeout. Clearing busy means Idle does not wait for a completion that will never
				// come.
				busy = false;
				Down();
				connected.countDown();
				discovered.countDown();
				disconnected.countDown();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			discovered.countDown();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			busy = false;
			if (status == BluetoothGatt.GATT_SUCCESS)
				Raise(STATE_WRITESUS);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			busy = false;
		}

		// Up to API 32 the stack calls this one; from API 33 the one below, whose default calls this.
		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
			// A copy is raised, so later changes to the characteristic's value do not alter bytes
			// already given to listeners.
			byte[] v = ch.getValue();
			if (v != null)
				Raise(v.clone());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
			Raise(value.clone());
		}
	};

	private void Down() {
		up = false;
		down = true;
		Raise(STATE_DISCONNECTED);
	}

	private void Raise(Object source) {
		// eobject is read once. Events raised before the owner sets it are dropped.
		BLEEventSourceObject e = eobject;
		if (e != null)
			e.notifies(new BLEDataEvent(source));
	}

	private static boolean Await(CountDownLatch l, int ms) {
		try {
			return l.await(ms, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// An interrupt keeps the thread's interrupt status and counts as a timeout.
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/**
	 * Connects and discovers the services, within CONNECTTIMEOUT each.
	 * @return 0: connected -1: failed
	 */
	public synchronized int ConnectBth(String address) {
		// Any earlier connection is dropped first, so only one GATT client is ever held.
		DisconnectBth();
		BluetoothDevice device;
		try {
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			return -1;
		}
		// Remembered notifications carry over only to a new connection to the same address.
		if (!address.equals(this.address))
			notified.clear();
		this.address = address;
		// Clearing down means a failure of this attempt raises one STATE_DISCONNECTED of its own.
		down = false;
		connected = new CountDownLatch(1);
		discovered = new CountDownLatch(1);
		// BluetoothDevice.connectGatt does not use its context argument.
		BluetoothGatt g = device.connectGatt(null, false, callback, BluetoothDevice.TRANSPORT_LE);
		if (g == null)
			return -1;
		// up is checked after each wait because a disconnection also counts the latches down. A
		// connection with no services counts as failed.
		if (Await(connected, CONNECTTIMEOUT) && up && Await(discovered, CONNECTTIMEOUT) && up
				&& !g.getServices().isEmpty()) {
			// gatt is published only after discovery, so SendData and
			// setCharacteristicNotification return false until then.
			gatt = g;
			for (BluetoothGattService s : g.getServices())
				for (BluetoothGattCharacteristic ch : s.getCharacteristics())
					if (notified.contains(ch.getUuid()))
						setCharacteristicNotification(ch, true);
			return 0;
		}
		Drop(g);
		// As when the stack gives up on a connection, the attempt ends in a disconnection.
		if (!down)
			Down();
		return -1;
	}

	/**
	 * Returns -1 until some ConnectBth has reached a valid device address.
	 */
	public int ReConnect() {
		if (address == null)
			return -1;
		return ConnectBth(address);
	}

	public synchronized int DisconnectBth() {
		BluetoothGatt g = gatt;
		if (g == null)
			return -1;
		// gatt is cleared before Drop, so operations started meanwhile see no connection.
		gatt = null;
		Drop(g);
		return 0;
	}

	private void Drop(BluetoothGatt g) {
		// disconnect is sent only while up, and Drop waits at most OPTIMEOUT for its report.
		if (up) {
			disconnected = new CountDownLatch(1);
			g.disconnect();
			Await(disconnected, OPTIMEOUT);
		}
		g.close();
		// After close() no callback comes, so a disconnection that has not been reported is raised here.
		if (up)
			Down();
	}

	/**
	 * @return the services discovered within ms, null when none
	 */
	public synchronized List<BluetoothGattService> FindService(int ms) {
		BluetoothGatt g = gatt;
		if (g == null)
			return null;
		discovered = new CountDownLatch(1);
		// If discovery cannot start, the services already known are returned without waiting.
		if (g.discoverServices())
			Await(discovered, ms);
		List<BluetoothGattService> s = g.getServices();
		return s.isEmpty() ? null : s;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		BluetoothGatt g = gatt;
		// This returns an empty list rather than null when not connected, unlike FindService.
		if (g == null)
			return new ArrayList<BluetoothGattService>();
		return g.getServices();
	}

	/**
	 * Enables or disables notification (or indication) locally and, where ch has one, in its client
	 * configuration descriptor.
	 */
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic ch, boolean enable) {
		BluetoothGatt g = gatt;
		// The notified set changes only after the local switch succeeded, so a failed call leaves
		// the remembered settings as they were.
		if (g == null || ch == null || !g.setCharacteristicNotification(ch, enable))
			return false;
		if (enable)
			notified.add(ch.getUuid());
		else
			notified.remove(ch.getUuid());
		BluetoothGattDescriptor d = ch.getDescriptor(UUID_CLIENT_CONFIG);
		if (d == null)
			return true;
		// Notification is used when the characteristic has PROPERTY_NOTIFY; otherwise indication
		// is used.
		byte[] v = !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
				: (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
						? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
		return Operate(() -> {
			// From API 33 the value goes with the call and the call returns a status code. Before
			// that it is first set on the descriptor, and a boolean comes back.
			if (Build.VERSION.SDK_INT >= 33)
				return g.writeDescriptor(d, v) == BluetoothStatusCodes.SUCCESS;
			d.setValue(v);
			return g.writeDescriptor(d);
		});
	}

	/**
	 * @return whether the write of buf[off, off+len) to ch was accepted
	 */
	public boolean SendData(BluetoothGattCharacteristic ch, byte[] buf, int off, int len) {
		BluetoothGatt g = gatt;
		if (g == null || ch == null)
			return false;
		// The bytes are copied now, so the caller may reuse buf as soon as this returns.
		byte[] data = Arrays.copyOfRange(buf, off, off + len);
		return Operate(() -> {
			if (Build.VERSION.SDK_INT >= 33)
				return g.writeCharacteristic(ch, data, ch.getWriteType()) == BluetoothStatusCodes.SUCCESS;
			ch.setValue(data);
			return g.writeCharacteristic(ch);
		});
	}

	// One GATT operation at a time: it waits for the one before it and is busy until its callback.
	private boolean Operate(BooleanSupplier op) {
		// Operations are serialised on the callback object, because SendData and
		// setCharacteristicNotification are not synchronized methods and may be called from
		// different threads.
		synchronized (callback) {
			Idle();
			busy = true;
			boolean ok = op.getAsBoolean();
			// An operation the stack refused produces no callback, so busy is cleared here or the
			// next operation would wait for OPTIMEOUT.
			if (!ok)
				busy = false;
			return ok;
		}
	}

	// A completion that never comes holds the next operation for OPTIMEOUT at most.
	private void Idle() {
		long end = System.currentTimeMillis() + OPTIMEOUT;
		// The wait also ends when the link goes down.
		while (busy && up && System.currentTimeMillis() < end)
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
	}

	public class BLEEventSourceObject {
		/**
		 * Listeners may be added while the GATT thread is raising events.
		 */
		private final List<BleDataEventListener> listeners = new CopyOnWriteArrayList<BleDataEventListener>();

		public void addBleDataEventListener(BleDataEventListener listener) {
			listeners.add(listener);
		}

		public void notifies(BLEDataEvent e) {
			for (BleDataEventListener l : listeners)
				l.fireCusEvent(e);
		}
	}

	public abstract class BleDataEventListener implements EventListener {
		public abstract void fireCusEvent(BLEDataEvent e);
	}

	/**
	 * The source is the notified byte[] or a status String.
	 */
	public static class BLEDataEvent extends EventObject {
		private static final long serialVersionUID = 1L;

		public BLEDataEvent(Object source) {
			super(source);
		}
	}

	public class BLECharater {
		public String uuid;
		public String name;

		public BLECharater(String uuid, String name) {
			this.uuid = uuid;
			this.name = name;
		}
	}

	public class BLEServices {
		public String uuid;
		public List<BLECharater> charaters;

		public BLEServices(String uuid, List<BLECharater> charaters) {
			this.uuid = uuid;
			this.charaters = charaters;
		}
	}
}
