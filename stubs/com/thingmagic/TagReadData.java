/* Stand-in for the com.thingmagic module library's TagReadData: one tag seen by an inventory. */
package com.thingmagic;

public class TagReadData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	TagData tag;
	int antenna, readCount, rssi, frequency;
	long time;
	byte[] data;

	public TagReadData(TagData tag, int antenna, int readCount, int rssi, int frequency, long time, byte[] data) {
		this.tag = tag;
		this.antenna = antenna;
		this.readCount = readCount;
		this.rssi = rssi;
		this.frequency = frequency;
		this.time = time;
		this.data = data;
	}

	public TagData getTag() {
		return tag;
	}

	public int getAntenna() {
		return antenna;
	}

	public int getReadCount() {
		return readCount;
	}

	public int getRssi() {
		return rssi;
	}

	public int getFrequency() {
		return frequency;
	}

	public long getTime() {
		return time;
	}

	public byte[] getData() {
		return data;
	}
}
