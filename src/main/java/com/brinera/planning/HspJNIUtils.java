package com.brinera.planning;

public class HspJNIUtils 
{

	// returns a pseudo-random number used as the process id
	public static int getProcessId()
	{
		double d = Math.random();
		// Keeps only the low 32 bits of the double's bit pattern, so the value can be negative.
		int pid = (int) Double.doubleToLongBits(d);
		return pid ;
	}
}
