/*
 * Copies Essbase cube file objects (outlines, rules, calc scripts and the like) and cube data
 * between applications, writes them into a zip archive, or loads them back from one. The importOp
 * and exportOp flags pick the mode, and when neither is set the call is a direct copy.
 * getOlapApplication signs on and returns, or optionally creates, an application.
 * copyOlapApplication walks the cubes and calls copyOlapCubeFileObjects for each requested object
 * type, then copyOlapData for each cube. Every object passes through a local temporary file named
 * app_cube_object_TypeName.ext: export stores that name as the zip entry, and import splits it
 * back into cube and object name. The temp directory and three static lookup tables are built once
 * at class load and shared by all instances.
 */
package com.brinera.planning.copyapp;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.datasource.IEssCube;
import com.essbase.api.datasource.IEssOlapApplication;
import com.essbase.api.datasource.IEssOlapFileObject;
import com.essbase.api.datasource.IEssOlapServer;
import com.essbase.api.session.IEssbase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Instances carry no fields of their own, so one instance can serve any number of calls;
 * everything shared is static.
 */
public class OlapCopy
{
	/**
	 * Resolved once in the static block below and guaranteed to end with a file separator, because
	 * import extraction writes to tempDir + entryName by plain concatenation.
	 */
	private static final String tempDir;

	//mask of all object types that may be copied
	private static final int copiableObjects = 0x8FDF;

