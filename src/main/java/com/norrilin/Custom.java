package com.norrilin;

import java.io.Serializable;

/**
 * Vendor commands for Reader.CustomCmd. Para and result cross the module wire, hence Serializable.
 */
public class Custom {
	/**
	 * Both commands are sent through Reader.CustomCmd.
	 */
	public enum CustomCmdType {
		NXP_ChangeEAS,
		NXP_EASAlarm
	}

	// For NXP_ChangeEAS: IsSet true sets the tag's EAS bit, false resets it.
	public static class CustomPara implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * This is a 32-bit Gen2 access password, held in an int.
		 */
		public int AccessPassword;
		public boolean IsSet;

		public CustomPara(int accessPassword, boolean isSet)
		{
			this.AccessPassword = accessPassword;
			this.IsSet = isSet;
		}
	}

	// For NXP_EASAlarm: the alarm code bytes the tag answered with.
	public static class CustomResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte[] Data;

		public CustomResult(byte[] data)
		{
			this.Data = data;
		}
	}
}
