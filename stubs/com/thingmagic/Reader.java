/*
 * Stand-in for the com.thingmagic module library's Reader, as modified by the SDK's maker (create
 * takes the SDK's Communication and ReaderTypeE). No registry serves that library. Each call is
 * one request frame (see Frame) written over the Communication and one reply read back from it.
 */
package com.thingmagic;

import com.communication.inf.Communication;
import com.norrilin.Custom;
import com.norrilin.DataEvent;
import com.norrilin.DataEventListener;
import com.norrilin.EventSourceObject;
import com.norrilin.ParamNames;
import com.norrilin.ReaderType.ReaderTypeE;

import java.io.Serializable;

public class Reader {
	public enum Region { NA, EU, KR, PRC }

	public static class GpioPin implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public boolean high;

		public GpioPin(int id, boolean high) {
			this.id = id;
			this.high = high;
		}
	}

	Communication comm;
	ReaderTypeE type;
	int commandTimeout = 1000;
	EventSourceObject eobject = new EventSourceObject();
	volatile Thread eventLoop;

	Reader(Communication comm, ReaderTypeE type) {
		this.comm = comm;
		this.type = type;
	}

	/** Passes the link's String status events (BLE connected / disconnected) on through Eobject. */
	public static Reader create(Communication comm, ReaderTypeE type) throws ReaderException {
		final Reader r = new SerialReader(comm, type);
		((EventSourceObject) comm.Comm_EventObject()).addDataEventListener(new DataEventListener() {
			@Override
			public void fireCusEvent(DataEvent e) {
				if (e.getSource() instanceof String)
					r.eobject.notifies(e);
			}
		});
		return r;
	}

	Object Call(int command, Object body) throws ReaderException {
		return Call(command, body, commandTimeout);
	}

	synchronized Object Call(int command, Object body, int timeout) throws ReaderException {
		return Frame.Transact(comm, command, body, timeout).body;
	}

	public void connect() throws ReaderException {
		try {
			if (!comm.Comm_Open())
				throw new ReaderCommException("Link not open");
		} catch (com.norrilin.ReaderException e) {
			throw new ReaderCommException(e.GetMessage());
		}
		Call(Frame.CMD_VERSION, null);
	}

	public void destroy() {
		StopEvents();
		comm.Comm_Close();
	}

	public void paramSet(String name, Object value) throws ReaderException {
		Call(Frame.CMD_PARAM_SET, new Object[] { name, value });
		if (name.equals(ParamNames.Reader_CommandTimeout))
			commandTimeout = (Integer) value;
	}

	public Object paramGet(String name) throws ReaderException {
		return Call(Frame.CMD_PARAM_GET, name);
	}

	public TagReadData[] read(long duration) throws ReaderException {
		return (TagReadData[]) Call(Frame.CMD_READ, duration, commandTimeout + (int) duration);
	}

	public void writeTag(TagFilter target, TagData epc) throws ReaderException {
		Call(Frame.CMD_WRITE_TAG, new Object[] { target, epc });
	}

	public void killTag(TagFilter target, Gen2.Password password) throws ReaderException {
		Call(Frame.CMD_KILL, new Object[] { target, password });
	}

	public void lockTag(TagFilter target, TagLockAction action) throws ReaderException {
		Call(Frame.CMD_LOCK, new Object[] { target, action });
	}

	public byte[] readTagMemBytes(TagFilter target, int bank, int address, int count) throws ReaderException {
		return (byte[]) Call(Frame.CMD_READ_MEM, new Object[] { target, bank, address, count });
	}

	public short[] readTagMemWords(TagFilter target, int bank, int address, int count) throws ReaderException {
		byte[] b = readTagMemBytes(target, bank, address * 2, count * 2);
		short[] w = new short[b.length / 2];
		for (int i = 0; i < w.length; i++)
			w[i] = (short) (((b[2 * i] & 0xFF) << 8) | (b[2 * i + 1] & 0xFF));
		return w;
	}

	public void writeTagMemBytes(TagFilter target, int bank, int address, byte[] data) throws ReaderException {
		Call(Frame.CMD_WRITE_MEM, new Object[] { target, bank, address, data });
	}

	public void writeTagMemWords(TagFilter target, int bank, int address, short[] data) throws ReaderException {
		byte[] b = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			b[2 * i] = (byte) (data[i] >> 8);
			b[2 * i + 1] = (byte) data[i];
		}
		writeTagMemBytes(target, bank, address * 2, b);
	}

	public GpioPin[] gpiGet() throws ReaderException {
		return (GpioPin[]) Call(Frame.CMD_GPI_GET, null);
	}

	public void gpoSet(GpioPin[] pins) throws ReaderException {
		Call(Frame.CMD_GPO_SET, pins);
	}

	public Custom.CustomResult CustomCmd__(TagFilter target, Custom.CustomCmdType type, Custom.CustomPara para) throws ReaderException {
		return (Custom.CustomResult) Call(Frame.CMD_CUSTOM, new Object[] { target, type, para });
	}

	public EventSourceObject Eobject() {
		return eobject;
	}

	/**
	 * Inventories in the background, one round after another, and raises a DataEvent holding an
	 * SLBTagsInvenInfo for each round that saw tags, until EndTagEvent__.
	 */
	public void StartTagEvent__() throws ReaderException {
		if (eventLoop != null)
			return;
		Object mode = paramGet(ParamNames.InitMode_READ_MODE);
		final int option = mode == null ? 0 : Integer.parseInt(mode.toString());
		eventLoop = new Thread(new Runnable() {
			@Override
			public void run() {
				while (eventLoop == Thread.currentThread()) {
					try {
						TagReadData[] tags = read(100);
						if (tags.length > 0 && eventLoop == Thread.currentThread()) {
							SLBthReader.SLBTaginfo[] infos = new SLBthReader.SLBTaginfo[tags.length];
							for (int i = 0; i < tags.length; i++)
								infos[i] = new SLBthReader.SLBTaginfo(tags[i]);
							eobject.notifies(new DataEvent(new SLBthReader.SLBTagsInvenInfo(infos, option)));
						}
						Thread.sleep(50);
					} catch (ReaderException e) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException ie) {
							return;
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "tag-events");
		eventLoop.setDaemon(true);
		eventLoop.start();
	}

	public void EndTagEvent__() throws ReaderException {
		StopEvents();
	}

	void StopEvents() {
		Thread t = eventLoop;
		eventLoop = null;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
