/*
 * Record of one tag sighting: EPC, antenna, read count, RSSI, frequency, time and embedded-read
 * bytes. Each field is set once in the constructor and only read afterwards through the getters.
 */
package com.norrilin;

public class TagReadData {
	private byte[] epc;
	private int antenna;
	private int readCount;
	private int rssi;
	private int frequency;
	private long time;
	private byte[] data;

	public TagReadData(byte[] epc, int antenna, int readCount, int rssi, int frequency, long time, byte[] data) throws ReaderException
	{
		this.epc = epc;
		this.antenna = antenna;
		this.readCount = readCount;
		this.rssi = rssi;
		this.frequency = frequency;
		this.time = time;
		this.data = data;
	}

	public byte[] EPC()
	{
		return epc;
	}

	public String EPCHexstr()
	{
		// Hex text of the EPC bytes, which the tests compare with strings such as E20000000001.
		return Functional.bytes_Hexstr(epc);
	}

	public int Antenna()
	{
		return antenna;
	}

	public int ReadCount()
	{
		return readCount;
	}

	public int Rssi()
	{
		return rssi;
	}

	public int Frequency()
	{
		return frequency;
	}

	public long Time()
	{
		return time;
	}

	// Extra memory read with the tag (embedded read); may be null or empty.
	public byte[] Data()
	{
		return data;
	}
}
