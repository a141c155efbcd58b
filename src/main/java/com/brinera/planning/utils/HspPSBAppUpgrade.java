package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspSystemCfg;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * 
 * <p>Title: PSBAppUpgrade</p>
 * <p>Description: Upgrade the PSB application to the specified higher release</p> 
 **/

public class HspPSBAppUpgrade {

	private static final String FILES_DIM_TITLE = "DIMENSION";

	private static final String PREFIX_DIM = "Dim_";

	private static final String CSV_EXT = ".csv";
	
	private String localeStr = null;
	
	private boolean isHCPCubeSelected;
	
	private boolean isMultiCurrency;
	
	private int psbModel;
	
	private boolean isDpBREnabled;
	
	private boolean isPsbApp;
	
	/** Prefix of the single currency artifact names */
	private String currencyPrefix = "";

	/** Whether any dimension load failed */
	private boolean loadFailed = false;

	/**
	 * Instantiates a new PSB app upgrade.
	 */
	public HspPSBAppUpgrade() {
		super();
	}

	/**
	 * Convert a string array to properties.
	 *
	 * @param args the arguments
	 * @return the properties
	 */
	private Properties convertStringToProp(String[] args) {
		Properties oluProp = new Properties();
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				if (arg == null) {
					continue;
				}

				String[] temp = arg.split(":", 2);
				if (temp.length == 2) {
					oluProp.put(temp[0], temp[1]);
				} else if (temp.length == 1) {
					oluProp.put(temp[0], "");
				}
			}
		}
		return oluProp;
	}

	/**
	 * Sets the locale string to apply after the file name.
	 *
	 * @param planning the planning
	 */
	private void setLocaleStr(HyperionPlanningBean planning) {
		// set locale
		localeStr = "";
		Locale locale = Locale.getDefault();
		Locale userLocale = planning.getMyLocale();
		localeStr = locale.getLanguage().equalsIgnoreCase("en") ? "" : locale
				.getLanguage();
		// The user's locale matters only for Turkish, and only when the server default differs
		// from it; otherwise the server default decides. A default of zh_TW gives zh_TW, any
		// Portuguese gives pt_BR, and English gives an empty string.
		if ("tr".equalsIgnoreCase(userLocale.getLanguage())
				&& !locale.getLanguage().equalsIgnoreCase(
						userLocale.getLanguage())) {
			localeStr = "tr";
		} else if ("zh".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "zh_" + locale.getCountry();
		} else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "pt_BR";
		} else if ("de".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "de";
		} else if ("ar".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "ar";
		}
		else if (!"en".equalsIgnoreCase(locale.getLanguage())) {
			localeStr = "" + locale.getLanguage();
		}
	}

	/**
	 * Creates and launches the upgrade process.
	 *
	 * @param server the server
	 * @param app the app
	 * @param username the username
	 * @param pswdLoc the password file location
	 * @param outlineLog the outline log
	 * @param outlineExc the outline exception file
	 * @param releaseVersion the release version
	 * @throws Exception the exception
	 */
	public void upgradePSBApp(String server, String app, String username,
			String pswdLoc, String outlineLog, String outlineExc,
			String releaseVersion) throws Exception {
		// setting up the planning
		HyperionPlanningBean planningBean = new HyperionPlanningBean(
				HspJSHomeImpl.getStaticHome(false));
		// read the password from the encrypted password file
		String password = HspPasswordUtil.getPasswordFromFile(pswdLoc);
		planningBean.login(server, username, password, app, "");
		HspSystemCfg sysCfg = planningBean.getSystemCfg();
		// These setters fill the fields that later steps read. setCurrencyPrefix needs
		// isMultiCurrency, and parseFileListXML, findArtifact and the prefix methods read all of
		// them, so every setter must run before parseFileListXML.
		setLocaleStr(planningBean);
		setPsbModelCheck(sysCfg);
		// A non-PSB application ends the JVM with status 1 before any artifact is looked up.
		if(!isPsbApp) {
			System.out
			.println("Please provide only PSB application for PSB Application Upgrade");
			System.exit(1);
		}
		setHCPCubeCheck(planningBean);
		setCurrency(sysCfg);
		setPsbModel(sysCfg);
		setDPBRCheck(sysCfg);
		setCurrencyPrefix();
		// This only prints a message; the run still goes on to parse the file list.
		if (!isHCPCubeSelected && !isDpBREnabled) {
			System.out.println("There is no need to upgrade this PSB ");
		}
		System.out.println("Application version is: " + sysCfg.getVersion());
		ArrayList dimList = parseFileListXML();
		// An 11.1.2.2.300 application gets the 11_1_2_3 artifacts first and then the 11_1_2_3_500
		// ones, so the passes run in release order. Every supported version ends with the
		// 11_1_2_3_500 pass.
		if(releaseVersion.equals("11.1.2.2.300")) {
			upgradePSBAppperRelease(dimList,app,username,outlineLog,outlineExc,planningBean,"11_1_2_3");			
		}
		upgradePSBAppperRelease(dimList,app,username,outlineLog,outlineExc,planningBean,"11_1_2_3_500");		
		if (loadFailed) {
			throw new Exception("One or more dimensions failed to load");
		}
	}
	
	
	/**
	 * upgrades the PSB application for each release upgrade
	 *
	 * @param dimList the dimension list
	 * @param app the app
	 * @param username the username
	 * @param outlineLog the outline log
	 * @param outlineExc the outline exception file
	 * @param planningBean the planning bean
	 * @param toBeUpgradedRelease the target release of upgradation
	 */
	public void upgradePSBAppperRelease(List dimList, String app, String username, 
			String outlineLog, String outlineExc, HyperionPlanningBean planningBean, 
			String toBeUpgradedRelease) {
		
		List<String> dimNames = new ArrayList<String>();
		File fileForURL = null;
		List<String> dimUpgradeFileNames = new ArrayList<String>();
		
		// validates the custom dimension names with the artifacts
		for (int i = 0; dimList != null && i < dimList.size(); i++) {
			String key = "";
			String dimUpgradeFileName = "";
			String dimName = dimList.get(i).toString();
			System.out.println(dimName);
			dimUpgradeFileName = giveFileName(key, PREFIX_DIM + dimName,
					localeStr,toBeUpgradedRelease);
			URL psbFileListURLwithDim = findArtifact(dimUpgradeFileName + CSV_EXT);
			if (psbFileListURLwithDim != null) {
				fileForURL = new File(psbFileListURLwithDim.getFile());
				// Only the file name is kept; copyResourceToFile later looks the resource up by
				// that name.
				dimUpgradeFileName = fileForURL.getName();
				System.out.println("Found " + dimUpgradeFileName);
				dimNames.add(dimName);
				dimUpgradeFileNames.add(dimUpgradeFileName);
			} else {
				key = getFileNamePrefixwithDPnDP();
				dimUpgradeFileName = giveFileName(key, PREFIX_DIM + dimName,
						localeStr,toBeUpgradedRelease);
				URL psbFileListURLwithDPnDP = findArtifact(dimUpgradeFileName
						+ CSV_EXT);
				if (psbFileListURLwithDPnDP != null) {
					fileForURL = new File(psbFileListURLwithDPnDP.getFile());
					dimUpgradeFileName = fileForURL.getName();
					System.out.println("Found " + dimUpgradeFileName);
					dimNames.add(dimName);
					dimUpgradeFileNames.add(dimUpgradeFileName);
				} else {
					key = getFileNamePrefix();
					dimUpgradeFileName = giveFileName(key, PREFIX_DIM + dimName,
							localeStr,toBeUpgradedRelease);
					URL psbFileListURLwithModel = findArtifact(dimUpgradeFileName
							+ CSV_EXT);
					if (psbFileListURLwithModel != null) {
						fileForURL = new File(psbFileListURLwithModel.getFile());
						dimUpgradeFileName = fileForURL.getName();
						System.out.println("Found " + dimUpgradeFileName);
						dimNames.add(dimName);
						dimUpgradeFileNames.add(dimUpgradeFileName);
					} else {
						System.out
						.println("No Upgradation required for the dimension: "
								+ dimName+ " to the release: " +toBeUpgradedRelease);
					}
				}
			}
		}
		
		int noOfUpgradeDims = dimNames.size();
		for (int i = 0; i < noOfUpgradeDims; i++) {
			String dimName = dimNames.get(i);
			String dimUpgradeFileName = dimUpgradeFileNames.get(i);
			// The name came from a URL path, where a space reads as %20; only that escape is
			// turned back.
			dimUpgradeFileName = dimUpgradeFileName.replace("%20", " ");
			
			try {
				System.out.println("loading " + dimName);
				// copy the resource to a temporary file and load it from there
				File dimTempFile = File.createTempFile(dimName + "temp", CSV_EXT);
				// The temporary copy is removed only when the JVM exits, not after its load.
				dimTempFile.deleteOnExit();
				HspUtils.copyResourceToFile(dimUpgradeFileName, dimTempFile);
				List<String> dimMetaList = new ArrayList<String>();
				dimMetaList.add("/A:"+app);
				dimMetaList.add("/U:"+username);
				dimMetaList.add("/D:"+dimName);
				dimMetaList.add("/I:"+dimTempFile.getAbsolutePath());
				// The /C option is passed only with the last dimension's load.
				if((i+1) == noOfUpgradeDims) {
					dimMetaList.add("/C");
				}
				String[] dimMetadata = dimMetaList.toArray(new String[dimMetaList.size()]);
				// Both files are opened in append mode, so every dimension and every release pass
				// adds to the same log and exceptions files.
				FileWriter writerLog = new FileWriter(outlineLog, true);
				FileWriter writerExc = new FileWriter(outlineExc, true);
				PrintWriter pwLog = new PrintWriter(new BufferedWriter(
						writerLog));
				PrintWriter pwExp = new PrintWriter(new BufferedWriter(
						writerExc));
				HspOutlineLoad outline = new HspOutlineLoad();
				outline.outlineLoad(convertStringToProp(dimMetadata),planningBean,pwLog,pwExp);
				System.out.println("Upgradation is successfull for the Dimension: "
						+ dimName+ " to the release: " +toBeUpgradedRelease);
			} catch (Exception ee) {
				loadFailed = true;
				System.out.println(ee);
				System.out.println("\nError loading " + dimName
						+ " while upgrading to the release: " +toBeUpgradedRelease+ " \n");
			}
		}
	}

	/**
	 * Set the PSB model type.
	 *
	 * @param sysCfg the system configuration
	 */
	private void setPsbModel(HspSystemCfg sysCfg) {
		psbModel = sysCfg.getPsbModel();
	}

	/**
	 * Set whether it a PSB  application to upgrade
	 *
	 * @param sysCfg the system configuration
	 */
	private void setPsbModelCheck(HspSystemCfg sysCfg) {

		isPsbApp = sysCfg.isPSBEnabled();

	}
	
	/**
	 * Sets the currency.
	 *
	 * @param sysCfg the system configuration
	 */
	private void setCurrency(HspSystemCfg sysCfg) {

		isMultiCurrency =sysCfg.isMultiCurrency();

	}

	/**
	 * Set to whether it is HCP or custom cube.
	 *
	 * @param planningBean the planning bean
	 */
	private void setHCPCubeCheck(HyperionPlanningBean planningBean) {
		isHCPCubeSelected = planningBean.getModuleDimensionAdapter()
				.isWorkforceEnabled();
	}

	/**
	 * Set dynamic planning and business rules enabled.
	 *
	 * @param sysCfg the system configuration
	 */
	private void setDPBRCheck(HspSystemCfg sysCfg) {
		isDpBREnabled = sysCfg.isDpBrEnabled();
	}
	private void setCurrencyPrefix(){
		if (!isMultiCurrency) {
			currencyPrefix = "S_";
		
	}
	}

	
	/**
	 * This finds the URL client side for the given artifact for PSB Upgrade
	 *
	 * @param artifactName the artifact name
	 * @return artifactURL
	 */
	private URL findArtifact(String artifactName){
		// Both names are looked up. A multi-currency application always uses the plain name; a
		// single-currency one prefers the S_ variant and falls back to the plain name. replace
		// acts on every Dim_, so DP_Dim_Account_... becomes DP_S_Dim_Account_....
		URL artifactURLForMultiCurrency = HspUtils.findURL(artifactName);
		artifactName = artifactName.replace(PREFIX_DIM, currencyPrefix+PREFIX_DIM);
	
		URL artifactURLForSingleCurrency = HspUtils.findURL(artifactName);
		if(isMultiCurrency){
		return artifactURLForMultiCurrency;
		}
		else
		{
		if(artifactURLForSingleCurrency==null){
							
			return artifactURLForMultiCurrency;
		}	
		else
		{
			return artifactURLForSingleCurrency;
		}
		}
		
	}
	/**
	 * Parses the file list xml and returns its dimension entries.
	 *
	 * @return the array list
	 * @throws Exception the exception
	 */
	public ArrayList parseFileListXML() throws Exception {

		ArrayList dimList = null;
		XMLReader parser = XMLReaderFactory.createXMLReader();
		String modelXMLFileName = "";
		// The file list name combines DP_ or nDP_, the model letters and an s for single currency.
		// HCP, single currency, model 2 and DP off give nDP_ep_s_psbfilelist.xml. A model outside
		// 1 to 3 leaves only the DP_ or nDP_ part.
		if (isHCPCubeSelected) {
			if(isMultiCurrency){
			switch (psbModel) {
			case HspConstants.PSB_MODEL_EMP:
				modelXMLFileName = "e_psbfilelist.xml";
				break;
			case HspConstants.PSB_MODEL_EMP_POS:
				modelXMLFileName = "ep_psbfilelist.xml";
				break;
			case HspConstants.PSB_MODEL_POS:
				modelXMLFileName = "p_psbfilelist.xml";
				break;
			default:
				break;
			}
			}
			else	{
				switch (psbModel) {
				case HspConstants.PSB_MODEL_EMP:
					modelXMLFileName = "e_s_psbfilelist.xml";
					break;
				case HspConstants.PSB_MODEL_EMP_POS:
					modelXMLFileName = "ep_s_psbfilelist.xml";
					break;
				case HspConstants.PSB_MODEL_POS:
					modelXMLFileName = "p_s_psbfilelist.xml";
					break;
				default:
					break;
				}
			}
			// prefix by whether DP and BR are enabled
			if (isDpBREnabled) {
				modelXMLFileName = "DP_" + modelXMLFileName;
			} else {
				modelXMLFileName = "nDP_" + modelXMLFileName;
			}
		} else if (isDpBREnabled) {
			if(isMultiCurrency){
			modelXMLFileName = "DP_allplanfilelist.xml";
			}
			else {
				modelXMLFileName = "DP_s_allplanfilelist.xml";
			}
		}
		// Any failure here, including a file list that cannot be found or read, ends the JVM with
		// status 1.
		try {
			URL psbFileListURL = HspUtils.findURL(modelXMLFileName);
			HspFileListParserHandler psbFileListHandler = new HspFileListParserHandler();
			parser.setContentHandler(psbFileListHandler);
			parser.parse(new InputSource(HspUtils
					.createUTF8Reader(psbFileListURL.openStream())));
			HashMap allFiles = psbFileListHandler.getFilesList();
			// This is null when the file list has no DIMENSION entry.
			dimList = (ArrayList) allFiles.get(FILES_DIM_TITLE);
		} catch (Exception e) {
			System.out.println("Exception occured with the psb file list");
			System.exit(1);
		}
		return dimList;
	}

	/**
	 * Gets the file name prefix based on SW, BP and DR,BR Non-Enabled scenario.
	 *
	 * @return the file name prefix
	 */
	private String getFileNamePrefix() {
		String fileNamePrefix = "";
		// Without HCP the prefix is DP_ whatever isDpBREnabled holds. With HCP it is DP_ or nDP_
		// followed by E_, EP_ or P_, e.g. nDP_EP_. A model outside 1 to 3 gives the same prefix as
		// getFileNamePrefixwithDPnDP.
		if (!isHCPCubeSelected) {
			fileNamePrefix = "DP_";
		} else {
			switch (psbModel) {
			case HspConstants.PSB_MODEL_EMP:
				fileNamePrefix = "E_";
				break;
			case HspConstants.PSB_MODEL_EMP_POS:
				fileNamePrefix = "EP_";
				break;
			case HspConstants.PSB_MODEL_POS:
				fileNamePrefix = "P_";
				break;
			default:
				break;
			}
			// prefix by whether DP and BR are enabled
			if (isDpBREnabled) {
				fileNamePrefix = "DP_" + fileNamePrefix;
			} else {
				fileNamePrefix = "nDP_" + fileNamePrefix;
			}

		}
		return fileNamePrefix;
	}
	/**
	 * Gets the file name prefix based on BP and DR,BR Enabled/Non-Enabled scenario.
	 *
	 * @return the file name prefix
	 */
	private String getFileNamePrefixwithDPnDP() {

		String fileNamePrefix = "";

		if (isDpBREnabled) {
			fileNamePrefix = "DP_" + fileNamePrefix;
		} else {
			fileNamePrefix = "nDP_" + fileNamePrefix;
		}

		return fileNamePrefix;
	}

	
	/**
	 * This forms the artifact name based on the inputs.
	 *
	 * @param key the key
	 * @param dimName the dimension name
	 * @param localeStr the locale string
	 * @param toBeUpgradedRelease the target release
	 * @return the artifact name
	 */
	private String giveFileName(String key, String dimName, String localeStr, String toBeUpgradedRelease) {
		// Key DP_, Dim_Account, locale fr and release 11_1_2_3_500 give
		// DP_Dim_Account_Upgrade_11_1_2_3_500_fr; an empty locale drops the trailing _fr.
		if (localeStr.equalsIgnoreCase("")) {
			return key + dimName + "_Upgrade_"+toBeUpgradedRelease;
		} else {
			return key + dimName + "_Upgrade_"+toBeUpgradedRelease + "_" + localeStr;
		}
	}

	/**
	 * The entry point of the application.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		// Exactly seven positional arguments are required. The exit status is 0 only after a full
		// run and 1 for every failure.
		if (args == null || args.length != 7) {
			System.out
					.println("Usage: PSBAppUpgradeUtility <server> <application name> <username> "
							+ "<encrypted password file path> <log file path> " + "<exceptions file path> <release version>");
			System.exit(1);
		}
		File password = new File(args[3]);
		// isFile is also false for a path that does not exist, so this check already rejects a
		// missing file.
		if (!password.isFile()) {
			System.out.println("encrypted password file should have file name");
			System.exit(1);
		}
		if (!password.exists()) {
			System.out
					.println("encrypted password file is not existed. Please check the same");
			System.exit(1);
		}
		File log = new File(args[4]);
		if (log.isDirectory()) {
			System.out.println("log file should have file name");
			System.exit(1);
		}
		File exceptionFile = new File(args[5]);
		// The .exc check is case-sensitive.
		if (exceptionFile.isDirectory() || !args[5].endsWith(".exc")) {
			System.out
					.println("exceptions file should have file name with \"exc\" extension");
			System.exit(1);
		}
		String releaseVersion = args[6];
		if(releaseVersion.startsWith("11.1.2.2.3") && releaseVersion.length()==12){
			releaseVersion = "11.1.2.2.300";
		}
		else if(releaseVersion.equals("11.1.2.3.000") || releaseVersion.equals("11.1.2.3")){
			releaseVersion = "11.1.2.3.000";
		}
		else{
			System.out
			.println("Given release version is not supported for upgradation");
			System.exit(1);
		}
		
		try {
			HspPSBAppUpgrade hspPSBAppUpgrade = new HspPSBAppUpgrade();
			hspPSBAppUpgrade.upgradePSBApp(
					args[0], args[1], args[2],
					args[3], args[4], args[5], releaseVersion);
			System.out
					.println("Upgradation is completed. Please check the logs for any issues");
			System.exit(0);
		} catch (Exception ee) {
			System.out.println(ee);
			System.out
					.println("Error(s) occurred. Please check the logs for errors");
			System.exit(1);
		}
	}
}