	/**
	 * Falls back in two steps when java.io.tmpdir is unset: first to the directory where a probe
	 * temp file lands, then to the current directory if even that fails.
	 */
	static
	{
		String dir = System.getProperty("java.io.tmpdir");
		if(dir == null)
		{
			try
			{
				// The probe file exists only to learn its parent directory and is deleted straight
				// after.
				File tempFile = File.createTempFile("findTemp", null);
				dir = tempFile.getAbsoluteFile().getParent();
				tempFile.delete();
			}
			catch (IOException e)
			{
				// On failure the relative directory "." is used, so extracted files land wherever
				// the process was started.
				dir = ".";
				(System.err).println("Unable to load tempDir, using '.' as tempDir: "+e);
			}
		}
		// Archive entries are written to tempDir + name, so it ends with a separator.
		tempDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public OlapCopy()
	{
		super();
	}

	//Get olap essbase application
	public IEssOlapApplication getOlapApplication(String olapUserName, String olapPassword, String olapServerName, String olapAppName, boolean createTargetOlapAppIfNotExist, Logger logger) throws Exception
	{
		// Each connection argument is checked for null up front; logger is not checked and is used
		// unconditionally below, so callers must pass one.
		if(olapUserName == null)
			throw new IllegalArgumentException("olapUserName argument is null.");
		if(olapPassword == null)
			throw new IllegalArgumentException("olapPassword argument is null.");
		if(olapServerName == null)
			throw new IllegalArgumentException("olapServerName argument is null.");
		if(olapAppName == null)
			throw new IllegalArgumentException("olapAppName argument is null.");

		IEssbase ess = null;
		IEssOlapServer olapServer = null;
		IEssOlapApplication olapApp = null;
		boolean appExists = false;

		try
		{
			logger.info("Essbase JAPI version: "+"11.1.2.3.000");

			// The API home is created for a fixed JAPI version string, and assertions are switched
			// off before sign-on.
			ess = IEssbase.Home.create("11.1.2.3.000");
			ess.setAssertionsEnabled(false);

			try
			{
				// Signs on through the "embedded" provider to the named server; a failure here
				// arrives as an EssException and goes through the inner catch.
				olapServer = ess.signOn(olapUserName, olapPassword, false, null, "embedded", olapServerName);

				//check to see if application exists on olap server
				appExists = false;
				// Matching is case-insensitive: a requested name "plan" finds a server application
				// named "Plan", and null entries in the iterator are skipped.
				IEssIterator itr = olapServer.getApplications();

				if(itr != null)
				{
					for(int i=0; i < itr.getCount(); ++i)
					{
						IEssOlapApplication app = (IEssOlapApplication)itr.getAt(i);

						if(app != null && app.getName().equalsIgnoreCase(olapAppName))
						{
							appExists = true;
							break;
						}
					}
				}

				if(appExists)
				{
					// Fetches by the caller's spelling of the name, which the scan above has
					// already matched ignoring case.
					olapApp = olapServer.getApplication(olapAppName);
				}
				else
				{
					// With no match and no permission to create, the method logs and throws rather
					// than returning null.
					if(appExists || !createTargetOlapAppIfNotExist)
					{
						logger.severe("Target OLAP application \""+olapAppName+"\" does not exist on the \""+olapServerName+"\" server and automatic target OLAP application creation was not selected.");
						throw new RuntimeException("Target OLAP application \""+olapAppName+"\" does not exist on the \""+olapServerName+"\" server and automatic target OLAP application creation was not selected.");
					}
					else
					{
						logger.info("Target OLAP application \""+olapAppName+"\" on the \""+olapServerName+"\" server does not exist, automatically creating it as specified.");
						// createApplication returns the new application, which is what the method
						// hands back.
						olapApp = olapServer.createApplication(olapAppName);
						logger.info("Target OLAP application \""+olapAppName+"\" created and successfully started on the \""+olapServerName+"\" server.");
					}
				}
			}
			catch(EssException x)
			{
				// The EssException is logged with server, application and user name, then
				// rethrown; the outer catch logs its message a second time before passing it on.
				logger.severe("Error in trying to get connection to olap \""+olapServerName+"\" server, \""+olapAppName+"\" application, \""+olapUserName+"\" user name.");
				logger.severe(x.getMessage());
				throw x;
			}
		}
		catch(Exception x)
		{
			logger.severe("Error: "+x.getMessage());
			throw x;
		}

		// Only reached with olapApp set by lookup or creation, so the result is non-null unless
		// the API itself returned null.
		return olapApp;
	}

	//copyOlapCubeFileObjects
	public void copyOlapCubeFileObjects(IEssCube sourceCube,
													IEssCube targetCube,
													int iEssOlapFileObjectType,
													boolean importOp,
													boolean exportOp,
													ZipOutputStream zipOutStream,
													String importZipFileName,
													String tempDirectory,
													Logger logger) throws EssException, FileNotFoundException, IOException
	{
		// Mode flags: importOp reads from importZipFileName, exportOp writes to zipOutStream, and
		// with both false the objects go from sourceCube to targetCube.
		boolean copyOp = !importOp && !exportOp;

		//parameter validation
		if(sourceCube == null && !importOp)
			throw new IllegalArgumentException("sourceCube argument is null.");
		// Import still needs the target cube, because its name filters archive entries and
		// receives the upload.
		if(targetCube == null && !exportOp)
			throw new IllegalArgumentException("targetCube argument is null.");

		IEssOlapFileObject olapFileObject = null;

		try
		{
			// Every bit of the requested type must lie inside copiableObjects. Rules (0x0008)
			// masks back to itself and passes, while Structure (0x0020) masks to 0 and is
			// rejected.
			if((iEssOlapFileObjectType & copiableObjects) != iEssOlapFileObjectType)
				throw new RuntimeException("Unsupported object type for copy: "+iEssOlapFileObjectType);

			//copy specified object from source cube to target cube
			String fileName = null;
			// Import extraction always uses the static temp directory; tempDirectory applies only
			// to copy and export file names.
			String tmpDir = OlapCopy.getTempDir();
			File tempFile = null;
			String objectName = null;
			// On import this receives the type that the reverse extension table gives for the
			// current entry's suffix.
			Integer olapFileObjectType = -1;
			// Stays false when no entry matches, which skips the upload and triggers the "did not
			// contain" message further down.
			boolean objectToImportWrittenToTempFile = false; //used to tell if we obtained an object from the archive

			if(importOp)
			{
				logger.info("Opening zip file \""+importZipFileName+"\" for reading...");
				// The archive is scanned from the start on every call, once for each object type,
				// so one archive serves several calls.
				ZipInputStream inStream = new ZipInputStream(new FileInputStream(importZipFileName));
				logger.info("Successfully opened zip file \""+importZipFileName+"\".");
				OutputStream outStream = null;
				ZipEntry entry = null;
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				int totalBytesRead = 0;

				// Stops at the first entry that matches both the cube name and the object type;
				// later matching entries for the same cube are not read.
				while((entry = inStream.getNextEntry()) != null)
				{
					//find first matching item
					//read to temp dir
					if(entry.getName().length() < 4)
						continue;
					
					fileName = entry.getName();
					// The suffix is the last four characters, so "Plan_Main_Calc1_Calc_script.csc"
					// gives ".csc". Names under four characters were skipped just above.
					String suffix = fileName.substring(fileName.length() - 4, entry.getName().length());
					// ".csc" maps back to 0x0002; an unknown suffix yields null and the entry is
					// skipped.
					olapFileObjectType = (Integer)olapFileObjectTypeExtensionHashR.get(suffix);
					if(olapFileObjectType == null) //extension does not match so this entry is not the desired file for import
						continue;

					// Splitting "Plan_Main_Calc1_Calc_script.csc" on underscores and periods gives
					// Plan, Main, Calc1, Calc, script, csc. Token 1, "Main", is compared with the
					// target cube name, ignoring case.
					if(!targetCube.getName().equalsIgnoreCase(getTokenFromFileName(fileName, CUBE_NAME)))
						continue;

					//match - e.g. extracted file (suffix) file type is the type we're looking for
					if(olapFileObjectType.intValue() == iEssOlapFileObjectType)
					{
						// Extracts into the temp directory under the entry's own name.
						logger.info("Opening stream for \""+tmpDir+fileName+"\"...");
						// Throws before any file is opened if the entry name would resolve outside
						// the temp directory.
						checkImportEntryName(tmpDir, fileName);
						outStream = new FileOutputStream(tmpDir+fileName);
						// read on a ZipInputStream returns bytes of the current entry only, so
						// this loop ends at the end of the matched entry.
						while((bytesRead = inStream.read(buffer)) > 0)
						{
							outStream.write(buffer, 0, bytesRead);
							if(bytesRead > 0)
								totalBytesRead += bytesRead;
						}
						outStream.close();
						logger.info("Output stream \""+tmpDir+fileName+"\" closed.");
						//derive the object name from the archive entry name
						objectName = getTokenFromFileName(fileName, OBJECT_NAME);
						if(objectName == null || objectName.length() <= 0)
							throw new RuntimeException("Unable to derive object name from file name: "+fileName);

						objectToImportWrittenToTempFile = true;
						break;
					}
				}

				// An entry that extracts to zero bytes is treated as unusable and aborts the
				// import with an exception.
				if(objectToImportWrittenToTempFile)
				{
					inStream.close();
					if(totalBytesRead <= 0)
						throw new RuntimeException("Unable to extract objects file from archive: 0 bytes read, file name: "+fileName);
				}

			}
			else
			{
				// Copy and export both enumerate the source cube's objects of the requested type
				// and handle each object fully before moving to the next.
				IEssIterator objs = sourceCube.getOlapFileObjects(iEssOlapFileObjectType);
				byte[] buf = new byte[1024];

				for(int i=0; i<objs.getCount(); i++)
				{
					olapFileObject = (IEssOlapFileObject)objs.getAt(i);
					// The name combines app, cube, object, type name and extension under
					// tempDirectory, or under the static temp dir when tempDirectory is null.
					fileName = getTempObjectFileName(tempDirectory, olapFileObject);
					int len;
					//don't delete temp dir
					tempFile = new File(fileName);
					if(tempFile == null)
						throw new RuntimeException("Unable to open temporary file \""+fileName+"\" for OLAP object copy .");
					// Registered for deletion at JVM exit, because only the last object's file is
					// deleted explicitly at the end.
					if(!tempFile.isDirectory())
						tempFile.deleteOnExit(); //remove temp file when the JVM exits

					if(exportOp)
						logger.info("Exporting \""+olapFileObject.getName()+"\" "+((String)olapFileObjectTypeNameHash.get(new Integer(olapFileObject.getType())))+" from \""+sourceCube.getApplicationName()+"\" application \""+sourceCube.getName()+"\" cube.");
					if(copyOp)
						logger.info("Copying \""+olapFileObject.getName()+"\" "+((String)olapFileObjectTypeNameHash.get(new Integer(olapFileObject.getType())))+" from \""+sourceCube.getApplicationName()+"\" application \""+sourceCube.getName()+"\" cube to \""+targetCube.getApplicationName()+"\" application \""+targetCube.getName()+"\" cube.");

					if(exportOp || copyOp)
					{
						logger.info("Copying \""+olapFileObject.getName()+"\" object from essbase to file \""+fileName+"\"...");
						// Downloads the server object into the local temp file; both copy and
						// export read from that file afterwards.
						sourceCube.copyOlapFileObjectFromServer(iEssOlapFileObjectType, olapFileObject.getName(), fileName, false);
						logger.info("Successfully copied \""+olapFileObject.getName()+"\" object from essbase to file \""+fileName+"\"");
					}

					// A copy uploads each object in turn, while its temporary file is the current one.
					if(copyOp)
					{
						// A failed lock is tolerated only for the object-does-not-exist code, so
						// an object new to the target is uploaded without a lock; any other error
						// propagates.
						try
						{
							logger.info("Locking object \""+olapFileObject.getName()+"\" on target cube...");
							targetCube.lockOlapFileObject(iEssOlapFileObjectType, olapFileObject.getName());
						}
						catch(EssException e)
						{
							//if locking fails because the object does not yet exist, continue on
							final int NATIVE_CODE_OBJECT_DOES_NOT_EXIST = 1053014;
							if(e.getNativeCode() != NATIVE_CODE_OBJECT_DOES_NOT_EXIST)
								throw e;
						}
						// Upload and unlock run in this order for each object; if the upload
						// throws, the EssException handler unlocks using the object's own type and
						// name.
						targetCube.copyOlapFileObjectToServer(iEssOlapFileObjectType, olapFileObject.getName(), fileName, false);
						targetCube.unlockOlapFileObject(iEssOlapFileObjectType, olapFileObject.getName());
					}

					if(exportOp)
					{
						//take off path info
						int sep = fileName.lastIndexOf(File.separator);
						// Keeps only the part after the last separator, so
						// "/tmp/Plan_Main_Calc1_Calc_script.csc" becomes
						// "Plan_Main_Calc1_Calc_script.csc", the form the import side parses.
						String zipEntryFileName = fileName.substring(sep + 1);

						logger.info("Opening stream for reading of \""+olapFileObject.getName()+"\" object from file \""+fileName+"\"...");
						// Reads back the file just downloaded; the same buffer is reused for every
						// entry.
						FileInputStream in = new FileInputStream(fileName);
						logger.info("Successfully opened stream for reading of \""+olapFileObject.getName()+"\" object from file \""+fileName+"\".");

						//add zip entry to output stream
						logger.info("Writing zip file entry \""+zipEntryFileName+"\"...");
						// The caller owns zipOutStream: entries are added and closed here, but the
						// stream itself is left open for further calls.
						zipOutStream.putNextEntry(new ZipEntry(zipEntryFileName));

						//transfer bytes from the file to the zip file
						while ((len = in.read(buf)) > 0)
							zipOutStream.write(buf, 0, len);

						//complete the entry
						zipOutStream.closeEntry();
						logger.info("Zip file entry \""+zipEntryFileName+"\" closed.");
						// The input file is closed after each entry.
						in.close();
					}
				}
				// as an import that finds no object, a source cube without an object of the type has nothing to copy
				if(olapFileObject == null)
					return;
			}

			//for import op and copy op
			if(importOp && !objectToImportWrittenToTempFile)
				logger.info("Import archive did not contain a file with an extension of type "+(String)olapFileObjectTypeExtensionHash.get(Integer.valueOf(iEssOlapFileObjectType))+" for importing to cube \""+targetCube.getName()+"\".");

			// a copy has uploaded its objects in the loop above
			if(importOp && objectToImportWrittenToTempFile)
			{
				//lock to acquire object lock
				try
				{
					logger.info("Locking object \""+(!importOp ? olapFileObject.getName() : objectName)+"\" on target cube...");
					// The object is locked on the target before upload and unlocked after it. On
					// import there is no olapFileObject, so objectName supplies the name.
					targetCube.lockOlapFileObject(iEssOlapFileObjectType, (!importOp ? olapFileObject.getName() : objectName));
				}
				catch(EssException e)
				{
					//if locking fails because the object does not yet exist, continue on
					final int NATIVE_CODE_OBJECT_DOES_NOT_EXIST = 1053014;
					if(e.getNativeCode() != NATIVE_CODE_OBJECT_DOES_NOT_EXIST)
						throw e;
				}

				//copied objects already carry the full temp path, imported ones are relative to the temp dir
				targetCube.copyOlapFileObjectToServer(iEssOlapFileObjectType, (!importOp ? olapFileObject.getName() : objectName), (importOp ? tmpDir+fileName : fileName), false);
				targetCube.unlockOlapFileObject(iEssOlapFileObjectType, (!importOp ? olapFileObject.getName() : objectName));

			}

			// Only import and copy restructure, and only for type 1, the Outline entry in the name
			// table. For a copy the type comes from the last object in the loop; for an import it
			// comes from the matched entry's suffix.
			if((importOp || copyOp) && (!importOp ? olapFileObject.getType() : olapFileObjectType.intValue()) == 1)
			{
				//restructure after outline change
				logger.info("Restructuring \""+targetCube.getName()+"\" cube in the \""+targetCube.getApplicationName()+"\" application.");
				// Opening the outline here is the step the log line above reports as a restructure
				// of the target cube.
				targetCube.openOutline(false, true, true);
			}

			//clean up
			if(tempFile != null && !tempFile.isDirectory())
			{
				// Removes only the last temp file assigned in the loop; on import tempFile stays
				// null, so the extracted file is left in the temp directory.
				tempFile.delete();
			}

			return;
		}
		catch(FileNotFoundException x)
		{
			// Each checked exception is logged and rethrown unchanged, so callers see the same
			// exception type.
			logger.severe("Error: "+x.getMessage());
			throw x;
		}
		catch(IOException x)
		{
			logger.severe("Error: "+x.getMessage());
			throw x;
		}
		catch(EssException x)
		{
			logger.severe("Error: "+x.getMessage());
			// olapFileObject is set only on the copy and export path, so after an import failure no unlock is
			// attempted. The unlock uses the object's own type and name, and its failure is
			// logged, not thrown, so the original exception still propagates.
			if(olapFileObject != null)
			{
				try
				{
					targetCube.unlockOlapFileObject(olapFileObject.getType(), olapFileObject.getName());
				}
				catch(EssException e)
				{
					logger.severe("Exception when trying to unlock Olap file object \""+olapFileObject.getName()+"\" recovering from previous error."+e.getMessage());
				}
			}
			// The original EssException is rethrown whether or not the unlock succeeded.
			throw x;
		}
	}

	/**
	 * Handles cube data with the same three modes as copyOlapCubeFileObjects, but with the type
	 * fixed to Data. Copy and export export and download from sourceCube, while import extracts
	 * one matching archive entry and loads it into targetCube.
	 */
	public void copyOlapData(
		IEssCube sourceCube, 
		IEssCube targetCube, 
		IEssCube.EEssDataLevel olapDataCopyLevel, 
		boolean columns, 
		boolean importOp, 
		boolean exportOp,
		ZipOutputStream zipOutStream,
		String importZipFileName,
		String tempDirectory,
		Logger logger) throws EssException, FileNotFoundException, IOException
	{
		// copyOp holds only when neither import nor export is requested, matching the other
		// methods.
		boolean copyOp = !importOp && !exportOp;

		//parameter validation
		if(sourceCube == null && (exportOp || copyOp))
			throw new IllegalArgumentException("sourceCube argument is null.");
		// Export needs no target and import no source, so each null check applies only to the
		// modes that use that cube.
		if(targetCube == null && (importOp || copyOp))
			throw new IllegalArgumentException("targetCube argument is null.");
		if(IEssCube.EEssDataLevel.ALL_INT_VALUE != IEssCube.EEssDataLevel.ALL_INT_VALUE &&
			IEssCube.EEssDataLevel.INPUT_INT_VALUE != IEssCube.EEssDataLevel.INPUT_INT_VALUE &&
			IEssCube.EEssDataLevel.LEVEL0_INT_VALUE != IEssCube.EEssDataLevel.LEVEL0_INT_VALUE)
			throw new IllegalArgumentException("Invalid value for dataLevel argument, must be one of IEssCube.EEssDataLevel.*");

		//temporary definitions
		byte[] buf = new byte[1024];

		try
		{
			// 0x8FC0 is the Data entry in the lookup tables, whose extension is "txt".
			int iEssOlapFileObjectType = 0x8FC0;

			// 0x8FC0 sits wholly inside copiableObjects, so this check passes for the fixed type.
			if((iEssOlapFileObjectType & copiableObjects) != iEssOlapFileObjectType )
				throw new RuntimeException("Unsupported object type for copy: "+iEssOlapFileObjectType);

			String fileName = null;
			String objectName = null;

			// With export and copy ruled out, this branch is the import path.
			if(!exportOp && !copyOp) //currently - just import op
			{
				// The archive is opened anew for each cube, so every call scans it from the start.
				ZipInputStream inStream = new ZipInputStream(new FileInputStream(importZipFileName));
				String tmpDir = OlapCopy.getTempDir();
				OutputStream outStream = null;
				ZipEntry entry = null;
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				int totalBytesRead = 0;
				boolean objectToImportWrittenToTempFile = false; //used to tell if we obtained an object from the archive
				Integer olapFileObjectType = null;

				// Like the object import, this scan stops at the first match, so fileName and
				// objectName describe the entry that was extracted.
				while((entry = inStream.getNextEntry()) != null)
				{
					//find matching items
					if(entry.getName().length() < 4)
						continue;

					// The entry name must have the app_cube_object_Type.ext form, because the
					// token lookups below need at least five parts.
					fileName = entry.getName();
					String suffix = fileName.substring(fileName.length() - 4, entry.getName().length());
					// ".txt" is shared by Data and Text, so the reverse table holds just one of
					// the two types for it.
					olapFileObjectType = (Integer)(olapFileObjectTypeExtensionHashR.get(suffix));
					if(olapFileObjectType == null) //extension does not match so this entry is not the desired file for import
						continue;

					if(!targetCube.getName().equalsIgnoreCase(getTokenFromFileName(fileName, CUBE_NAME)))
						continue;

					//match - e.g. extracted file (suffix) file type is the type we're looking for.
					// Data shares its extension with Text, which the reverse index gives for it.
					if(suffix.equals("." + olapFileObjectTypeExtensionHash.get(Integer.valueOf(iEssOlapFileObjectType))))
					{
						objectName = getTokenFromFileName(fileName, OBJECT_NAME);
						// Logs with the type name looked up from the reverse-table result, not
						// from the fixed Data type.
						logger.info("Importing \""+objectName+"\" "+((String)olapFileObjectTypeNameHash.get(olapFileObjectType)));
						// The same containment check as for objects runs before the entry is
						// written out.
						checkImportEntryName(tmpDir, fileName);
						outStream = new FileOutputStream(tmpDir+fileName);
						while((bytesRead = inStream.read(buffer)) > 0)
						{
							outStream.write(buffer, 0, bytesRead);
							if(bytesRead > 0)
								totalBytesRead += bytesRead;
						}
						outStream.close();
						// Derived a second time after extraction; a blank result aborts with an
						// exception before any upload.
						objectName = getTokenFromFileName(fileName, OBJECT_NAME);
						if(objectName == null || objectName.length() <= 0)
							throw new RuntimeException("Unable to derive object name from file name: "+fileName);
						objectToImportWrittenToTempFile = true;
						break;
					}
				}

				// The stream is closed only after a successful match, and zero extracted bytes
				// abort the import.
				if(objectToImportWrittenToTempFile)
				{
					inStream.close();
					if(totalBytesRead <= 0)
						throw new RuntimeException("Unable to extract objects file from archive: 0 bytes read, file name: "+fileName);
				}

				if(importOp && !objectToImportWrittenToTempFile)
					logger.info("Import archive did not contain a file with an extension of type "+(String)olapFileObjectTypeExtensionHash.get(Integer.valueOf(iEssOlapFileObjectType))+" for importing to cube \""+targetCube.getName()+"\".");

				// Within this import branch copyOp is false, so the block runs only after an entry
				// was extracted.
				if(copyOp || (importOp && objectToImportWrittenToTempFile))
				{
					// Uploads under the reverse-table type and the object name from the file name,
					// then loads the same local file into the cube.
					targetCube.copyOlapFileObjectToServer(olapFileObjectType, objectName, tmpDir+fileName, false);
					//load data file to server
					targetCube.loadData(8, null, 2048, tmpDir+fileName, false);
				}
			}
			else //(copyOp || exportOp)
			{
				IEssIterator objs = null;

				// Lists the source cube's Data-type objects; a cube with none produces no export
				// entries and no copy.
				objs = sourceCube.getOlapFileObjects(iEssOlapFileObjectType);
				IEssOlapFileObject olapFileObject = null;

				for(int i=0; i<objs.getCount(); i++)
				{
					olapFileObject = (IEssOlapFileObject)objs.getAt(i);
					// Built the same way as for other objects, so the zip entry name parses back
					// on import.
					fileName = getTempObjectFileName(tempDirectory, olapFileObject);

					if(copyOp)
						logger.info("Copying \""+olapFileObject.getName()+"\" "+((String)olapFileObjectTypeNameHash.get(new Integer(olapFileObject.getType())))+" from \""+sourceCube.getApplicationName()+"\" application \""+sourceCube.getName()+"\" cube to "+targetCube.getApplicationName()+"\" application \""+targetCube.getName()+"\" cube.");
					if(exportOp)
						logger.info("Exporting \""+olapFileObject.getName()+"\" "+((String)olapFileObjectTypeNameHash.get(new Integer(olapFileObject.getType())))+" from \""+sourceCube.getApplicationName()+"\" application \""+sourceCube.getName()+"\" cube.");

					if(exportOp || copyOp)
					{
						//export data file locally
						sourceCube.exportData(fileName, olapDataCopyLevel, columns);

						//copy object to local file
						sourceCube.copyOlapFileObjectFromServer(iEssOlapFileObjectType, olapFileObject.getName(), fileName, false);

						if(exportOp)
						{
							//take off path info
							int sep = fileName.lastIndexOf(File.separator);
							// Strips the directory just as the object export does, giving the bare
							// file name as the entry name.
							String zipEntryFileName = fileName.substring(sep + 1);

							// Reads back the local file that both calls above were pointed at.
							FileInputStream in = new FileInputStream(fileName);

							//add zip entry to output stream
							zipOutStream.putNextEntry(new ZipEntry(zipEntryFileName));

							//transfer bytes from the file to the zip file
							int len;
							while ((len = in.read(buf)) > 0)
								zipOutStream.write(buf, 0, len);

							//complete the entry
							zipOutStream.closeEntry();
							// Closes the input file after the entry; zipOutStream stays open for
							// the caller.
							in.close();
						}
					}

					// Copy uploads the local file under the source object's name and then loads
					// that file name into the target cube.
					if(copyOp)
					{
						//write local data file to essbase
						targetCube.copyOlapFileObjectToServer(iEssOlapFileObjectType, olapFileObject.getName(), fileName, false);

						//load to server
						targetCube.loadData(8, null, 2048, fileName, false);
					}
				} //for each data object
			} //if !importOp
		}
		catch(FileNotFoundException x)
		{
			logger.severe("Error: "+x.getMessage());
			throw x;
		}
		catch(IOException x)
		{
			logger.severe("Error: "+x.getMessage());
			throw x;
		}
		catch(EssException x)
		{
			logger.severe("Error: "+x.getMessage());
			throw x;
		}
	}

	/**
	 * Drives a whole-application copy, export or import. It first handles every requested object
	 * type for each cube, then, if copyData is set, the data of each cube.
	 */
	public void copyOlapApplication(
		IEssOlapApplication sourceOlapApplication,
		IEssOlapApplication targetOlapApplication,
		List olapFileObjectTypes,
		boolean createTargetOlapCubesIfNotExist,
		boolean copyData,
		IEssCube.EEssDataLevel olapDataCopyLevel,
		Properties importProps,
		boolean importOp,
		boolean exportOp,
		ZipOutputStream zipOutStream,
		String importZipFileName,
		Logger logger ) throws Throwable
	{
		// Neither flag means a direct copy; both set makes importOp win in most branches below.
		boolean copyOp = !importOp && !exportOp;

		if(sourceOlapApplication == null && (exportOp || copyOp))
			throw new IllegalArgumentException("sourceOlapApplication argument is null.");
		if(targetOlapApplication == null && (importOp || copyOp))
			throw new IllegalArgumentException("targetOlapApplication argument is null.");
		// logger is required, since every branch logs through it.
		if(logger == null)
			throw new IllegalArgumentException("logger argument is null.");

		try
		{
			IEssIterator srcCubes = null;
			// srcCubes is filled only for copy and export, and both cube loops reuse it; on import
			// it stays null and the loops count cubeNames instead.
			if(exportOp || copyOp)
			{
				StringBuffer msg = new StringBuffer("Source application \""+sourceOlapApplication.getName()+"\" contains cubes: ");
				srcCubes = sourceOlapApplication.getCubes();
				IEssCube cube = null;
				for(int i=0; i < srcCubes.getCount(); i++)
				{
					cube = (IEssCube)srcCubes.getAt(i);
					msg.append(cube.getName());
					// Puts a comma after every name except the last, e.g. "A, B, C".
					if(i < srcCubes.getCount() - 1)
						msg.append(", ");
				}
				logger.info(msg.toString());
			}

			// Filled only on import, and only inside the object-types branch, so a data-only
			// import with no object types finds no cubes.
			ArrayList<String> cubeNames = new ArrayList<String>();
			ArrayList<Integer> cubeTypes = new ArrayList<Integer>();

			if(olapFileObjectTypes != null && olapFileObjectTypes.size() > 0)
			{
				if(copyOp)
				{
					logger.info("Beginning olap file object copying...");
					logger.info("Using \""+OlapCopy.tempDir+"\" as temporary directory for copy object operations.");
				}
				else if(exportOp)
				{
					logger.info("Beginning olap export file writing...");
				}
				else if(importOp)
				{
					logger.info("Beginning olap file reading for import...");
				}
				else
					throw new RuntimeException("Unknown operation type.");

				//If importing we get cube names from props instead of getting from olap application
				if(importOp)
				{
					// Reads "_OLAP_CUBE_0", "_OLAP_CUBE_1", and so on until the first missing
					// index: with keys 0, 1 and 3, only cubes 0 and 1 are read. The matching TYPE_
					// key must be present and numeric.
					for(int i=0;i >= 0 && importProps.containsKey("_OLAP_CUBE_"+i); i++)
					{
						cubeNames.add(i, (String)importProps.get("_OLAP_CUBE_"+i));
						cubeTypes.add(i, (Integer.valueOf((String)importProps.get("TYPE_OLAP_CUBE_"+i))));
					}
				}

				IEssCube sourceCube = null;
				IEssCube targetCube = null;

				// The loop bound is the number of cube names from the properties on import, and
				// the source cube count otherwise.
				for(int i=0; i<(importOp ? cubeNames.size() : srcCubes.getCount()); i++)
				{
					sourceCube = null;
					targetCube = null;

					if(!importOp)
						sourceCube = (IEssCube)srcCubes.getAt(i);
					// For a copy the target cube is looked up by the source cube's name; import
					// uses the name from the properties.
					if(copyOp)
						targetCube = targetOlapApplication.getCube(sourceCube.getName());

					if(importOp)
						targetCube = targetOlapApplication.getCube(cubeNames.get(i));

					// Export always proceeds; copy and import proceed if the cube exists in the
					// target (case-insensitive) or may be created.
					if(exportOp || createTargetOlapCubesIfNotExist || cubeExistsInOlapApplication(targetOlapApplication, (importOp ? cubeNames.get(i) : sourceCube.getName())))
					{
						// Creates the cube only when it is missing and creation is allowed;
						// otherwise the existing cube is fetched by name.
						if(!exportOp && createTargetOlapCubesIfNotExist && !cubeExistsInOlapApplication(targetOlapApplication, (importOp ? cubeNames.get(i) : sourceCube.getName())))
						{
							logger.info("Creating \""+(importOp ? cubeNames.get(i) : sourceCube.getName())+"\" cube in the target application, as specified.");
							// The new cube's type comes from the TYPE_ property on import, or from
							// the source cube on copy.
							targetCube = targetOlapApplication.createCube((importOp ? cubeNames.get(i) : sourceCube.getName()),
								(importOp ? IEssCube.EEssCubeType.sm_fromInt(cubeTypes.get(i).intValue()) : sourceCube.getCubeType()));

							logger.info("Created \""+(importOp ? cubeNames.get(i) : sourceCube.getName())+"\" cube in the target application successfully.");
						}
						else if(!exportOp)
							targetCube = targetOlapApplication.getCube((importOp ? cubeNames.get(i) : sourceCube.getName()));

						//copy olap cube file objects
						for(int j=0; j<olapFileObjectTypes.size(); j++)
						{
							// Each list element must be an Integer type code; each one gets its
							// own pass through the objects of this cube.
							int iEssOlapFileObjectType = ((Integer)olapFileObjectTypes.get(j)).intValue();

							// A null tempDirectory makes temp file names use the static temp dir.
							copyOlapCubeFileObjects(sourceCube, targetCube, iEssOlapFileObjectType, importOp, exportOp, zipOutStream, importZipFileName, null, logger);
						}
					}
					else
						logger.warning("The \""+(importOp ? cubeNames.get(i) : sourceCube.getName())+"\" cube exists in the source application but not in the destination application and automatic cube creation was not selected: no information for this cube will be copied.");
				}
			}
			else
				logger.info("No olap file objects were specified for copying.");

			// The data pass runs after all object types, so an imported outline is restructured
			// before data is loaded.
			if(copyData)
			{
				if(copyOp)
					logger.info("Beginning olap data copying...");
				else if(exportOp)
					logger.info("Beginning olap export data file writing...");
				else if(importOp)
					logger.info("Beginning olap import data file reading...");
				else
					throw new RuntimeException("Unknown operation type.");

				IEssCube sourceCube = null;
				IEssCube targetCube = null;

				//copy data
				for(int i=0; i<(importOp ? cubeNames.size() : srcCubes.getCount()); i++)
				{
					sourceCube = null;
					targetCube = null;
					if(!importOp)
						sourceCube = (IEssCube)srcCubes.getAt(i);

					if(importOp || copyOp)
						targetCube = targetOlapApplication.getCube((importOp ? cubeNames.get(i) : sourceCube.getName()));
					// A missing target cube aborts the whole data pass, unlike the object pass,
					// which only logs a warning.
					if(targetCube == null && (importOp || copyOp))
						throw new RuntimeException("Unable to find cube \""+(importOp ? cubeNames.get(i) : sourceCube.getName())+"\" in target application when attempting to copy cube objects.");

					// Data is always exported with columns set to false and the default temp
					// directory.
					copyOlapData(sourceCube, targetCube, olapDataCopyLevel, false, importOp, exportOp, zipOutStream, importZipFileName, null, logger);
				}
			}
			else
				logger.info("Olap data was not copied.");
		}
		catch(EssException x)
		{
			logger.severe("Error: "+x.getMessage());
			throw x;
		}
	}

	//archive entries are extracted directly into the temp dir, never into another folder
	private static void checkImportEntryName(String dir, String entryName) throws IOException
	{
		// Appending "_" and taking the parent yields the canonical temp directory itself, e.g.
		// "/tmp/" resolves to /tmp.
		File base = new File(dir + "_").getCanonicalFile().getParentFile();
		File target = new File(dir + entryName).getCanonicalFile();
		// The entry must resolve directly inside the temp directory: "a.otl" passes, while
		// "sub/a.otl" (parent /tmp/sub) and "../a.otl" (parent /) are rejected.
		if(base == null || !base.equals(target.getParentFile()))
			throw new IOException("Archive entry is outside the temporary directory: "+entryName);
	}

	/**
	 * Splits on every underscore and period and returns the token at the given index.
	 * "Plan_Main_Rul1_Rules.rul" gives Plan, Main, Rul1, Rules, rul, so index 2 returns "Rul1";
	 * fewer than five tokens throws.
	 */
	private static String getTokenFromFileName(String fileName, int tokenType)
	{
		//delimiter is either an underscore or a period								  
		String delims = "[_.]";
		String[] tokens = fileName.split(delims);
		if(tokens != null && tokens.length >= 5)
			return tokens[tokenType];
		else
			throw new RuntimeException("Unable to parse file name.");
	}

	//constants
	//file name parts
	private static int APP_NAME = 0;
	/**
	 * Token positions follow the order in which getTempObjectFileName assembles the name; the
	 * shown code reads only CUBE_NAME and OBJECT_NAME.
	 */
	private static int CUBE_NAME = 1;
	private static int OBJECT_NAME = 2;
	/**
	 * OBJECT_TYPE and EXTENSION line up only when the type name has no underscore; "Calc_script"
	 * splits into two tokens and pushes the extension to index 5.
	 */
	private static int OBJECT_TYPE = 3;
	private static int EXTENSION = 4;

	//object type name lookup hashtable
	protected static final Hashtable olapFileObjectTypeNameHash;

	//object type extension lookup hashtable
	protected static final Hashtable olapFileObjectTypeExtensionHash;

	//object type extension reverse index lookup hashtable
	protected static final Hashtable olapFileObjectTypeExtensionHashR;

	static {
		// Raw Hashtables filled once in this block and only read afterwards.
		olapFileObjectTypeNameHash = new Hashtable();
		olapFileObjectTypeExtensionHash = new Hashtable();
		olapFileObjectTypeExtensionHashR = new Hashtable();

		// Maps type code to display name, used in log lines and in temp file names.
		olapFileObjectTypeNameHash.put(new Integer(0x0010),"Alias");
		olapFileObjectTypeNameHash.put(new Integer(0x0040),"Ascii_Backup");
		olapFileObjectTypeNameHash.put(new Integer(0x00c0),"Backup");
		olapFileObjectTypeNameHash.put(new Integer(0x0080),"Biary_backup");
		olapFileObjectTypeNameHash.put(new Integer(0x0002),"Calc_script");
		olapFileObjectTypeNameHash.put(new Integer(0x8FC0),"Data");
		olapFileObjectTypeNameHash.put(new Integer(0x10000000),"EQD");
		olapFileObjectTypeNameHash.put(new Integer(0x0100),"Excel");
		olapFileObjectTypeNameHash.put(new Integer(0x0200),"Lotus2");
		olapFileObjectTypeNameHash.put(new Integer(0x0400),"Lotus3");
		olapFileObjectTypeNameHash.put(new Integer(0x8000),"Lotus4");
		olapFileObjectTypeNameHash.put(new Integer(0x08000000),"LRO");
		olapFileObjectTypeNameHash.put(new Integer(0x0001),"Outline");
		olapFileObjectTypeNameHash.put(new Integer(0x00100000),"Partition");
		olapFileObjectTypeNameHash.put(new Integer(0x0004),"Report");
		olapFileObjectTypeNameHash.put(new Integer(0x0008),"Rules");
		olapFileObjectTypeNameHash.put(new Integer(0x04000000),"Selection");
		olapFileObjectTypeNameHash.put(new Integer(0x0020),"Structure");
		olapFileObjectTypeNameHash.put(new Integer(0x0800),"Text");
		olapFileObjectTypeNameHash.put(new Integer(0x00010000),"Wizard");
		olapFileObjectTypeNameHash.put(new Integer(0x8700),"Worksheet");

		// Maps type code to file extension; Backup (0x00c0) and Worksheet (0x8700) appear only in
		// the name table and have no extension here.
		olapFileObjectTypeExtensionHash.put( new Integer(0x0010),"alt");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0040),"bka");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0080),"bkb");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0002),"csc");
		olapFileObjectTypeExtensionHash.put( new Integer(0x8FC0),"txt");
		olapFileObjectTypeExtensionHash.put( new Integer(0x10000000),"eqd");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0100),"xls");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0200),"wk1");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0400),"wk3");
		olapFileObjectTypeExtensionHash.put( new Integer(0x8000),"wk4");
		olapFileObjectTypeExtensionHash.put( new Integer(0x08000000),"lro");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0001),"otl");
		olapFileObjectTypeExtensionHash.put( new Integer(0x00100000),"ddb");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0004),"rep");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0008),"rul");
		olapFileObjectTypeExtensionHash.put( new Integer(0x04000000),"sel");
		olapFileObjectTypeExtensionHash.put( new Integer(0x0020),"str");
		// Text shares "txt" with Data, so two codes map to the same extension.
		olapFileObjectTypeExtensionHash.put( new Integer(0x0800),"txt");
		olapFileObjectTypeExtensionHash.put( new Integer(0x00010000),"wiz");

		//build reverse lookup hash
		for(Enumeration itKeys = olapFileObjectTypeExtensionHash.keys(); itKeys.hasMoreElements();)
		{
			// Every code becomes the key ".ext" in the reverse table. For ".txt" the second code
			// written replaces the first, and that order follows Hashtable enumeration, not
			// insertion order.
			Integer key = (Integer)itKeys.nextElement();
			if(key != null)
			{
				String str = "." + (String)olapFileObjectTypeExtensionHash.get(key);
				olapFileObjectTypeExtensionHashR.put(str, key);
			}
		}
	}

	//getLockedOlapFileObjects
	public List getLockedOlapFileObjects(IEssOlapApplication olapApplication, Logger logger) throws Throwable
	{
		// Gathers every locked file object across all cubes of the application, covering each type
		// code in the name table.
		if(olapApplication == null)
			throw new IllegalArgumentException("olapApplication argument is null.");
		if(logger == null)
			throw new IllegalArgumentException("logger argument is null.");

		List lockedObjects = new ArrayList();

		try
		{
			IEssIterator srcCubes = null;

			srcCubes = olapApplication.getCubes();

			for(int i = 0; i < srcCubes.getCount(); i++)
			{
				int objectType = -1;
				// Queries each type code once per cube, so the number of API calls is cubes times
				// the size of the name table.
				for(Enumeration enumer = olapFileObjectTypeNameHash.keys(); enumer.hasMoreElements(); )
				{
					objectType = ((Integer)enumer.nextElement()).intValue();

					// The cube is fetched from the iterator on every inner pass, though it depends
					// only on i.
					IEssCube sourceCube = (IEssCube)srcCubes.getAt(i);
					IEssIterator objs = sourceCube.getOlapFileObjects(objectType);
					for(int j = 0; j < objs.getCount(); j++)
					{
						IEssOlapFileObject olapFileObject = (IEssOlapFileObject)objs.getAt(j);
						// Returns the file objects themselves, so callers can read their name and
						// type.
						if(olapFileObject.isLocked())
							lockedObjects.add(olapFileObject);
					}
				}
			}
		}
		catch(EssException x)
		{
			logger.severe("Error: "+x.getMessage());
			throw x;
		}
		return lockedObjects;
	}

	/**
	 * Writes to standard output rather than the logger: each application name, followed by its
	 * cubes indented by four spaces.
	 */
	public void listOlapApplicationsAndCubes(IEssOlapServer olapSvr) throws EssException
	{
		IEssIterator olapApps = olapSvr.getApplications();

		System.out.println("\n\nListing OLAP applications and cubes...\n--------------------------------------");

		for(int i=0; i<olapApps.getCount(); i++)
		{
			IEssOlapApplication app = (IEssOlapApplication)olapApps.getAt(i);
			System.out.println(app.getName());

			IEssIterator cubes = app.getCubes();
			for(int j=0; j<cubes.getCount(); j++)
			{
				IEssCube cube = (IEssCube)cubes.getAt(j);
				System.out.println("    " + cube.getName());
			}
		}
	}

	/**
	 * Compares cube names ignoring case, like the application lookup in getOlapApplication.
	 */
	private boolean cubeExistsInOlapApplication(IEssOlapApplication application, String cubeName) throws EssException
	{
		if(application == null)
			throw new RuntimeException("Application argument is null");
		if(cubeName == null)
			throw new RuntimeException("cubeName argument is null");

		IEssIterator cubes = application.getCubes();
		for(int j=0; j<cubes.getCount(); j++)
		{
			IEssCube cube = (IEssCube)cubes.getAt(j);
			if(cube.getName().equalsIgnoreCase(cubeName))
				return true;
		}

		return false;
	}

	/**
	 * Builds dir/app_cube_object_TypeName.ext, e.g. /tmp/Plan_Main_Rul1_Rules.rul for a Rules
	 * object, which is the name format getTokenFromFileName parses.
	 */
	private String getTempObjectFileName(String tempDirectory, IEssOlapFileObject object) throws EssException
	{
		if(object == null)
			throw new IllegalArgumentException("object argument is null.");

		String tempDir = null;

		// A caller's directory is trimmed of surrounding whitespace; null falls back to the static
		// temp dir.
		if(tempDirectory == null)
			tempDir = OlapCopy.getTempDir();
		else
			tempDir = tempDirectory.trim();

		// Ensures the directory ends with "/"; a directory ending in another separator still gets
		// "/" appended.
		if(!tempDir.endsWith("/"))
			tempDir = tempDir.concat("/");

		StringBuffer fileName = new StringBuffer(tempDir);
		fileName.append(object.getApplicationName());
		fileName.append("_");
		fileName.append(object.getCubeName());
		fileName.append("_");
		fileName.append(object.getName());
		fileName.append("_");
		// Name and extension come from the lookup tables, so a type missing from a table appends
		// "null" to the name.
		fileName.append( (String)olapFileObjectTypeNameHash.get(new Integer(object.getType())) );
		fileName.append(".");
		fileName.append( (String)olapFileObjectTypeExtensionHash.get(new Integer(object.getType())) );

		return fileName.toString();
	}

	/**
	 * Exposes the directory fixed at class load; it ends with a separator.
	 */
	protected static String getTempDir()
	{
		return tempDir;
	}
}
