package com.communication.inf;

/**
 * The byte link between a reader object and the device (Bluetooth, serial, network).
 */
public interface Communication {
	public boolean Comm_Open() throws CommunicationException;
	public void Comm_Close();
	/**
	 * Returns the number of bytes placed at messageSpace[offset]; it may be fewer than length,
	 * or 0, when the read timeout passes first, and is negative when the link cannot read.
	 */
	public int Comm_Read(byte[] messageSpace,int offset,int length) throws CommunicationException;
	/**
	 * Comm_Bluetooth returns 0 when the bytes were sent and a negative value when they were not,
	 * not a byte count.
	 */
	public int Comm_Write(byte[] message,int offset,int length) throws CommunicationException;
	// Drops whatever has been received and not yet read.
	public void Comm_Clear();
	/**
	 * The form of obj is up to each link; false means the address was not taken.
	 */
	public boolean Comm_SetAddr(Object obj) throws CommunicationException;
	public String Comm_GetAddr();
	/**
	 * A free key/value map on the link. Reader.Create reads the ParamNames.Communication_* keys
	 * from it and stores the detected hardware under Communication_Hardware.
	 */
	public boolean Comm_SetParam(String key,Object obj) throws CommunicationException;
	public Object Comm_GetParam(String key);
	/**
	 * The read timeout bounds how long Comm_Read waits before returning fewer bytes than asked
	 * for, or 0.
	 */
	public void Comm_SetReadTimeout(int millseconds) throws CommunicationException;
	public void Comm_SetWriteTimeout(int millseconds) throws CommunicationException;
	public void Comm_SetBaudRate(int baud) throws CommunicationException;
	public int Comm_GetBaudRate();
	// The link's com.norrilin.EventSourceObject, which carries its status events.
	public Object Comm_EventObject();
}
