package com.miderix.api.cls;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The classic link: an RFCOMM socket to the serial port profile.
 */
public class BlueTooth_C {
	public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Both values are in milliseconds: the longest wait in RevdBth, and the sleep between checks.
	 */
	static final int READTIMEOUT = 1000;
	static final int POLL = 2;

	private final BluetoothAdapter mBluetoothAdapter;
	private BluetoothSocket socket;
	private OutputStream out;
	private volatile Receiver receiver;

	public BlueTooth_C(BluetoothAdapter adapter) {
		mBluetoothAdapter = adapter;
	}

	/**
	 * @return 0: connected -1: failed
	 */
	public synchronized int ConnectBth(String address) {
		DisconnectBth();
		BluetoothSocket s = null;
		try {
			// A running discovery slows the connection down.
			mBluetoothAdapter.cancelDiscovery();
			s = mBluetoothAdapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(UUID_SPP);
			s.connect();
			out = s.getOutputStream();
			Receiver r = new Receiver(s.getInputStream());
			r.start();
			// Fields are set only after connect and the stream setup succeed, so a failed attempt
			// leaves the object disconnected.
			receiver = r;
			socket = s;
			return 0;
		} catch (IOException | IllegalArgumentException | SecurityException e) {
			out = null;
			if (s != null)
				try {
					s.close();
				} catch (IOException e2) {
				}
			return -1;
		}
	}

	public synchronized int DisconnectBth() {
		if (socket == null)
			return -1;
		// The receiver is stopped through its flag and ends within one POLL, or sooner when
		// closing the socket makes its read fail.
		receiver.run = false;
		receiver = null;
		out = null;
		try {
			socket.close();
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			socket = null;
		}
	}

	public synchronized int SendData(byte[] buf, int off, int len) {
		if (out == null)
			return -1;
		try {
			out.write(buf, off, len);
			out.flush();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Waits until len bytes have come or READTIMEOUT passes, then takes what is there up to len
	 * (len 0: all there is, as far as buf holds).
	 * @return the count taken, 0 when nothing came, -1 when not connected or the link is lost
	 */
	public int RevdBth(byte[] buf, int off, int len) {
		Receiver r = receiver;
		if (r == null)
			return -1;
		long end = System.currentTimeMillis() + READTIMEOUT;
		// The wait ends early when the receiver has ended, because no more bytes can come.
		while (r.Count() < len && r.isAlive() && System.currentTimeMillis() < end)
			try {
				Thread.sleep(POLL);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		// Example: with 3 bytes buffered and len 10, it waits the full READTIMEOUT and then
		// returns 3.
		int n = r.Take(buf, off, len == 0 ? buf.length - off : len);
		// Bytes received before the link was lost are still handed out. -1 comes only once the
		// buffer is empty.
		if (n == 0 && !r.isAlive())
			return -1;
		return n;
	}

	/**
	 * One thread reads the socket for the whole connection, whichever threads call RevdBth: a piped
	 * stream (as under Robolectric) refuses data once the last thread that read it has ended. It
	 * polls available() instead of blocking in read(), so it ends with the connection even where
	 * closing the socket leaves a blocked read waiting.
	 */
	private static class Receiver extends Thread {
		final InputStream in;
		volatile boolean run = true;
		private byte[] data = new byte[1024];
		private int count;

		Receiver(InputStream in) {
			super("BlueTooth_C receiver");
			setDaemon(true);
			this.in = in;
		}

		@Override
		public void run() {
			byte[] b = new byte[1024];
			try {
				while (run) {
					int n = in.available();
					if (n <= 0) {
						Thread.sleep(POLL);
						continue;
					}
					n = in.read(b, 0, Math.min(n, b.length));
					if (n < 0)
						break;
					Put(b, n);
				}
			} catch (IOException | InterruptedException e) {
			}
		}

		synchronized void Put(byte[] b, int n) {
			if (count + n > data.length) {
				// The buffer grows to at least twice its size. Example: 1000 held plus 100 new in
				// 1024 gives 2048.
				byte[] d = new byte[Math.max(data.length * 2, count + n)];
				System.arraycopy(data, 0, d, 0, count);
				data = d;
			}
			System.arraycopy(b, 0, data, count, n);
			count += n;
		}

		synchronized int Count() {
			return count;
		}

		synchronized int Take(byte[] buf, int off, int len) {
			int n = Math.min(len, count);
			System.arraycopy(data, 0, buf, off, n);
			// The bytes left over move to the front, so the next Take continues in arrival order.
			System.arraycopy(data, n, data, 0, count - n);
			count -= n;
			return n;
		}
	}
}
