/* Stand-in for the com.thingmagic module library's SLBthReader inventory records, raised by tag events. */
package com.thingmagic;

public class SLBthReader {
	/** One inventory round. With a read option other than 0, ReadEpc and ReadData stand for every tag. */
	public static class SLBTagsInvenInfo {
		SLBTaginfo[] tags;
		int readOption;

		public SLBTagsInvenInfo(SLBTaginfo[] tags, int readOption) {
			this.tags = tags;
			this.readOption = readOption;
		}

		public int Count() {
			return tags.length;
		}

		public SLBTaginfo getTag(int i) {
			return tags[i];
		}

		public int ReadOption() {
			return readOption;
		}

		public byte[] ReadEpc() {
			return tags[0].EPC();
		}

		public byte[] ReadData() {
			return tags[0].EMD();
		}
	}

	public static class SLBTaginfo {
		TagReadData read;

		public SLBTaginfo(TagReadData read) {
			this.read = read;
		}

		public byte[] EPC() {
			return read.getTag().epcBytes();
		}

		public int Rssi() {
			return read.getRssi();
		}

		public int Frequency() {
			return read.getFrequency();
		}

		public byte[] EMD() {
			return read.getData();
		}
	}
}
