/*
 * Pairs a found BluetoothDevice with the signal strength it was seen at; name and address are read
 * from the device on each call.
 */
package com.miderix.api.cls;

import android.bluetooth.BluetoothDevice;

public class CommBlueDev {
	public final BluetoothDevice device;
	public final int rssi;

	public CommBlueDev(BluetoothDevice device, int rssi) {
		this.device = device;
		this.rssi = rssi;
	}

	public String getName() {
		return device.getName();
	}

	public String getAddress() {
		return device.getAddress();
	}
}
