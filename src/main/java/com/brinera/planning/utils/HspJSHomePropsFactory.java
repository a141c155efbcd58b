package com.brinera.planning.utils;

import com.brinera.hit.registry.Encrypter;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspPlanSysDBConfig;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationClusterDetail;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCluster;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.HspProperty;
import com.brinera.planning.sql.HspSQL;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HspJSHomePropsFactory {
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private HspSQL hspSystemDBSQL;

    private HspJSHome hspJSHome;
    
    /**
     * The properties Created.
     */
    private Properties hspJSHomeProps;
    
    // Storing application names for decryption of passwords
    private List<String> appNames = new ArrayList<String>();
    
    /**
     * The character byte base which will offset all encrypted bytes to this ASCII range.
     */
    private static final byte OBFUSCATION_BASE_BYTE = 65;


    /**
     * The obfuscation key to be applied over the plain text value of the property for encryption.
     */
    private static final String OBFUSCATION_KEY = "";
    
    
    /**
     * The encryption key to be applied over the plain text value of the property for encryption.
     */
    private static final Key ENCRYPTION_KEY = getKey("");

    /**
     * Creates a factory for the given HOME instance.
     *
     * @param hspJSHome The HOME instance this belongs to.
     * @param hspSystemDBSQL The hspSystemDBSQL.
     */
    public HspJSHomePropsFactory(HspJSHome hspJSHome, HspSQL hspSystemDBSQL) {
    	this.hspJSHome = hspJSHome;
    	this.hspSystemDBSQL = hspSystemDBSQL;
    }
    
    /**
     * constructs a HOME instance from all the JAVA and global properties.
     *
     * @return Properties of HOME.
     */
    public Properties createHomeInstance() {
    	Connection sysCon = null;
        hspJSHomeProps = HspPlanSysDBConfig.getInstance().getProperties();

        try {
        	
        	    sysCon = hspSystemDBSQL.getConnection();
    			String[] params = new String[]{Integer.toString(0)};
    			List<HspProperty> propEntries = hspSystemDBSQL.executeQuery("SQL_GET_PROPS_BY_ID", params, sysCon, HspProperty.class);
    		   
    			if (propEntries != null && propEntries.size() > 0) {
    				for (Iterator<HspProperty> iter = propEntries.iterator(); iter.hasNext();) {
    				    HspProperty prop = iter.next();
    					if (prop != null && prop.getPropertyName() != null && prop.getPropertyValue() != null ) {
    					    hspJSHomeProps.put(prop.getPropertyName(), prop.getPropertyValue());
    					}
    				}
    			}
        	
        } catch(Exception e) {
        	logger.fine("Error getting properties from System DB - ", e);
	        throw new HspRuntimeException("MSG_ERROR_READING_GLOBAL_SYSTEM_PROPS",e);
        } finally {
        	if( sysCon != null ) {
	        	 hspSystemDBSQL.releaseConnection(sysCon);
	        }
        }
       
        return hspJSHomeProps;
    }
    
    /**
     * Constructs a HOME instance from an existing HOME instance with Node specific properties of all the applications that the planning server hosts.
     *
     * @param props the existing home instance.
     * @return Home properties with node specific properties of all the applications
     */
    public Properties createAppsInstance(Properties props) {
        if( props == null ) {
            props = createHomeInstance();
        }

        Vector<HspApplicationEntry> apps = getAllApplications();
        appNames.clear();
        if (apps != null && apps.size() > 0) {
        	Connection sysCon = null;
            try {
            	sysCon = hspSystemDBSQL.getConnection();
                for ( int i = 0; i < apps.size(); i++ ) {
                    HspApplicationEntry appEntry = apps.get(i);
                    if (appEntry != null) {
                        String appName = appEntry.getName();
                        String[] params = new String[] {Integer.toString(appEntry.getAppId())};
                        
                        // Store App Name for future reference
                        appNames.add(appName);
                        
                        //Keep track of all apps as the properties keys themselves are app specific
                        props.put(new StringBuffer("APPLICATION_")
                                                            .append(i+1)
                                                            .toString(), appName);

                        //Store common rdb props for app
                        HspDataSource ds = null;
                        try {
                            ds = hspSystemDBSQL.executeSingleRowQuery("SQL_GET_DATA_SOURCE_BY_ID",  params, sysCon, HspDataSource.class);
                            setHomePropsWithAppDataSource(appName, ds, props, false);
                        } catch(Exception e) {
                            logger.fine("Error getting Data Source for App - {0}, Msg -{1} ", appName, e);
                            Properties errProp = new Properties();
                            errProp.setProperty("APP_NAME",appName);
                            throw new HspRuntimeException("MSG_ERROR_READING_DATA_SOURCE",errProp,e);
                        }

                        //Store system DB props for app
                        try {
                            List<HspProperty> propEntries = hspSystemDBSQL.executeQuery("SQL_GET_PROPS_BY_ID", params, sysCon, HspProperty.class);

                            if (propEntries != null && propEntries.size() > 0) {
                                String appKey = generateAppKey(appName);
                                for ( Iterator<HspProperty> iter = propEntries.iterator(); iter.hasNext(); ) {
                                    HspProperty prop = iter.next();
                                    if (prop != null) {
                                        props.put(generatePropertyKeyPrefixingAppKey(appKey, prop.getPropertyName()), prop.getPropertyValue());
                                    }
                                }
                            }
                        } catch(Exception e) {
                            logger.fine("Error getting properties from System DB for App - {0} , Msg - {1}", appName, e.getMessage());
                            Properties errProp = new Properties();
                            errProp.setProperty("APP_NAME",appName);
                            throw new HspRuntimeException("MSG_ERROR_READING_SYSTEM_PROPS",errProp,e);
                        }
                    }
                }
            } finally {
            	if (sysCon != null) {
	            	hspSystemDBSQL.releaseConnection(sysCon);
	            }
            }
        } else {
            logger.fine("No Applications were found for this Planning server:");
        }
        
        return props;
    }
    
    /**
     * Sets the home properties with app specific data source properties.
     *
     * @param appName the name of the application.
     * @param ds the HspDataSource.
     * @param existingProps the existing home propeties.
     * @param decryptPasswords whether the passwords should also be stored decrypted.
     */
    public void setHomePropsWithAppDataSource(String appName, HspDataSource ds, Properties existingProps, boolean decryptPasswords) {
    	if (appName != null && existingProps != null && ds != null) {
    		    String appKey = generateAppKey(appName);
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "JDBC_CATALOG"), ds.getRdbCatalogName());
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "JDBC_DATABASE_TYPE"), ds.getRdbType());
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "JDBC_DRIVER"),  ds.getRdbDriver());
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "JDBC_PASSWORD_SECURE"), ds.getRdbPassword());
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, ""), ds.getRdbServerUrl());
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "JDBC_USERNAME"), ds.getRdbUser());

    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "OLAP_SERVER"), ds.getEssServer());
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "OLAP_USERNAME"), ds.getEssUser());
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "OLAP_PASSWORD_SECURE"), ds.getEssPassword());
    		    existingProps.put(generatePropertyKeyPrefixingAppKey(appKey, "UNICODE"), Boolean.toString(ds.isUnicode()));
    		    
    		    // Decrypt the passwords and store them in additional agent props
    		    if(decryptPasswords) {
    		        String[] decryptKeys = {"OLAP_PASSWORD", "JDBC_PASSWORD"};
    		        decryptPropertyKeys(existingProps, decryptKeys, appName);
    		    }
    	}
    }

    /**
     * Generate app key that can be used as prefix for properties.
     *
     * @param appName name of application
     * @return application properties key
     */
    private static String generateAppKey(String appName) {
        return (appName==null)?appName:appName.trim().toUpperCase(Locale.ENGLISH).replace(' ', '_') + '_';
    }

    /**
     * Generate property key with a prefix.
     *
     * @param appKey the key of the application.
     * @param propKey the application properties key.
     * @return the given property key with prefix
     */
    private static String generatePropertyKeyPrefixingAppKey(String appKey, String propKey) {
        return appKey==null?propKey:appKey+propKey;
    }
    
    /**
     * Creates decrypted properties.
     *
     * @param existingProps the existing properties.
     * @return decrypted properties.
     */
    public Properties createDecryptedAppsInstance(Properties existingProps) throws Exception {
    	Properties props = createAppsInstance(existingProps);
        String[] decryptKeys = {"OLAP_PASSWORD", "JDBC_PASSWORD"};
        for (int i=0; i<appNames.size() ; i++) {
        	String appName = appNames.get(i);
        	if(null != appName) {
        		decryptPropertyKeys(props, decryptKeys, appName);
        	}
        }
        return props;
    }
    
    /**
     * gets a list of all applications for this instance type.
     * @return a list of all applications
     */
    public Vector<HspApplicationEntry> getAllApplications() {
        return getApplicationsForCluster(0);
    }

    /**
     * gets a list of applications for this instance type.
     * @return a list of applications
     */
    public Vector getApplications() {
        String clusterName = hspJSHomeProps.getProperty("INSTANCE", "");
        logger.fine("Looking for applications for INSTANCE: [ {0} ]", clusterName);
        int clusterId = 0;
        if (clusterName.length()>0) {
            Vector<HspCluster> clusters = hspJSHome.getClusters();
            if (clusters != null && clusters.size()>0) {
                boolean clusterFound = false;
                for (int i=0; i<clusters.size();i++) {
                    HspCluster cluster = clusters.get(i);
                    logger.fine("Checking instance: {0}", cluster.getName())         ;
                    if (clusterName.equalsIgnoreCase(cluster.getName()) ) {
                        logger.fine("Found a match for instance: {0}", cluster.getName());
                        clusterId = cluster.getClusterId();
                        clusterFound = true;
                        break;
                    }
                }
                if (!clusterFound) {
                    Properties props = new Properties();
                    props.setProperty("CLUSTER_NAME", clusterName);
                    throw new HspRuntimeException("MSG_CURRENT_CLUSTER_NOT_FOUND",props);
                }
            }
        }
        return getApplicationsForCluster(clusterId);
    }
    /**
     * filter Applications based on cluster
     *
     * @param clusterId the id of cluster, 0 for all clusters
     * @return the list of applications
     */
    private Vector<HspApplicationEntry> getApplicationsForCluster(int clusterId) {
        Vector<HspApplicationEntry> apps = null;
        Vector<HspApplicationEntry> applicationMasterList = hspJSHome.getApplicationEntries();
        Vector<HspApplicationClusterDetail> appClusterMapMasterList = hspJSHome.getApplicationClusterDetail();
        
        if (clusterId != 0) {
            Set<HspApplicationEntry> applicationsOnCluster = new HashSet<HspApplicationEntry>();
            for (int i=0;appClusterMapMasterList != null && i<appClusterMapMasterList.size();i++) {
                HspApplicationClusterDetail appClusterDtl = appClusterMapMasterList.get(i);
                if (appClusterDtl.getClusterId()==clusterId) {
                    int appId = appClusterDtl.getAppId();
                    for (int j=0;j<applicationMasterList.size();j++) {
                        HspApplicationEntry appEntry = applicationMasterList.get(j);
                        if (appEntry.getAppId()==appId) {
                            applicationsOnCluster.add(appEntry);
                            break;
                        }                        
                    }
                }
            }
            apps = new Vector<HspApplicationEntry>(applicationsOnCluster);
        } else {
            apps = applicationMasterList;
        }
        return apps;
    }

    /**
     * Decrypts passwords for the given data source.
     *
     * @param ds the HspDataSource
     * @return decrypted data source with decrypted passwords
     */
    public HspDataSource getDecryptedDataSource(HspDataSource ds) {
        if ( ds == null) {
            return null;
        }
        ds.setRdbPassword(decrypt(ds.getRdbPassword()));
        ds.setEssPassword(decrypt(ds.getEssPassword()));

        return ds;
    }

    /**
     * Encrypt data source passwords.
     *
     * @param ds the HspDataSource
     * @return datasource with encrypted passwords
     */
    public HspDataSource encryptDataSourcePasswords(HspDataSource ds) {
        if ( ds == null) {
            return null;
        }
        ds.setRdbPassword(encrypt(ds.getRdbPassword()));
        ds.setEssPassword(encrypt(ds.getEssPassword()));
        
        return ds;
    }
    
    public static synchronized void decryptPropertyKeys(Properties props, String[] keys) {
        decryptPropertyKeys(props, keys, null);
    }

    /**
     * Decrypt propeties.
     *
     * @param props the properties.
     * @param keys keys for the required properties.
     * @param appName the application whose keys are decrypted, or null for unprefixed keys.
     */
    public static synchronized void decryptPropertyKeys(Properties props, String[] keys, String appName) {
    	String appKey = generateAppKey(appName);
        for (int i = 0; i < keys.length; i++) {

            String keyName = generatePropertyKeyPrefixingAppKey( appKey, keys[i]);
            String value = props.getProperty(keyName);
            String encrypted = props.getProperty( keyName + "_SECURE");
            if (encrypted != null) {
                value = decrypt(encrypted);
            } else if (value != null) {
                value = decryptValue(value);
            }
            if (value != null) {
                props.put(keyName, value);
            }
        }
    }
    
    /**
     * Decypt value.
     *
     * @param value the encrypted value.
     * @return decypted value.
     */
    public static synchronized String decryptValue(String value) {
        /*
         * remove all the leading and trailing spaces.
         */
        if (value != null) {
            value = value.trim();
        }

        value = HspUtils.applyXORKey(HspUtils.stringFromFourBit(value, OBFUSCATION_BASE_BYTE), OBFUSCATION_KEY);

        return value;
    }
    
    
    public static String decryptBlowFish(String value){
    	     String decValue = "";
    	     try {
	            Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
	            cipher.init(Cipher.DECRYPT_MODE, ENCRYPTION_KEY);
	            byte[] bytes = HspUtils.byteArrayFromFourBit(value, OBFUSCATION_BASE_BYTE);
	            byte[] result = cipher.doFinal(bytes);
	            decValue =  new String(result, "UTF-16LE").trim();
    	     } catch(Throwable t) {
    	    	 logger.finest("", t);
    	     }
    	     return decValue.toString();
    }
    
    /**
     * Decrypt given passwords.
     *
     * @param encryptedValue obfuscated string
     * @return clear text value
     */
    public static String decrypt(String encryptedValue) {

        if (encryptedValue == null) {
            return encryptedValue;
        }
        
        try {
	        String decryptedValue = Encrypter.decryptString(encryptedValue);
	        if(!encryptedValue.equals(decryptedValue)) {
	        	return decryptedValue;
	        }
        } catch(Throwable t) {
        	logger.error ("", t);
        }
        
        String decValue = decryptBlowFish(encryptedValue);
        if("".equals(decValue)) {
    	   return encryptedValue;
        }
        return decValue;
    }

    /**
     * Encrypt given password.
     *
     * @param value clear text value
     * @return obfuscated string
     */
    public static String encrypt(String value) {
    	return Encrypter.encryptString(value);
    }
    
    private static Key getKey(String key) {
        try {
          return new SecretKeySpec(key.getBytes("ASCII"), "Blowfish");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e) {
          logger.fine(e);
          return null;
        }
    }
}
