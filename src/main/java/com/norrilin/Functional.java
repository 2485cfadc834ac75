/*
 * Converts between hex strings and byte arrays at two hex digits per byte; output digits are
 * always upper case.
 */
package com.norrilin;

public class Functional {
	/**
	 * Accepts upper- and lower-case digits; an odd length or a non-hex character throws
	 * IllegalArgumentException.
	 */
	public static byte[] hexstr_Bytes(String hex)
	{
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("Odd hex length: " + hex);
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("Not hex: " + hex);
			// Example: "E2" gives hi 14 and lo 2, so (14 << 4) | 2 = 226, stored as the byte -30.
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	public static String bytes_Hexstr(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(byte_HexString(b));
		return sb.toString();
	}

	public static String byte_HexString(byte b)
	{
		// Masking turns a negative byte such as -30 back into 226, so it prints as "E2" instead of
		// a sign-extended value.
		return String.format("%02X", b & 0xFF);
	}
}
