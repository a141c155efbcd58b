package com.brinera.planning.utils;

import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspHALBean;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALMemberPortMapper;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspMbrError;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspMember;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class HspOutlineLoad {
	private String loadDimensionName = null;

	private boolean doNotLoadDataSpecified = false;

	private boolean createFXTableSpecified = false;

	private String fxTableName = null;

	private int numOfMbrsBeingUpdated = 0;

	private int numOfMbrsBeingDeleted = 0;

	private int numOfMbrsBeingAdded = 0;

	private int exportRecordsWritten = 0;

	private boolean invokedAsUtility = false;

	private String rdbExportTable = null;

	private String rdbExportColumns = null;

	private HspDEDB hspDEDB = null;

	private HspCurDB hspCurDB = null;

	private int sessionId = 0;

	/**
	 * Runs three steps in order: build the cube link, invalidate the reporting cube caches, then
	 * clear data. A failure at any step reports code 9 and stops the later steps. A missing cube
	 * reports code 8 before anything runs.
	 */
	private void clearDataBlock() throws Exception {
		HspCubeLink cubeLink = null;
		HspCube cube = hspDEDB.getCubeByPlanTypeName(planTypeICBArg);
		if (cube == null) {
			RuntimeException x = new RuntimeException(
					"Unable to retrieve cube with name: " + planTypeICBArg);
			oluError(8, x.getMessage());
			logger.throwing(x);
			throw x;
		}
		// The cube link is always built against the first Essbase server.
		HspEssbaseServer repSvr = planningBean.getEssbaseServer(0);
		try {
			cubeLink = hspCubeLinkDB.generateStandardOLUCubeLinkObject(
					"OLUStandardCubeLink", loadMembersICBArg, dataMembersICBArg,
					povMembersICBArg, cube.getPlanType(), repSvr, planningBean);
		} catch (Exception e) {
			RuntimeException x = new RuntimeException(
					"Error creating cubeLink object for clear data operation: "
							+ e.getMessage());
			oluError(9, x.getMessage());
			logger.throwing(x);
			throw x;
		}
		try {
			hspCubeLinkDB.invalidateReportingCubeCaches(cubeLink, sessionId);
		} catch (Exception e) {
			RuntimeException x = new RuntimeException(
					"Error validating cube link object for clear data operation: "
							+ e.getMessage());
			oluError(9, x.getMessage());
			logger.throwing(x);
			throw x;
		}
		try {
			hspCubeLinkDB.clearData(cubeLink, false, sessionId);
		} catch (Exception e) {
			RuntimeException x = new RuntimeException(
					"Error while executing Essbase cleardata method: "
							+ e.getMessage());
			oluError(9, x.getMessage());
			logger.throwing(x);
			throw x;
		}
	}

	private void printSmartListMembers(HspMemberMetaRetriever meta,
			String[] props, PrintWriter printWriter) {
		Vector<HspEnumeration> smartLists = null;
		// A null name or HSP_SMARTLISTS exports every smart list. An unknown name only logs a
		// warning and writes nothing.
		if (smartlistDimensionName == null
				|| "HSP_SMARTLISTS".equalsIgnoreCase(smartlistDimensionName)) {
			oluNotify("Exporting all smartlists.");
			smartLists = meta.getEnumerations();
		} else {
			HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
			HspEnumeration smartList = hspDEDB
					.getEnumeration(smartlistDimensionName);
			if (smartList == null) {
				oluWarn("Invalid SmartList Name " + smartlistDimensionName
						+ " specified for export.");
				return;
			}
			smartLists = new Vector<HspEnumeration>();
			smartLists.add(smartList);
		}
		for (HspEnumeration smartList : smartLists) {
			String[] smartListStrings = HspMemberToStringsConverter
					.getSmartListPropsAsString(meta, props, smartList, false,
							true);
			for (int i = 0; i < smartListStrings.length; i++) {
				printWriter.println(smartListStrings[i]);
				exportRecordsWritten++;
			}
		}
	}

	/**
	 * The column list is left out when rdbExportColumns is null. The result ends open after
	 * "VALUES (", and every caller appends the closing parenthesis.
	 */
	private String getExportQueryBase() {
		return "INSERT INTO " + rdbExportTable
				+ (rdbExportColumns == null ? "" : " (" + rdbExportColumns
						+ ")") + " VALUES (";
	}

	/**
	 * Exports every smart list, whatever smartlistDimensionName holds. The full property list
	 * replaces props when the helper supplies one, and it is validated before any INSERT runs.
	 */
	private void printSmartListMembersToRdb(String dimensionName,
			HspMemberMetaRetriever meta, String[] allDimProps,
			List<String> props, Statement statement) throws IOException,
			SQLException {
		List<String> useProps = setValuesClauseWithAllMemberPropertiesIfSpecified(allDimProps);
		if (useProps == null) {
			useProps = props;
		}
		validateExportMemberProps(meta, dimensionName, allDimProps, useProps);
		Vector<HspEnumeration> smartLists = meta.getEnumerations();
		for (HspEnumeration smartList : smartLists) {
			String[] smartListStrings = HspMemberToStringsConverter
					.getSmartListPropsAsString(meta,
							listStringToStringArray(useProps), smartList,
							false, true);
			for (int i = 0; i < smartListStrings.length; i++) {
				String valueArgs = getSingleQuotedStringForSQLFromCSVString(smartListStrings[i]);
				String query = getExportQueryBase() + valueArgs + ")";
				try {
					// The counter is raised only after the INSERT succeeds. Rows inserted before a
					// failure are not removed here.
					statement.executeUpdate(query);
					exportRecordsWritten++;

				} catch (SQLException e) {
					oluError(
							11,
							"Export query \"" + query + "\" failed: "
									+ e.getMessage());
					logger.throwing(e);
					throw e;
				}
			}
		}
	}

	/**
	 * Loads all FX data for the session and keeps the rows for one table. A null result gives an
	 * empty list, never null.
	 */
	private List getFXDatasForTable(int tableId) {
		Vector<HspFXData> fxDatas = hspCurDB.getFXData(sessionId);
		List<HspFXData> result = new ArrayList<HspFXData>();
		if (fxDatas != null) {
			for (HspFXData fxData : fxDatas) {
				if (fxData.getFxTblId() == tableId) {
					result.add(fxData);
				}
			}
		}
		return result;
	}

	/**
	 * Tables with no FX data still produce one record with empty data. A currency pair with no
	 * values produces one record. Otherwise one record is written per value.
	 */
	private void printFXRatesMembers(HspMemberMetaRetriever meta,
			String[] props, PrintWriter printWriter) {
		Vector<HspFXTableInfo> fxTableInfos = null;
		// A null name or HSP_Rates exports every table. An unknown table name only logs a warning
		// and writes nothing.
		if (fxTableName == null
				|| fxTableName.equalsIgnoreCase("HSP_Rates")) {
			fxTableInfos = hspCurDB.GetHspFXTables(sessionId);
		} else {
			HspFXTableInfo fxTableInfo = hspCurDB.getFxTableInfo(fxTableName,
					sessionId);
			if (fxTableInfo == null) {
				oluWarn("Invalid Exchange Rate Table Name Specified to export. "
						+ fxTableName);
				return;
			}
			fxTableInfos = new Vector<HspFXTableInfo>();
			fxTableInfos.add(fxTableInfo);
		}
		for (HspFXTableInfo fxTableInfo : fxTableInfos) {
			List<HspFXData> fxDatasForTable = getFXDatasForTable(fxTableInfo
					.getId());
			if (fxDatasForTable.size() == 0) {
				String fxRateString = HspMemberToStringsConverter
						.getFXRatesPropsAsString(meta, props, fxTableInfo,
								null, null, false, true);
				printWriter.println(fxRateString);
				exportRecordsWritten++;
			} else {
				for (HspFXData fxData : fxDatasForTable) {
					HspCurrency fromCurrency = hspCurDB.getCurrency(fxData
							.getFromCur());
					HspCurrency toCurrency = hspCurDB.getCurrency(fxData
							.getToCur());
					Vector<HspFxValues> fxValues = hspCurDB.getHspFXValues(
							fxTableInfo.getId(), fromCurrency.getId(),
							toCurrency.getId());
					if (fxValues == null || fxValues.size() == 0) {
						String fxRateString = HspMemberToStringsConverter
								.getFXRatesPropsAsString(meta, props,
										fxTableInfo, fxData, null, false, true);
						printWriter.println(fxRateString);
						exportRecordsWritten++;
					} else {
						for (int i = 0; i < fxValues.size(); i++) {
							String fxRateString = HspMemberToStringsConverter
									.getFXRatesPropsAsString(meta, props,
											fxTableInfo, fxData,
											fxValues.get(i), false, true);
							printWriter.println(fxRateString);
							exportRecordsWritten++;
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike the file export, this always covers every exchange rate table, ignores fxTableName,
	 * and skips tables with no FX data entirely.
	 */
	private void printFXRatesMembersToRdb(String dimensionName,
			HspMemberMetaRetriever meta, String[] allDimProps,
			List<String> props, Statement statement) throws IOException,
			SQLException {
		List<String> useProps = setValuesClauseWithAllMemberPropertiesIfSpecified(allDimProps);
		if (useProps == null) {
			useProps = props;
		}
		validateExportMemberProps(meta, dimensionName, allDimProps, useProps);
		Vector<HspFXTableInfo> fxTableInfos = hspCurDB.GetHspFXTables(sessionId);
		for (HspFXTableInfo fxTableInfo : fxTableInfos) {
			List<HspFXData> fxDatasForTable = getFXDatasForTable(fxTableInfo
					.getId());
			if (fxDatasForTable.size() == 0) {
				continue;
			} else {
				for (HspFXData fxData : fxDatasForTable) {
					HspCurrency fromCurrency = hspCurDB.getCurrency(fxData
							.getFromCur());
					HspCurrency toCurrency = hspCurDB.getCurrency(fxData
							.getToCur());
					Vector<HspFxValues> fxValues = hspCurDB.getHspFXValues(
							fxTableInfo.getId(), fromCurrency.getId(),
							toCurrency.getId());
					if (fxValues == null || fxValues.size() == 0) {
						String fxRateString = HspMemberToStringsConverter
								.getFXRatesPropsAsString(meta,
										listStringToStringArray(useProps),
										fxTableInfo, fxData, null, false, true);
						String valueArgs = getSingleQuotedStringForSQLFromCSVString(fxRateString);
						String query = getExportQueryBase() + valueArgs + ")";
						try {
							statement.executeUpdate(query);
							exportRecordsWritten++;
						} catch (SQLException e) {
							oluError(
									11,
									"Export query \"" + query + "\" failed: "
											+ e.getMessage());
							logger.throwing(e);
							throw e;
						}
					} else {
						for (int i = 0; i < fxValues.size(); i++) {
							String fxRateString = HspMemberToStringsConverter
									.getFXRatesPropsAsString(meta,
											listStringToStringArray(useProps),
											fxTableInfo, fxData,
											fxValues.get(i), false, true);
							String valueArgs = getSingleQuotedStringForSQLFromCSVString(fxRateString);
							String query = getExportQueryBase() + valueArgs
									+ ")";
							try {
								statement.executeUpdate(query);
								exportRecordsWritten++;
							} catch (SQLException e) {
								oluError(
										11,
										"Export query \"" + query
												+ "\" failed: "
												+ e.getMessage());
								logger.throwing(e);
								throw e;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each parent is written before its children, so the output lists the hierarchy depth-first
	 * from the top. Local currency members are not written, but their children are still visited.
	 */
	private void printHierarchyMembersInInfixOrder(HspMemberMetaRetriever meta,
			Vector<HspMember> parents, String[] props, PrintWriter printWriter) {
		if (parents == null) {
			return;
		}
		for (HspMember parent : parents) {
			if (!(parent instanceof HspCurrency)
					|| !(((HspCurrency) parent).isLocalCurrency())) {
				printWriter
						.println(HspMemberToStringsConverter
								.getMemberPropsAsString(meta, props, parent,
										false, true));
				exportRecordsWritten++;
			}
			Vector<HspMember> children = hspDEDB.getChildMembers(
					parent.getDimId(), parent.getId(), sessionId);
			if (children != null) {
				printHierarchyMembersInInfixOrder(meta, children, props,
						printWriter);
			}
		}
	}

	/**
	 * Same traversal as the file export. Each member becomes one INSERT, and a failed INSERT stops
	 * the export with code 11.
	 */
	private void printHierarchyMembersInInfixOrderToRdb(
			HspMemberMetaRetriever meta, Vector<HspMember> parents,
			String[] props, Statement statement) throws SQLException,
			IOException {
		if (parents == null) {
			return;
		}
		for (HspMember parent : parents) {
			if (!(parent instanceof HspCurrency)
					|| !(((HspCurrency) parent).isLocalCurrency())) {
				String valueArgs = HspMemberToStringsConverter
						.getMemberPropsAsString(meta, props, parent, false, true);
				valueArgs = getSingleQuotedStringForSQLFromCSVString(valueArgs);
				String query = getExportQueryBase() + valueArgs + ")";
				try {
					statement.executeUpdate(query);
					exportRecordsWritten++;
				} catch (SQLException e) {
					oluError(
							11,
							"Export query \"" + query + "\" failed: "
									+ e.getMessage());
					logger.throwing(e);
					throw e;
				}
			}
			Vector<HspMember> children = hspDEDB.getChildMembers(
					parent.getDimId(), parent.getId(), sessionId);
			if (children != null) {
				printHierarchyMembersInInfixOrderToRdb(meta, children, props,
						statement);
			}
		}
	}

	/**
	 * Turns one CSV record into a SQL VALUES list. Only the first line is read, and each field is
	 * trimmed before quoting, so " a ,b" becomes 'a', 'b'.
	 */
	private static String getSingleQuotedStringForSQLFromCSVString(
			String csvString) throws IOException {
		CsvStreamTokenizer st = new CsvStreamTokenizer(new StringReader(
				csvString));
		List<String> dataRecordFields = st.readLine();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dataRecordFields.size(); i++) {
			sb.append(singleQuoteSQLValue(dataRecordFields.get(i) != null ? (dataRecordFields
					.get(i)).trim()
					: dataRecordFields.get(i)));
			if (i < dataRecordFields.size() - 1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	private static String singleQuoteSQLValue(String in) {
		String ret = (in == null || in.trim().length() == 0) ? "'<none>'" : "'"
				+ in.replaceAll("'", "''") + "'";
		return ret;
	}

	/**
	 * Returns member errors only from a real save; it returns null on a dry run, after a caught
	 * failure, or when neither loading nor a dry run applies. loadDimensionName must be non-null,
	 * because every branch compares against it first.
	 */
	private List<HspMbrError> saveDataRecord(String[] allValues,
			int dataRecordIndex, String rawRecord) throws Exception {
		List<HspMbrError> mbrErrors = null;
		if (loadData) {
			try {
				if (loadDimensionName.equalsIgnoreCase(udaDimensionName)) {
					halBean.saveUDA(allValues);
				} else if (loadDimensionName.equalsIgnoreCase(fxRatesDimensionName)) {
					halBean.saveFXRates(allValues, createFXTableSpecified);
				} else if (loadDimensionName
						.equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME)) {
					mbrErrors = halBean.saveOFADataRecord(allValues);
				} else {
					mbrErrors = halBean.saveMember(loadDimensionName,
							allValues);
				}
			} catch (Exception e) {
				if (invokedAsUtility) {
					oluDataRecordError(
							dataRecordIndex,
							rawRecord,
							"Error occurred loading data record "
									+ dataRecordIndex + ": " + e.getMessage()
									+ ": " + rawRecord);
				} else {
					oluDataRecordError(dataRecordIndex, rawRecord, e
							.getMessage());
				}
				dataRecordsRejected++;
			}
		} else if (doNotLoadDataSpecified && dimensionAllowsDryRun()) {
			Properties memberProps = hspHALDB.createMemberProperties(
					loadDimensionName,
					halBean.getMemberFieldsInfo(loadDimensionName), allValues,
					sessionId);
			String memberName = memberProps
					.getProperty("HAL_MEMBER_NAME");
			String operationName = memberProps
					.getProperty("HAL_OPERATION");
			int operation = 0;
			if (operationName != null) {
				operationName = operationName.trim();
				operation = HspHALMemberPortMapper
						.createIntFromName(operationName,
								HspHALMemberPortMapper.operationHash,
								"Operation");
			}
			HspDimension dimension = hspDEDB.getDimRoot(loadDimensionName);
			HspMember member = hspDEDB.getDimMember(dimension.getDimId(),
					memberName);
			if (operation == 0) {
				if (member != null) {
					numOfMbrsBeingUpdated++;
				} else {
					numOfMbrsBeingAdded++;
				}
			} else if (operation == -9
					|| operation == 9
					|| operation == 8) {
				numOfMbrsBeingDeleted += getNumOfMbrsBeingDeleted(operation,
						member);
			} else {
				RuntimeException x = new RuntimeException(
						"Invalid operation value specified.");
				logger.throwing(x);
				throw x;
			}
		}
		return mbrErrors;
	}

	/**
	 * Counts the members plus all their shared members. A missing member counts as 0. For example,
	 * if 4 members are listed and one of them has 2 shared members, the count is 6.
	 */
	private int getNumOfMbrsBeingDeleted(int operation, HspMember member)
			throws Exception {
		int numOfMbrsBeingDeleted = 0;
		if (member == null) {
			return numOfMbrsBeingDeleted;
		}
		Vector<HspMember> mbrs = null;
		if (operation == -9) { // Delete the member itself.
			// Deleting only the member itself requires it to have no children; otherwise the dry
			// run fails here.
			if (member.hasChildren()) {
				HspRuntimeException x = new HspRuntimeException(
						"MSG_HAL_DELETE_NONLEVEL0");
				logger.throwing(x);
				throw x;
			}
			numOfMbrsBeingDeleted++;
			numOfMbrsBeingDeleted += hspDEDB.getSharedMembersOfBase(
					member.getDimId(), member.getId(), sessionId).size();
		} else if (operation == 9) {

			// Delete the member together with its descendants.
			mbrs = member.getDescendants(true, true);

		} else if (operation == 8) {

			// Delete the member's descendants, but not the member itself.
			mbrs = member.getDescendants(false, true);

		}
		if (mbrs != null && mbrs.size() > 0) {
			numOfMbrsBeingDeleted += mbrs.size();
			for (HspMember mbr : mbrs) {
				numOfMbrsBeingDeleted += hspDEDB.getSharedMembersOfBase(
						mbr.getDimId(), mbr.getId(), sessionId).size();
			}
		}
		return numOfMbrsBeingDeleted;
	}

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private boolean loadData = true;

	private String udaDimensionName = null;

	private String fxRatesDimensionName = null;

	private String smartlistDimensionName = null;

	private int dataRecordsRejected = 0;

	private String loadMembersICBArg = null;

	private String dataMembersICBArg = null;

	private String povMembersICBArg = null;

	private String planTypeICBArg = null;

	private HspHALBean halBean = null;

	private HyperionPlanningBean planningBean;

	private HspJS hspJS = null;

	private HspHALDB hspHALDB = null;

	private HspCubeLinkDB hspCubeLinkDB = null;

	/**
	 * Matched case-insensitively against loadDimensionName to route records to the OFA data save.
	 */
	protected static String OFA_DATA_LOAD_DIMENSION_NAME = "OFADataLoadDimension";
}
