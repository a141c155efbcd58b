/*
 * Creates the Dynamic Time Series period members listed in the setup properties, one at a time,
 * under a fixed parent in the time period dimension. For each name, doMigrate builds an
 * HspTimePeriod with the next free object id and checks whether an object with that name, parent
 * and type is already present. Only if none is found does it run the four inserts in addDPeriod on
 * the shared connection. Any exception ends the run with false instead of propagating.
 */
package com.brinera.planning.migration.apps;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSQLByKeyGenerator;
import com.brinera.planning.sql.HspSQLGenerator;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.utils.HspMessageWriter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspDynamicTimeSeriesMbrGenerator {
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private Connection con;

	private HspSQL hspSQL;
	
	private HspMessageWriter logFileWriter;
	
	/**
	 * Names of the members to create. Each member's position comes from its index in this array,
	 * since position grows by 0.01 per entry.
	 */
	private final String[] dynamicTimeSeriesMember = HspSetupProps.DynamicTimeSeriesMember;

	public HspDynamicTimeSeriesMbrGenerator(HspSQL hspSQL, Connection con, HspMessageWriter logFileWriter) {
		this.hspSQL = hspSQL;
		this.con = con;
		this.logFileWriter = logFileWriter;

	}
	
	/**
	 * Messages go to the migration log writer when one was supplied, otherwise to the logger at
	 * finer level.
	 */
	private void writeLogFile(String logMsg) {
		if (logFileWriter != null) {
			logFileWriter.writeMessage(logMsg);
		} else {
			logger.finer(logMsg);
		}
	}	

	public boolean doMigrate() throws Exception {
		
		try {
                // Positions start at 0.4 and step by 0.01 per name, so the third name gets about
                // 0.42. The step also applies to skipped names, which keeps each position tied to
                // its array index.
                double position = 0.4;
				for (int i = 0; i < dynamicTimeSeriesMember.length; i++) {
					// The id is re-read as the current maximum plus one for every name, so each
					// insert must land before the next read. A failed lookup throws, so no
					// member is built from an unknown maximum id.
					HspTimePeriod period = getDTSTimePeriodObj(getMaxObjectId() + 1, dynamicTimeSeriesMember[i], position);

					// The literal SQL is wrapped in a one-off generator. A non-empty result means
					// the name already exists under the same parent and type, and the id just
					// computed is then left unused.
					Vector res = (Vector) this.hspSQL.executeQuery(generateSQLGenerator(hspSQL, "SELECT O.OBJECT_ID FROM HSP_OBJECT O WHERE O.OBJECT_NAME=? AND O.PARENT_ID=? AND O.OBJECT_TYPE=?"), new Object[] {period.getName(),new Integer(period.getParentId()), new Integer(period.getObjectType())}, this.con,
							Properties.class);
					
					if (res != null && (res.size() > 0)) {
						writeLogFile("[WARNING] DTS Period with name "+period.getName()+" will not be loaded into application since it already exists.");
					} else {
						this.addDPeriod(period);
					}
					
					position = position+.01;                   
				}
			
		} catch (SQLException e) {
			logger.finer("SQL exception occured generating DTS members: ",e.getMessage());
			return false;
		}
		catch (Exception e) {
			logger.finer("Exception occured generating DTS members: ",e.getMessage());
			return false;
		}

		if (logger.isLogFinerEnabled()) {
			logger.finer("Successfully added DTS members.");
		}
		return true;
	}

	/**
	 * All four inserts carry the period's object id, so one DTS member spans the unique-name,
	 * object, member and time period statements.
	 */
	private void addDPeriod(HspTimePeriod period) throws Exception {

		this.addUniqueNamesEntry(period);
		this.addHspObject(period);
		this.addHspMember(period);
		this.addTimePeriod(period);
	}

	private void addTimePeriod(HspTimePeriod period) throws Exception {
		Object[] params = { idToInteger(period.getId()), new Integer(period.getPeriod()), new Integer(period.getType()),new Integer(period.getDTSGeneration())};
		this.hspSQL.executeUpdate("SQL_ADD_TIME_PERIOD_MIGRATE_DTS", params, this.con);
	}

	
	protected void addHspMember(HspMember member) throws Exception {

		// Booleans go in as 1 or 0 and ids of zero or less as null, so the base member id of 0 set
		// in getDTSTimePeriodObj is written as null. The consolidation operator is bound as a
		// Long.
		Object[] params = { idToInteger(member.getId()), idToInteger(member.getDimId()), new Integer(member.getDataStorage()), booleanToInteger(member.getTwopassCalc()), new Integer(member.getDataType()), new Long(member.getConsolOp()), booleanToInteger(member.isUsedForConsol()),
				booleanToInteger(member.hasMbrFx()), idToInteger(member.getBaseMemberId()), idToInteger(member.getPsMemberId()), booleanToInteger(member.isEnabledForPM()), idToInteger(member.getEnumerationId()),new Integer(
						member.getUsedIn()),new Integer(member.getHierarchyType()) };
		this.hspSQL.executeUpdate("SQL_ADD_MEMBER_MIGRATE_DTS", params, this.con);
	}

	private Integer booleanToInteger(boolean value) {
		return new Integer(value ? 1 : 0);
	}

	
	
	private void addUniqueNamesEntry(HspObject object) throws Exception {
		// The name is stored upper-cased, so names that differ only in case give the same entry. A
		// null name stays null.
		Object[] params = { idToInteger(object.getId()), object.getObjectName() == null ? null : object.getObjectName().toUpperCase() };
		this.hspSQL.executeUpdate("SQL_ADD_UNIQUE_OBJECT_MIGRATE_DTS", params, this.con);
	}

	
	private void addHspObject(HspObject object) throws Exception {
		// The name is bound twice, at the second and tenth positions, with nulls at the fourth,
		// eleventh and thirteenth and a constant 1 at the twelfth. The keyed statement must expect
		// exactly these thirteen values in this order.
		Object[] params = { idToInteger(object.getId()), object.getName(), new Integer(object.getObjectType()), null, idToInteger(object.getParentId()), idToInteger(object.getOwnerId()), new Double(object.getPosition()),
				booleanToInteger(object.hasChildren()), booleanToInteger(object.isMarkedForDelete()), object.getName(), null, new Integer(1), null };

		this.hspSQL.executeUpdate("SQL_ADD_OBJECT_MIGRATE_DTS", params, this.con);
	}

	/**
	 * Throws IllegalStateException when the query fails, returns no rows or has no ID value, since
	 * each of those throws inside the try.
	 */
	private int getMaxObjectId() {
		int maxObjectId = -1;
		try {
			Vector maxId = null;
			maxId = (Vector) this.hspSQL.executeQuery("SQL_GET_UNIQUE_OBJECT_ID", this.con, Properties.class);
			Properties p = (Properties) maxId.get(0);

			maxObjectId = ((Number) p.get("ID")).intValue();
		} catch (Exception e) {
			e.printStackTrace();
			logger.finer("Exception while retreiving maximum ObjectId ");
			throw new IllegalStateException("Unable to retrieve maximum ObjectId", e);
		}
		return maxObjectId;
	}

	
	/**
	 * Ids of zero or less are treated as absent: 0 becomes null, while 35 becomes Integer 35.
	 */
	protected Integer idToInteger(int id) {
		return id > 0 ? new Integer(id) : null;
	}

	private HspTimePeriod getDTSTimePeriodObj(int objectId, String dtsName, double position) {

		HspTimePeriod hspTimePeriod = new HspTimePeriod();

		// hsp_objects
		hspTimePeriod.setObjectId(objectId);
		hspTimePeriod.setObjectName(dtsName);
		hspTimePeriod.setObjectType(HspConstants.gObjType_Period);
		// The parent id is fixed here, and doMigrate's existence check reads it back from the
		// period, so changing it moves both the lookup and the insert.
		hspTimePeriod.setParentId(34);
		hspTimePeriod.setGeneration(1);
		hspTimePeriod.setPosition(position);
		hspTimePeriod.setHasChildren(false);
		hspTimePeriod.setMarkedForDelete(false);
		hspTimePeriod.setRemovable(true);

		// hsp_members
		hspTimePeriod.setDimId(HspConstants.kDimensionTimePeriod);
		hspTimePeriod.setDataStorage(HspConstants.kDataStorageDynCalcStore);
		hspTimePeriod.setTwopassCalc(false);
		hspTimePeriod.setConsolOp(HspConstants.PLAN_TYPE_ALL,HspConstants.kDataConsolIgnore);
		hspTimePeriod.setUsedForConsol(false);
		hspTimePeriod.setHasMbrFx(false);
		hspTimePeriod.setBaseMemberId(0);
		hspTimePeriod.setEnabledForPM(true);
		hspTimePeriod.setUsedIn(HspConstants.PLAN_TYPE_ALL);
		hspTimePeriod.setHierarchyType(0);

		hspTimePeriod.setPeriod(0);
		hspTimePeriod.setType(HspConstants.DTS_TP_TYPE);
		hspTimePeriod.setDTSGeneration(0);
		

		return hspTimePeriod;
	}
	
	/**
	 * Wraps one literal SQL string in a single-entry Properties under a temporary key, so it can
	 * run through the key-based generator for hspSQL's database type.
	 */
	private static HspSQLGenerator generateSQLGenerator(HspSQL hspSQL, String sqlQuery) {
		
		HspUtils.verifyArgumentNotNull(hspSQL, "hspSQL");
		HspUtils.verifyArgumentNotNull(sqlQuery, "sqlQuery");

		Properties sqlQueries = new Properties();
		sqlQueries.put("SQL_TEMP_KEY", sqlQuery);

		return new HspSQLByKeyGenerator(hspSQL.getDatabaseType(), sqlQueries, "SQL_TEMP_KEY");
	}
}
