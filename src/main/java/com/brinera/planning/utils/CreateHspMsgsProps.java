/*
 * Command-line tool that writes the English HspMsgs message set to the properties file named by
 * its single argument. It opens a PrintWriter on that path, loads the messages with HspMsgsLoader
 * for Locale.ENGLISH, and passes both to HspUtils.listHspMsgs to produce the output. Every failure
 * prints to standard error and exits with status 1, and success prints a confirmation and exits
 * with 0.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

public class CreateHspMsgsProps
{
	/** Creates a translatable hspMSgs.properties */
	public static void main(String[] args)
	{
		// Exactly one argument is accepted, so zero or two arguments print usage and exit before
		// any file is opened.
		if (args == null || args.length != 1)
		{
			System.out.println("Usage: java CreateHspMsgsProps <target_file_name.properties>");
			System.exit(1);
		}
		String filename = args[0];
		PrintWriter out = null;
		try
		{
			out = new PrintWriter(new FileWriter(new File(filename)));
		} catch (FileNotFoundException fe)
		{
			System.err.println("Unable to locate file " + filename);
			System.exit(1);
		} catch (IOException ioe)
		{
			System.err.println("Unable to read from file " + filename + " due to error: " + ioe);
			System.exit(1);
		}

		try
		{
			HspBaseMsgs HspMsgs = HspMsgsLoader.getHspMsgs(Locale.ENGLISH);
			// A null result is turned into an exception so the outer catch reports it as a loading
			// error.
			if (HspMsgs == null) throw new RuntimeException("HspMsgsLoader.getHspMsgs returned null.");
			try
			{
				HspUtils.listHspMsgs(HspMsgs, out);
				out.close();
			} catch (Exception e)
			{
				System.err.println("Error writing properties to " + filename + ": " + e);
				System.exit(1);
			}
		} catch (Exception e)
		{
			System.err.println("Error loading HspMsgs: " + e);
			System.exit(1);
		}
		System.out.println("HspMsgs properties successfully written to " + filename);
		System.exit(0);
	}
}
