package com.brinera.planning.utils;

import com.brinera.planning.HspUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This writes the property planning.version to the PlanningConfig.properties file.
 */
public class HspBuildNumberGenerator {
	/**
	 * @param args
	 * [/V:] for version number
	 * [/B:] for build number
	 * [/D:] for the path of the properties file
	 */
	public static void main(String[] args) {
		PrintWriter     out     = null;
		String versionNumber = null;
		String buildNumber = null;
		String planningConfigPropertyPath = null;
		boolean showHelp = false;
		if ( (args != null) && (args.length > 0) ) {
			for (int i=0;i< args.length; i++)			{
				String arg = args[i];
                // "/B:" is found anywhere in the argument and matched case-sensitively, unlike /V:
                // and /D:.
                int buildIndexPos = arg.indexOf("/B:");
                //check if the build number is present in the argument
                if( buildIndexPos != -1){
                    // The build number is the text after the colon of "/B:"; a separate /B:256
                    // argument gives "256".
                    int colonPos = arg.indexOf(":", buildIndexPos);
                    if(colonPos != -1)  {
                        buildNumber = arg.substring(colonPos + 1, arg.length());
                    }
                }
				if ( arg != null )
				{
					// looking for version number, if build number is not set then to end of string
					// else till the start of buildnumber prefix.
					if (arg.regionMatches (true, 0, "/V:", 0, 3) && buildIndexPos != -1) {
						versionNumber = arg.substring (3, arg.charAt(buildIndexPos - 1) == '.' ? buildIndexPos - 1 : buildIndexPos);
					} else if (arg.regionMatches (true, 0, "/V:", 0, 3)) {
						versionNumber = arg.substring (3);
					} else if (arg.regionMatches (true, 0, "/D:", 0, 3)) {
						planningConfigPropertyPath = arg.substring (3);
					} else if (arg.equalsIgnoreCase("/?")) {
                        showHelp = true;
					}
				}
			}
		}
		// Help exits with status 1 before any file is touched, whatever other arguments were
		// given.
		if (showHelp) {
			System.out.println("");
			System.out.println("Usage: HspBuildNumberGenerator [/V:versionNumber./B:buildNumber] [/D:L:\\planning\\HspJS\\resources\\PlanningConfig.properties]");
			System.out.println("Example: HspBuildNumberGenerator /V:4.1.0.1./B:256 /D:L:\\planning\\HspJS\\resources\\PlanningConfig.properties");
			System.exit(1);
		}
		StringBuffer buf = new StringBuffer();
		if (versionNumber != null) buf.append(versionNumber);
		if (buildNumber != null) {
			buf.append(".");
			buf.append(buildNumber);
		}
		String planningNumber = buf.toString();
		if (planningConfigPropertyPath == null) {
			System.err.println("No path given for PlanningConfig.properties, use /D:");
			System.exit(1);
		}

		// create a printwriter
		try {
			// FileWriter truncates the file, so it ends up holding only the planning.version line.
			out = new PrintWriter (new FileWriter(new File(planningConfigPropertyPath)));
		} catch (FileNotFoundException fe) {
	        System.err.println("Unable to locate file PlanningConfig.properties");
	        System.exit(1);
		} catch (IOException ioe) {
	        System.err.println("Unable to read from file PlanningConfig.properties due to error: "+ioe);
	        System.exit(1);
		}

		//write the version property to the properties file
		try {
			out.print("planning.version");
			out.print("=");
			out.println(HspUtils.javaToPropertyString(planningNumber));
			out.close();
		} catch (Exception e) {
			System.err.println("Error writing properties to PlanningConfig.properties: "+e);
			System.exit(1);			
		}
	}
}
