package com.brinera.planning;

import java.util.Properties;

/**
 * Lazily created singleton holding the system database connection settings copied from
 * RegistryManager.
 */
public class HspPlanSysDBConfig {

	private static HspPlanSysDBConfig default_sysDBConfig = null;

	private Properties connProps = new Properties();

	/**
	 * Creates a new instance of HspPlanSysDBConfig
	 */
	private HspPlanSysDBConfig() {
		initialize();
	}

	/**
	 * This method returns the Properties stored for connection initialization
	 * 
	 * @return Properties The properties used for the connection configuration
	 */
	public Properties getProperties() {
		// Hands out a copy, so callers cannot change the shared settings.
		return (Properties) connProps.clone();
	}

	/**
	 * This method returns the singleton instance of HspPlanningSysDBConfig
	 * 
	 * @return HspPlanSysDBConfig The singleton instance
	 */
	public static synchronized HspPlanSysDBConfig getInstance() {
		if (default_sysDBConfig == null)
			default_sysDBConfig = new HspPlanSysDBConfig();
		return default_sysDBConfig;
	}

	/**
	 * This method resets the connection properties
	 * 
	 */
	public synchronized void reload() {
		initialize();
	}

	/**
	 * This method initializes the connection properties
	 * 
	 */
	private void initialize() {
		// Replaces the object rather than clearing it, so copies already returned keep their
		// values. If the registry gives null, the settings stay empty.
		connProps = new Properties();
		Properties sysDBProp = RegistryManager.getSysDBDetails();
		if (sysDBProp != null) {
			connProps.put("JDBC_CATALOG", sysDBProp
					.getProperty("JDBC_CATALOG"));
			connProps.put("JDBC_DRIVER", sysDBProp
					.getProperty("JDBC_DRIVER"));
			connProps.put("JDBC_PASSWORD", sysDBProp
					.getProperty("JDBC_PASSWORD"));
			connProps.put("JDBC_DATABASE_TYPE", sysDBProp
					.getProperty("JDBC_DATABASE_TYPE"));
			connProps.put("JDBC_URL", sysDBProp
					.getProperty("JDBC_URL"));
			connProps.put("JDBC_USERNAME", sysDBProp
					.getProperty("JDBC_USERNAME"));

			// Optional keys are copied only when the registry has them. The other keys are copied
			// without a check.
			if (sysDBProp.getProperty("INSTANCE") != null) {
				connProps.put("INSTANCE", sysDBProp
						.getProperty("INSTANCE"));
			}
			connProps.put("JDBC_MIN_CONNECTIONS", sysDBProp
					.getProperty("JDBC_MIN_CONNECTIONS"));
			connProps.put("JDBC_MAX_CONNECTIONS", sysDBProp
					.getProperty("JDBC_MAX_CONNECTIONS"));
			if (sysDBProp.getProperty("JDBC_MAX_WAIT_FOR_CONNECTION") != null) {
				connProps.put("JDBC_MAX_WAIT_FOR_CONNECTION", sysDBProp
					.getProperty("JDBC_MAX_WAIT_FOR_CONNECTION"));
			}
		}
	}
}
