/*
 * Stand-in: the wire format between this replacement of the com.thingmagic module library (and
 * HardWareDetector.GetHwVer) and the reader device stand-in. No module is here, so the format is
 * our own: header 0xFF, body length (2 bytes), command, status (2 bytes), body, CRC-16 (CCITT,
 * over everything after the header). The body is a java object stream of the arguments or the
 * result.
 */
package com.thingmagic;

import com.communication.inf.Communication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Frame {
	public static final int HEADER = 0xFF;
	public static final int CMD_VERSION = 0x03;
	public static final int CMD_HWVER = 0x04;
	public static final int CMD_PARAM_SET = 0x10;
	public static final int CMD_PARAM_GET = 0x11;
	public static final int CMD_READ = 0x22;
	public static final int CMD_WRITE_TAG = 0x23;
	public static final int CMD_WRITE_MEM = 0x24;
	public static final int CMD_LOCK = 0x25;
	public static final int CMD_KILL = 0x26;
	public static final int CMD_READ_MEM = 0x28;
	public static final int CMD_CUSTOM = 0x2D;
	public static final int CMD_GPI_GET = 0x66;
	public static final int CMD_GPO_SET = 0x67;
	public static final int CMD_IP_GET = 0x70;
	public static final int CMD_IP_SET = 0x71;
	public static final int CMD_IO_GET_ARM = 0x72;
	public static final int CMD_IO_SET_ARM = 0x73;
	public static final int CMD_RESET = 0x74;

	public int command;
	public int status;
	public Object body;

	public Frame(int command, int status, Object body) {
		this.command = command;
		this.status = status;
		this.body = body;
	}

	public static byte[] Build(int command, int status, Object body) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(body);
			oo.close();
			byte[] data = bo.toByteArray();
			byte[] f = new byte[data.length + 8];
			f[0] = (byte) HEADER;
			f[1] = (byte) (data.length >> 8);
			f[2] = (byte) data.length;
			f[3] = (byte) command;
			f[4] = (byte) (status >> 8);
			f[5] = (byte) status;
			System.arraycopy(data, 0, f, 6, data.length);
			int crc = Crc(f, 1, data.length + 5);
			f[f.length - 2] = (byte) (crc >> 8);
			f[f.length - 1] = (byte) crc;
			return f;
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException("Body can't be sent: " + e.getMessage());
		}
	}

	public static int Crc(byte[] b, int off, int len) {
		int crc = 0xFFFF;
		for (int i = off; i < off + len; i++) {
			crc ^= (b[i] & 0xFF) << 8;
			for (int k = 0; k < 8; k++)
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		return crc & 0xFFFF;
	}

	/**
	 * Whole length of the frame at b[off] once its first three bytes are known (count), or -1
	 * while fewer are there. Throws on a wrong header.
	 */
	public static int Length(byte[] b, int off, int count) throws ReaderParseException {
		if (count > 0 && (b[off] & 0xFF) != HEADER)
			throw new ReaderParseException("Wrong frame header");
		if (count < 3)
			return -1;
		return (((b[off + 1] & 0xFF) << 8) | (b[off + 2] & 0xFF)) + 8;
	}

	/** Checks and decodes one whole frame. */
	public static Frame Parse(byte[] f, int len) throws ReaderParseException {
		if (len < 8 || Length(f, 0, len) != len)
			throw new ReaderParseException("Wrong frame length");
		if (Crc(f, 1, len - 3) != (((f[len - 2] & 0xFF) << 8) | (f[len - 1] & 0xFF)))
			throw new ReaderParseException("Wrong frame CRC");
		try {
			ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(f, 6, len - 8));
			return new Frame(f[3] & 0xFF, ((f[4] & 0xFF) << 8) | (f[5] & 0xFF), oi.readObject());
		} catch (Exception e) {
			throw new ReaderParseException("Wrong frame body");
		}
	}

	/**
	 * Writes one request over comm and reads its reply within timeoutMs. A failed write or no
	 * whole reply in time throws ReaderCommException, a broken reply ReaderParseException and a
	 * reply with a non-zero status ReaderCodeException.
	 */
	public static Frame Transact(Communication comm, int command, Object body, int timeoutMs) throws ReaderException {
		byte[] req = Build(command, 0, body);
		comm.Comm_Clear();
		try {
			if (comm.Comm_Write(req, 0, req.length) != 0)
				throw new ReaderCommException("Write failed");
			byte[] buf = new byte[8];
			int count = 0;
			int total = 3;
			long end = System.currentTimeMillis() + timeoutMs;
			while (count < total) {
				int n = comm.Comm_Read(buf, count, total - count);
				if (n < 0)
					throw new ReaderCommException("Read failed");
				count += n;
				int whole = total == 3 ? Length(buf, 0, count) : -1;
				if (whole > 0) {
					total = whole;
					buf = java.util.Arrays.copyOf(buf, total);
				}
				if (count < total && System.currentTimeMillis() > end)
					throw new ReaderCommException("Timeout");
			}
			Frame reply = Parse(buf, total);
			if (reply.command != command)
				throw new ReaderParseException("Reply to another command");
			if (reply.status != 0)
				throw new ReaderCodeException(reply.status);
			return reply;
		} catch (com.norrilin.ReaderException e) {
			throw new ReaderCommException(e.GetMessage());
		}
	}
}
