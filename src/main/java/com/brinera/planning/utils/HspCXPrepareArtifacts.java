/*
 * Runs three preparation steps in order on one CX instance, passing the same list file under the
 * L: drive to the first two, and prints a line before and after.
 */
package com.brinera.planning.utils;

import java.io.File;

public class HspCXPrepareArtifacts {

	    public static void main (String[] args) throws Exception {
			
			//following code works only for the windows.
			String pathForL ="L:"+File.separator;
			CX artifacts = new CX();
			System.out.println("Preparing artifacts for Capex.....");
			artifacts.copyArtifacts(null, null,new File(pathForL+"planning\\HspJS\\resources\\Capex\\CX_filelist.xml"));
			artifacts.createFileList(new File(pathForL+"planning\\HspJS\\resources\\Capex\\CX_filelist.xml"), new File(pathForL+"planning\\HspJS\\resources\\Capex\\CX_filelist_Changes.xml"));
			artifacts.createMemberNameProperties();
			System.out.println("Prepared artifacts for Capex.....");
	    }

}
