package com.norrilin.board;

import com.norrilin.GPioPin;
import com.norrilin.ReaderException;

/**
 * Calls to the ARM7 main board that carries the module (network settings, board GPIO, module reset).
 */
public interface Arm7Board {
	// {ip, subnet, gateway}
	public String[] GetIP_arm7b() throws ReaderException;
	/**
	 * Pin numbers start at 1 while array indexes start at 0: pin 1 is element 0.
	 */
	public GPioPin[] GpioGet_arm7b() throws ReaderException;
	public boolean GpioSet_arm7b(GPioPin[] gp) throws ReaderException;
	/**
	 * An address that isn't dotted IPv4 raises OpFailedException.
	 */
	public void SetIP_arm7b(String ip,String subnet,String gateway) throws ReaderException;
	/**
	 * Outputs drop low and radio settings return to their defaults: read power set to 1000 reads
	 * 3000 afterwards.
	 */
	public void ResetModule_arm7b() throws ReaderException;
}
