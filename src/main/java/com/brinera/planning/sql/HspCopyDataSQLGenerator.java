/*
 * Builds SQL text that copies supporting-detail rows, cell notes, cell attachments and account
 * descriptions from source members to target members, plus statements that delete the matching
 * target rows. The constructor turns the request into reusable fragments: a fixed-dimension IN
 * filter, source and target equality filters, and a select list that puts target member ids into
 * the DIM columns. A caller picks a statement with setQueryType, passing a new and an old id for
 * the copy-and-swap kinds, then calls generateSQL, which joins the fragments to the constant SQL
 * prefixes. The static database type is shared by every instance and must be set before
 * construction, because Oracle IN-list splitting and DB2 integer casts are applied while the
 * fragments are built.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspCopyDataRequest;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.db.HspDEDB;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is to be used to generate SQL for Copy Data functionality in Planning, 
 * Copy data is used for Duplicating/Copying Supporting Detail and Cell annotations, 
 * from a source to a target member(s) in various dimensions and planning units.
 */
public class HspCopyDataSQLGenerator implements HspSQLGenerator {
	
	/**
	 * Left open: generateSQL appends the fixed and target filters and then the closing bracket of
	 * the subquery, so item rows go only when their parent detail row matches.
	 */
	public static final String SQL_DELETE_COLUMN_DETAIL_ITEMS = "DELETE FROM HSP_COLUMN_DETAIL_ITEM WHERE DETAIL_ID IN (SELECT DETAIL_ID FROM HSP_COLUMN_DETAIL WHERE ";
	public static final String SQL_DELETE_COLUMN_DETAILS = "DELETE FROM HSP_COLUMN_DETAIL WHERE ";	

	public static final String SQL_GET_COLUMN_DETAIL_IDS = "SELECT DETAIL_ID FROM HSP_COLUMN_DETAIL WHERE ";	
	
	/**
	 * The SELECT is completed by the new DETAIL_ID from the first query parameter, then the swap
	 * string, which starts with PLAN_TYPE and lists DIM1 to DIM20 in the same order as this column
	 * list.
	 */
	public static final String SQL_COPY_AND_SWAP_COLUMN_DETAIL_ID_AND_DIMS_1 = "INSERT INTO HSP_COLUMN_DETAIL (DETAIL_ID,PLAN_TYPE,DIM1,DIM2,DIM3,DIM4,DIM5,DIM6,DIM7,DIM8,DIM9,DIM10,DIM11,DIM12,DIM13,DIM14,DIM15,DIM16,DIM17,DIM18,DIM19,DIM20) SELECT ";
	public static final String SQL_COPY_AND_SWAP_COLUMN_DETAIL_ID_AND_DIMS_2 = " FROM HSP_COLUMN_DETAIL WHERE ";
	/**
	 * Followed by the source DETAIL_ID from the second query parameter, so exactly one source row
	 * is copied per statement.
	 */
	public static final String SQL_COPY_AND_SWAP_COLUMN_DETAIL_ID_AND_DIMS_3 = " AND DETAIL_ID=";
	
	public static final String SQL_COPY_AND_SWAP_COLUMN_DETAIL_ITEM_ID_1 = "INSERT INTO HSP_COLUMN_DETAIL_ITEM (DETAIL_ID, VALUE, POSITION, GENERATION, OPERATOR, LABEL) SELECT ";
	/**
	 * Starts with a space because the new DETAIL_ID placed before it already ends in a comma; only
	 * the key changes, the other columns are copied as they are.
	 */
	public static final String SQL_COPY_AND_SWAP_COLUMN_DETAIL_ITEM_ID_2 = " VALUE, POSITION, GENERATION, OPERATOR, LABEL FROM HSP_COLUMN_DETAIL_ITEM WHERE DETAIL_ID=";	

	/**
	 * The note statements only touch rows with NOTE_TYPE 0, in both the note table and its item
	 * table.
	 */
	public static final String SQL_DELETE_CELL_NOTE_ITEMS = "DELETE FROM HSP_CELL_NOTE_ITEM WHERE NOTE_TYPE = 0 AND NOTE_ID IN (SELECT NOTE_ID FROM HSP_CELL_NOTE WHERE NOTE_TYPE = 0 AND ";
	public static final String SQL_DELETE_CELL_NOTES = "DELETE FROM HSP_CELL_NOTE WHERE NOTE_TYPE = 0 AND ";

	public static final String SQL_GET_CELL_NOTE_IDS = "SELECT NOTE_ID FROM HSP_CELL_NOTE WHERE NOTE_TYPE = 0 AND ";	

	/**
	 * The literal 0 fills NOTE_TYPE; the new NOTE_ID and the swap string follow, matching the
	 * column list.
	 */
	public static final String SQL_COPY_AND_SWAP_CELL_NOTE_ID_AND_DIMS_1 = "INSERT INTO HSP_CELL_NOTE (NOTE_TYPE,NOTE_ID,PLAN_TYPE,DIM1,DIM2,DIM3,DIM4,DIM5,DIM6,DIM7,DIM8,DIM9,DIM10,DIM11,DIM12,DIM13,DIM14,DIM15,DIM16,DIM17,DIM18,DIM19,DIM20) SELECT 0, ";
	public static final String SQL_COPY_AND_SWAP_CELL_NOTE_ID_AND_DIMS_2 = " FROM HSP_CELL_NOTE WHERE NOTE_TYPE = 0 AND ";
	public static final String SQL_COPY_AND_SWAP_CELL_NOTE_ID_AND_DIMS_3 = " AND NOTE_ID=";	
	
	public static final String SQL_COPY_AND_SWAP_CELL_NOTE_ITEM_ID_1 = "INSERT INTO HSP_CELL_NOTE_ITEM (NOTE_ID, CONTENTS, NOTE_TYPE,AUTHOR_ID,MODIFIED,TITLE) SELECT ";
	public static final String SQL_COPY_AND_SWAP_CELL_NOTE_ITEM_ID_2 = " CONTENTS, 0,AUTHOR_ID,MODIFIED,TITLE FROM HSP_CELL_NOTE_ITEM WHERE NOTE_TYPE = 0 AND NOTE_ID=";

	/**
	 * The attachment statements reuse the cell note tables but only touch rows with NOTE_TYPE 1.
	 */
	public static final String SQL_DELETE_CELL_ATTACH_ITEMS = "DELETE FROM HSP_CELL_NOTE_ITEM WHERE NOTE_TYPE = 1 AND NOTE_ID IN (SELECT NOTE_ID FROM HSP_CELL_NOTE WHERE NOTE_TYPE = 1 AND ";
	public static final String SQL_DELETE_CELL_ATTACHS = "DELETE FROM HSP_CELL_NOTE WHERE NOTE_TYPE = 1 AND ";

	public static final String SQL_GET_CELL_ATTACH_IDS = "SELECT NOTE_ID FROM HSP_CELL_NOTE WHERE NOTE_TYPE = 1 AND ";	

	public static final String SQL_COPY_AND_SWAP_CELL_ATTACH_ID_AND_DIMS_1 = "INSERT INTO HSP_CELL_NOTE (NOTE_TYPE,NOTE_ID,PLAN_TYPE,DIM1,DIM2,DIM3,DIM4,DIM5,DIM6,DIM7,DIM8,DIM9,DIM10,DIM11,DIM12,DIM13,DIM14,DIM15,DIM16,DIM17,DIM18,DIM19,DIM20) SELECT 1, ";
	public static final String SQL_COPY_AND_SWAP_CELL_ATTACH_ID_AND_DIMS_2 = " FROM HSP_CELL_NOTE WHERE NOTE_TYPE = 1 AND ";
	public static final String SQL_COPY_AND_SWAP_CELL_ATTACH_ID_AND_DIMS_3 = " AND NOTE_ID=";

	
	/**
	 * TITLE and MODIFIED are in the other order from the note item insert, and the SELECT in the
	 * second part uses this same order.
	 */
	public static final String SQL_COPY_AND_SWAP_CELL_ATTACH_ITEM_ID_1 = "INSERT INTO HSP_CELL_NOTE_ITEM (NOTE_ID, CONTENTS, NOTE_TYPE,AUTHOR_ID,TITLE,MODIFIED) SELECT ";
	public static final String SQL_COPY_AND_SWAP_CELL_ATTACH_ITEM_ID_2 = " CONTENTS, 1,AUTHOR_ID,TITLE,MODIFIED FROM HSP_CELL_NOTE_ITEM WHERE NOTE_TYPE = 1 AND NOTE_ID=";
	
	/**
	 * The select list is filled by accntAnnotationsInsertString, whose entries each end in a
	 * comma.
	 */
	public static final String SQL_COPY_DATA_ACCOUNT_DESCS_1 = "INSERT INTO HSP_ACCOUNT_DESC (SCENARIO_ID, VERSION_ID, ENTITY_ID, ACCOUNT_ID, CONTENTS) SELECT ";
	/**
	 * No leading space is needed because the text before it ends in a comma.
	 */
	public static final String SQL_COPY_DATA_ACCOUNT_DESCS_2 = "CONTENTS FROM HSP_ACCOUNT_DESC WHERE ";
	public static final String SQL_DELETE_ACCOUNT_DESCS = "DELETE FROM HSP_ACCOUNT_DESC WHERE ";

	/**
	 * Joined with a 1-based dimension index to form column names, e.g. index 2 gives DIM3.
	 */
	public static final String DIM_QUERY_STRING = "DIM";
	public static final String AND_QUERY_STRING = " AND ";
	public static final String PLAN_TYPE_QUERY_STRING = "PLANTYPE";
	
	/**
	 * On DB2 a member id goes into select lists as CAST(6 AS INTEGER), with its comma included, so
	 * it can replace the plain form 6, with no other changes.
	 */
	public static final String CAST_QUERY_STRING = "CAST(";
	public static final String CAST_AS_INTEGER_QUERY_STRING = " AS INTEGER),";
	
	/**
	 * Query type codes read by generateSQL; any other value, including the initial -1, makes
	 * generateSQL throw.
	 */
	public static final int DELETE_COLUMN_DETAIL = 0;
	public static final int DELETE_COLUMN_DETAIL_ITEM = 1;
	public static final int GET_COLUMN_DETAIL_IDS = 2;
	public static final int COPY_AND_SWAP_COLUMN_DETAIL_IDS = 3;
	public static final int COPY_AND_SWAP_COLUMN_DETAIL_ITEM_IDS = 4;
	public static final int DELETE_CELL_NOTE = 5;
	public static final int DELETE_CELL_NOTE_ITEM = 6;
	public static final int GET_CELL_NOTE_IDS = 7;
	public static final int COPY_AND_SWAP_CELL_NOTE_IDS = 8;
	public static final int COPY_AND_SWAP_CELL_NOTE_ITEM_IDS = 9;
	public static final int DELETE_ACCOUNT_ANNOTATIONS = 10;
	public static final int COPY_ACCOUNT_ANNOTATIONS = 11;
	public static final int DELETE_CELL_ATTACH = 12;
	public static final int DELETE_CELL_ATTACH_ITEM = 13;
	public static final int GET_CELL_ATTACH_IDS = 14;
	public static final int COPY_AND_SWAP_CELL_ATTACH_IDS = 15;
	public static final int COPY_AND_SWAP_CELL_ATTACH_ITEM_IDS = 16;
	
	
	/** 
	 * Creates a SQL generator for a copy data request.
	 * <p>
	 * @param copyDataRequest, Copy Data Request Object maintaining source, target and other information.
	 *        dedb Database object to get dimension information that is used by DE.
	 */
	public HspCopyDataSQLGenerator(HspCopyDataRequest copyDataRequest, HspDEDB dedb){
		// Checked first because every step that follows reads the request.
		if (copyDataRequest == null)
			throw new NullPointerException("Copy Data request Object is null");
		
		this.copyDataRequest = copyDataRequest;
		// dedb is not checked, yet the steps below call it whenever a member resolves, so it must
		// be set for any request that resolves members.
		this.hspDEDB = dedb;
		/*
		 * Call method to populate aliases of the form <DimXId, Target Member Object>, X is an integer from 1 to 20.
		 */
		populateDimIDALiases();
		/*
		 * Replace DimensionIDs in Target Members with Target Member Ids, thereby creating a Query String representatin for ReSwapping.
		 */
		replaceDimIDsWithTargetMemberIds();
		
		// Built last; it reads the request directly and does not use the alias map filled above.
		setDimIDAliasesQueryStringForCopyData();
	}

	/**
	 * Returns the last code set, or -1 if none was set.
	 */
	public int getQueryType(){
		return queryType;
	}
	/**
	 * Leaves queryParams as they were, so ids from an earlier two-argument call stay in place;
	 * returns this so generateSQL can be chained.
	 */
	public HspCopyDataSQLGenerator setQueryType(int queryType){
		this.queryType = queryType;
		return this;
	}
	
	/**
	 * Static: one value serves all instances; "ORA" and "DB2" change the output, and anything
	 * else, such as the default "SQL", gives plain SQL.
	 */
	public static String getDatabaseType(){
		return databaseType;
	}
	/**
	 * A null argument is ignored, so the current type stays.
	 */
	public static void setDatabaseType(String databaseType){
		if (databaseType != null)
			HspCopyDataSQLGenerator.databaseType = databaseType;
	}	
	
	/** 
	 * Sets the query type together with its parameters.
	 * <p>
	 * @param queryType, sql query/movement
	 *        params, paramneter array string to hold temp values 
	 * @return this HspCopyDataSQLGenerator instance.
	 */
	public HspCopyDataSQLGenerator setQueryType(int queryType, String[] params){
		this.queryType = queryType;
		// params[0] goes in as the new DETAIL_ID or NOTE_ID and params[1] picks the source row;
		// both are pasted into the SQL as given.
		this.queryParams = params;
		return this;
	}	
	/**
	 * Generates the appropriate SQL based on the queryType and the copyDataRequest objec information.
	 * <p>
	 * @return generated SQL statement.
	 */
	@Override
	public String generateSQL(){
		
		if (copyDataRequest != null){
			// Create the query string here, use the objects of this class
			StringBuffer queryString = new StringBuffer();
			
			// Builds the delete of item rows whose parent detail matches the fixed filter and the
			// target members.
			if (queryType == DELETE_COLUMN_DETAIL){
				queryString.append(SQL_DELETE_COLUMN_DETAIL_ITEMS);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(aliasStringForTargetDimIDs);
				queryString.append(")");
				customSQL = queryString.toString();
			}else if (queryType == DELETE_COLUMN_DETAIL_ITEM){
				// Builds the delete of the detail rows themselves, using the same filter as the
				// item delete.
				queryString.append(SQL_DELETE_COLUMN_DETAILS);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(aliasStringForTargetDimIDs);
				customSQL = queryString.toString();
			}else if (queryType == GET_COLUMN_DETAIL_IDS){
				// Selects the source detail ids: fixed filter plus source-member equalities, e.g.
				// DIM3=10.
				queryString.append(SQL_GET_COLUMN_DETAIL_IDS);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(aliasStringForSourceDimIDs);
				customSQL = queryString.toString();
			}else if (queryType == COPY_AND_SWAP_COLUMN_DETAIL_IDS){	
				queryString.append(SQL_COPY_AND_SWAP_COLUMN_DETAIL_ID_AND_DIMS_1);
				queryString.append(getQueryStringForMember(queryParams[0]));
				queryString.append(swapStringForTargetDimIDs);
				queryString.append(SQL_COPY_AND_SWAP_COLUMN_DETAIL_ID_AND_DIMS_2);
				// Strips a copy, so the shared fixed fragment keeps its trailing " AND " for later
				// statements.
				queryString.append(stripAndStringFromQuery(new StringBuffer().append(aliasStringForFixedDimIDs)));
				queryString.append(SQL_COPY_AND_SWAP_COLUMN_DETAIL_ID_AND_DIMS_3);
				queryString.append(queryParams[1]);
				customSQL = queryString.toString();
			}else if (queryType == COPY_AND_SWAP_COLUMN_DETAIL_ITEM_IDS){	
				queryString.append(SQL_COPY_AND_SWAP_COLUMN_DETAIL_ITEM_ID_1);
				queryString.append(getQueryStringForMember(queryParams[0]));
				queryString.append(SQL_COPY_AND_SWAP_COLUMN_DETAIL_ITEM_ID_2);
				queryString.append(queryParams[1]);
				customSQL = queryString.toString();			
			}else if (queryType == DELETE_CELL_NOTE){
				queryString.append(SQL_DELETE_CELL_NOTE_ITEMS);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(aliasStringForTargetDimIDs);
				queryString.append(")");
				customSQL = queryString.toString();
			}else if (queryType == DELETE_CELL_NOTE_ITEM){
				queryString.append(SQL_DELETE_CELL_NOTES);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(aliasStringForTargetDimIDs);
				customSQL = queryString.toString();
			}else if (queryType == GET_CELL_NOTE_IDS){
				queryString.append(SQL_GET_CELL_NOTE_IDS);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(aliasStringForSourceDimIDs);
				customSQL = queryString.toString();
			}else if (queryType == COPY_AND_SWAP_CELL_NOTE_IDS){	
				queryString.append(SQL_COPY_AND_SWAP_CELL_NOTE_ID_AND_DIMS_1);
				queryString.append(getQueryStringForMember(queryParams[0]));
				queryString.append(swapStringForTargetDimIDs);
				queryString.append(SQL_COPY_AND_SWAP_CELL_NOTE_ID_AND_DIMS_2);
				queryString.append(stripAndStringFromQuery(new StringBuffer().append(aliasStringForFixedDimIDs)));
				queryString.append(SQL_COPY_AND_SWAP_CELL_NOTE_ID_AND_DIMS_3);
				queryString.append(queryParams[1]);
				customSQL = queryString.toString();
			}else if (queryType == COPY_AND_SWAP_CELL_NOTE_ITEM_IDS){	
				queryString.append(SQL_COPY_AND_SWAP_CELL_NOTE_ITEM_ID_1);
				queryString.append(getQueryStringForMember(queryParams[0]));
				queryString.append(SQL_COPY_AND_SWAP_CELL_NOTE_ITEM_ID_2);
				queryString.append(queryParams[1]);
				customSQL = queryString.toString();			
			}else if (queryType == DELETE_CELL_ATTACH){
				queryString.append(SQL_DELETE_CELL_ATTACH_ITEMS);
				queryString.append(aliasStringForFixedDimIDs);
				// The fixed fragment ends in " AND " when built, but an attachment copy query
				// strips it in place, so the joiner is put back here when it is missing.
				if (aliasStringForFixedDimIDs.length() > 0 && !aliasStringForFixedDimIDs.toString().endsWith(AND_QUERY_STRING))
					queryString.append(AND_QUERY_STRING);
				queryString.append(aliasStringForTargetDimIDs);
				queryString.append(")");
				customSQL = queryString.toString();
			}else if (queryType == DELETE_CELL_ATTACH_ITEM){
				queryString.append(SQL_DELETE_CELL_ATTACHS);
				queryString.append(aliasStringForFixedDimIDs);
				if (aliasStringForFixedDimIDs.length() > 0 && !aliasStringForFixedDimIDs.toString().endsWith(AND_QUERY_STRING))
					queryString.append(AND_QUERY_STRING);
				queryString.append(aliasStringForTargetDimIDs);
				customSQL = queryString.toString();
			}else if (queryType == GET_CELL_ATTACH_IDS){
				queryString.append(SQL_GET_CELL_ATTACH_IDS);
				queryString.append(aliasStringForFixedDimIDs);
				if (aliasStringForFixedDimIDs.length() > 0 && !aliasStringForFixedDimIDs.toString().endsWith(AND_QUERY_STRING))
					queryString.append(AND_QUERY_STRING);				
				queryString.append(aliasStringForSourceDimIDs);
				customSQL = queryString.toString();
			}else if (queryType == COPY_AND_SWAP_CELL_ATTACH_IDS){	
				queryString.append(SQL_COPY_AND_SWAP_CELL_ATTACH_ID_AND_DIMS_1);
				queryString.append(getQueryStringForMember(queryParams[0]));
				queryString.append(swapStringForTargetDimIDs);
				queryString.append(SQL_COPY_AND_SWAP_CELL_ATTACH_ID_AND_DIMS_2);
				// Strips the shared buffer itself, so after this the fixed fragment has no
				// trailing " AND "; the attachment branches above put the joiner back when it is
				// missing.
				queryString.append(stripAndStringFromQuery(aliasStringForFixedDimIDs));
				queryString.append(SQL_COPY_AND_SWAP_CELL_ATTACH_ID_AND_DIMS_3);
				queryString.append(queryParams[1]);
				customSQL = queryString.toString();
			}else if (queryType == COPY_AND_SWAP_CELL_ATTACH_ITEM_IDS){	
				queryString.append(SQL_COPY_AND_SWAP_CELL_ATTACH_ITEM_ID_1);
				queryString.append(getQueryStringForMember(queryParams[0]));
				queryString.append(SQL_COPY_AND_SWAP_CELL_ATTACH_ITEM_ID_2);
				queryString.append(queryParams[1]);
				customSQL = queryString.toString();			
			}else if (queryType == DELETE_ACCOUNT_ANNOTATIONS){
				// The two account statements are built together once and cached; later calls reuse
				// the cached text.
				if (accountDescDeleteQuery.length() <= 0)
					generateAcctAnnotationQueries();		
				customSQL = accountDescDeleteQuery.toString();
			}else if (queryType == COPY_ACCOUNT_ANNOTATIONS){
					if (accountDescCopyQuery.length() <= 0)
						generateAcctAnnotationQueries();			
				customSQL = accountDescCopyQuery.toString();
			}else{
					throw new IllegalStateException("queryType must be set before generateSQL is called.");
				}
		}
		else
			throw new IllegalStateException("Copy Data Request Object is null");
		
		// Also kept in customSQL so toString can show the last statement.
		return customSQL;

	}
	
	/**
	 * Populates a map using the copy data request object information, generates aliases
	 * of the form 'DimensionX' -> Member Object, note: X = 1-20, this information is later used to replace the 
	 * dimension ids in queries with aliases when generating query strings.
	 */
	
	protected void populateDimIDALiases(){
		// Every dimension id in this list has a target member, and each resolved target is stored
		// under its DIM column name.
		int[] targetMemberIDs = copyDataRequest.getSourceToTargetDimIds();
		if (targetMemberIDs != null && targetMemberIDs.length > 0){
			for (int memberLoop=0; memberLoop < targetMemberIDs.length; memberLoop++){
				int targetDimId = targetMemberIDs[memberLoop];
				HspMember targetMember = getEvaluatedMember(copyDataRequest.getTargetMember(targetDimId));
				if (targetMember != null) {
					// Keyed by column name, e.g. dimension index 4 gives DIM5; a second member for
					// the same index replaces the first.
					targetDimIDAliases.put(DIM_QUERY_STRING + (hspDEDB.getDimIndex(targetMember.getDimId()) + 1) , targetMember);
				}
			}
		}else{
			// Thrown during construction, so no generator exists without at least one
			// source-to-target dimension.
			throw new HspRuntimeException("Target Member list for copy Supporting Detail is null or Empty");
		}
	}
	
	/**
	 * Populates a StringBuffer for use by queries using the copy data request object information, 
	 * this is just a list of dimension aliases which will later be replaced with the Source or Target Member Ids. (Or can remain as Dimension IDs if such be the case)
	 */
	
	public void setDimIDAliasesQueryStringForCopyData(){
		// Appends to the instance buffers without clearing them; the constructor calls it once.
		int[] fixedMemberDimIds = copyDataRequest.getFixedDimIds();
		int[] sourceMemberIDs = copyDataRequest.getSourceToTargetDimIds();
		
		if (sourceMemberIDs != null && sourceMemberIDs.length > 0){
			if (fixedMemberDimIds != null && fixedMemberDimIds.length > 0){
				for (int memberLoop=0; memberLoop < fixedMemberDimIds.length; memberLoop++){
					HspFormMember[] fixedMembers = copyDataRequest.getEvaluatedFixedMembers(fixedMemberDimIds[memberLoop]);
					// Dimensions whose fixed members do not evaluate add no clause.
					if (fixedMembers != null){
						int dimID = hspDEDB.getDimIndex(fixedMemberDimIds[memberLoop]) + 1;
						aliasStringForFixedDimIDs.append("("+ DIM_QUERY_STRING + (hspDEDB.getDimIndex(fixedMemberDimIds[memberLoop]) +1) +" IN (");
						// Oracle limits the number of IN list entries, so long lists are split into OR'ed IN clauses
						if (fixedMembers.length > MAX_IN_EXP_ORACLE && databaseType.equals("ORA")){
							// Ceiling division: 2500 members with a limit of 1000 gives 2 plus 1
							// for the remainder, so 3 lists of 1000, 1000 and 500.
							int numberOfOrStats = fixedMembers.length / MAX_IN_EXP_ORACLE;
							if (fixedMembers.length % MAX_IN_EXP_ORACLE > 0)
								numberOfOrStats++;
							int maxAllowed = 0;
							int currLoopAllow = MAX_IN_EXP_ORACLE;
							for (int i = 0; i < numberOfOrStats; i++){
								for (int j = maxAllowed; j < currLoopAllow && j < fixedMembers.length; j++){
									HspFormMember currMember = fixedMembers[j];
									aliasStringForFixedDimIDs.append(Integer.toString(currMember.getMbrId()));
									// No comma after the last id of a group of 1000 or after the
									// last member overall.
									if (j != (currLoopAllow - 1) && j != (fixedMembers.length -1)){
										aliasStringForFixedDimIDs.append(",");
									}
								}
								maxAllowed += MAX_IN_EXP_ORACLE;
								currLoopAllow += MAX_IN_EXP_ORACLE;
								// Lists are joined as (DIM3 IN (...) OR DIM3 IN (...)), and the
								// outer bracket closes below.
								if (i != (numberOfOrStats-1))
									aliasStringForFixedDimIDs.append(") OR " + DIM_QUERY_STRING + dimID + " IN (");
							}
						}else{
							for (int i = 0; i < fixedMembers.length; i++){
								HspFormMember currMember = fixedMembers[i];
								aliasStringForFixedDimIDs.append(Integer.toString(currMember.getMbrId()));								
								if (i != (fixedMembers.length-1))
									aliasStringForFixedDimIDs.append(",");
							}
						}
						// Each dimension's clause ends in " AND " so the next clause or a member
						// filter can follow directly.
						aliasStringForFixedDimIDs.append(")) AND ");
						
					}
				}
			}
			for (int memberLoop=0; memberLoop < sourceMemberIDs.length; memberLoop++){
				Integer currMemberDimId = new Integer(sourceMemberIDs[memberLoop]);
				HspMember targetMember = getEvaluatedMember(copyDataRequest.getTargetMember(currMemberDimId));
				HspMember sourceMember = getEvaluatedMember(copyDataRequest.getSourceMember(currMemberDimId));
				
					// A dimension where either member fails to resolve, for example a substitution
					// variable not used in this plan type, adds nothing to either filter.
					if (targetMember != null && sourceMember != null){
						aliasStringForTargetDimIDs.append(DIM_QUERY_STRING + (hspDEDB.getDimIndex(sourceMemberIDs[memberLoop]) + 1) + "=");
						aliasStringForTargetDimIDs.append(Integer.toString(targetMember.getId()));
						aliasStringForTargetDimIDs.append(AND_QUERY_STRING);
						aliasStringForSourceDimIDs.append(DIM_QUERY_STRING + (hspDEDB.getDimIndex(sourceMemberIDs[memberLoop]) + 1)+"=");
						aliasStringForSourceDimIDs.append(Integer.toString(sourceMember.getId()));						
						aliasStringForSourceDimIDs.append(AND_QUERY_STRING);
					}
			}

			// Drops the final joiner, e.g. "DIM3=6 AND DIM5=9 AND " becomes "DIM3=6 AND DIM5=9".
			aliasStringForSourceDimIDs = stripAndStringFromQuery(aliasStringForSourceDimIDs);
			aliasStringForTargetDimIDs = stripAndStringFromQuery(aliasStringForTargetDimIDs);

		}else{
			throw new RuntimeException("Source and Target Member list for copy Supporting Detail is null or Empty");
		}
	}

	/**
	 * Using the information from the targetDimIDAliases Strings of the aliases are created, such that a dimId 2 with target 
	 * member id 6 will become DIM2 -> 6(This will be the result of calling swapStringForTargetDimIDs.toString(), replacing the
	 * dimension portions of queries.
	 */
	
	private void replaceDimIDsWithTargetMemberIds(){
		String targetMemberDimAlias = null;
		String targetMemberId = null;	
		
		// PLAN_TYPE is copied from the source row as it is.
		swapStringForTargetDimIDs.append("PLAN_TYPE,");
		// Covers DIM1 to DIM20 in order to match the insert column lists: a mapped column gets the
		// target id, so with DIM3 mapped to 6 the result is PLAN_TYPE,DIM1,DIM2,6,DIM4,...,DIM20,
		// and other columns keep their source values.
		for (int memberLoop = 1; memberLoop <= 20; memberLoop++){
			targetMemberDimAlias = DIM_QUERY_STRING + memberLoop;
			if (targetDimIDAliases.containsKey(targetMemberDimAlias)){
				targetMemberId = Integer.toString(((HspMember)targetDimIDAliases.get(targetMemberDimAlias)).getId());
				swapStringForTargetDimIDs.append(getQueryStringForMember(targetMemberId));
			}
			else
				swapStringForTargetDimIDs.append(targetMemberDimAlias + ",");

			// The trailing comma is removed only after DIM20; the DB2 cast form also ends in a
			// comma and loses it the same way.
			if (memberLoop == 20){
				if (swapStringForTargetDimIDs.substring(swapStringForTargetDimIDs.length() - 1,
						swapStringForTargetDimIDs.length()).equals(","))
					swapStringForTargetDimIDs.setLength(swapStringForTargetDimIDs.length()-1);
			}
		}
	}
	
	private void generateAcctAnnotationQueries(){
		
		// Both buffers are cleared so a rebuild does not duplicate text.
		accountDescDeleteQuery.setLength(0);
		accountDescCopyQuery.setLength(0);
		
		accountDescDeleteQuery.append(SQL_DELETE_ACCOUNT_DESCS);
		accountDescCopyQuery.append(SQL_COPY_DATA_ACCOUNT_DESCS_1);
		accountDescCopyQuery.append(accntAnnotationsInsertString(true));
		accountDescCopyQuery.append(SQL_COPY_DATA_ACCOUNT_DESCS_2);
		// The delete matches target member ids and the copy reads rows at source member ids, e.g.
		// SCENARIO_ID=20 for the delete and SCENARIO_ID=10 for the copy.
		accountDescDeleteQuery.append(accntAnnotationsWhereClause(true));
		accountDescCopyQuery.append(accntAnnotationsWhereClause(false));
		
		// The fixed-dimension IN filter is added only when the request says not all four
		// description dimensions come from the source.
		if (!copyDataRequest.allAccountDescDimsInSource()){
			StringBuffer fixedDimClause = getAccountDescFixedDimQueryString();
			accountDescDeleteQuery.append(fixedDimClause);
			accountDescCopyQuery.append(fixedDimClause);
		}		
	}
	
	private StringBuffer accntAnnotationsInsertString(boolean forTarget){

		StringBuffer queryString = new StringBuffer();
		// dimsForCopy follows the SCENARIO, VERSION, ENTITY, ACCOUNT column order of the insert.
		for (int dimLoop = 0; dimLoop < dimsForCopy.length;dimLoop++){
			int dimInLoop = dimsForCopy[dimLoop];
			// A dimension without a source member copies its own column, e.g. "VERSION_ID,", so
			// the row keeps its value.
			if (copyDataRequest.getSourceMember(dimInLoop) == null)
				queryString.append(getQueryIDForDim(dimInLoop)+"_ID,");
			else{
				HspMember currMember = null;
				if (!forTarget) 
					 currMember = getEvaluatedMember(copyDataRequest.getSourceMember(dimInLoop));
				else 
					currMember = getEvaluatedMember(copyDataRequest.getTargetMember(dimInLoop));
				// Otherwise the member id is written as a literal, e.g. "20,", which moves the
				// copy to that member.
				queryString.append(getQueryStringForMember(currMember.getId()));
			}
		}
		return queryString;
	}	
	
	private StringBuffer accntAnnotationsWhereClause(boolean forTarget){
		StringBuffer queryString = new StringBuffer();		
		boolean isFirstWhereClause = true;
		
		for (int dimLoop = 0; dimLoop < dimsForCopy.length;dimLoop++){
			int dimInLoop = dimsForCopy[dimLoop];
			// Dimensions without a source member are left out of the filter.
			if (copyDataRequest.getSourceMember(dimInLoop) == null)
				continue;
			
			HspMember currMember = null;
			if (!forTarget) 
				 currMember = getEvaluatedMember(copyDataRequest.getSourceMember(dimInLoop));
			else 
				currMember = getEvaluatedMember(copyDataRequest.getTargetMember(dimInLoop));
			
			// " AND " goes only between clauses, so the result has no leading or trailing joiner.
			if (!isFirstWhereClause)
				queryString.append(AND_QUERY_STRING);
			queryString.append(getQueryIDForDim(dimInLoop)+"_ID=");
			queryString.append(currMember.getId());
			
			isFirstWhereClause = false;
		}
		
		return queryString;
	}
	
	private StringBuffer getAccountDescFixedDimQueryString(){
		
		StringBuffer queryString = new StringBuffer();
		for (int dimLoop = 0; dimLoop < dimsForCopy.length;dimLoop++){
			int dimInLoop = dimsForCopy[dimLoop];
			// The null test uses the raw fixed members, but the evaluated members are the ones
			// written out.
			if (copyDataRequest.getFixedMembers(dimInLoop) != null){
				HspFormMember[] fixedMembers = copyDataRequest.getEvaluatedFixedMembers(dimInLoop);
				//AND (XXX_ID IN(1,2,3))
				queryString.append(AND_QUERY_STRING);
				String dimName = getQueryIDForDim(dimInLoop);
				queryString.append("(" + getQueryIDForDim(dimInLoop) + "_ID IN(");
				if (fixedMembers.length > MAX_IN_EXP_ORACLE && databaseType.equals("ORA")){
					// Ceiling division, e.g. 1500 members give 2 lists: (ENTITY_ID IN(first 1000)
					// OR ENTITY_ID IN (last 500)).
					int numberOfOrStats = (fixedMembers.length % MAX_IN_EXP_ORACLE) != 0 ? ((fixedMembers.length / MAX_IN_EXP_ORACLE) + 1) : (fixedMembers.length / MAX_IN_EXP_ORACLE);
					for (int j = 0; j < numberOfOrStats; j++){
						for (int i = (j * MAX_IN_EXP_ORACLE); i < (j+1) * MAX_IN_EXP_ORACLE && i < fixedMembers.length; i++){
							HspFormMember currMember = fixedMembers[i];
							queryString.append(Integer.toString(currMember.getMbrId()));
							// Comma only between ids of the same list, not after the 1000th or
							// after the last member.
							if (i < (((j+1) * MAX_IN_EXP_ORACLE) - 1) && i < (fixedMembers.length - 1))
								queryString.append(",");
						}
						if (j < (numberOfOrStats-1))
							queryString.append(") OR " + dimName + "_ID IN (");
						else 
							queryString.append("))");
					}									
				}else{
					for (int memberLoop = 0; memberLoop < fixedMembers.length; memberLoop++){
						HspFormMember currMember = fixedMembers[memberLoop];
						// Null entries write no id.
						if (currMember == null) continue;
						queryString.append(currMember.getMbrId());
						// The closing "))" closes both the IN list and the outer bracket.
						if (memberLoop != (fixedMembers.length - 1))
							queryString.append(",");
						else
							queryString.append("))");
					}
				}
			}
		}
		return queryString;
	}	
	
	/**
	 * Maps the four description dimensions to their column prefixes; "_ID" is added by the
	 * callers.
	 */
	private String getQueryIDForDim(int dimId){
		String queryID = null;
		switch (dimId){
			case HspConstants.kDimensionAccount: queryID = "ACCOUNT";
					 break;
			case HspConstants.kDimensionEntity: queryID = "ENTITY";
					 break;
			case HspConstants.kDimensionScenario: queryID = "SCENARIO";
					 break;
			case HspConstants.kDimensionVersion: queryID = "VERSION";
					 break;
			// Any other dimension gets descriptive text in place of a column name.
			default: queryID = "Dim Id not recognized";
					 break;
		}
		return queryID;
	}

	private HspMember getEvaluatedMember(HspMember hspMember){
		HspMember evaluatedMember = null;
		// Used as a bit mask by the check below.
		int planType = copyDataRequest.getPlanType();
		// object type 22 members are substitution variables and are resolved to their current value
		if (hspMember != null && hspMember.getObjectType() == HspConstants.gObjType_SubstitutionVariable){
			evaluatedMember = hspDEDB.evaluateSubstitutionVariable(hspMember, planType, copyDataRequest.getSessionID());
			// Kept only if every bit of the plan type is set in the member's usedIn mask: plan
			// type 2 with usedIn 3 passes (3 & 2 = 2), with usedIn 5 it gives 0 and the member
			// becomes null.
			if ((evaluatedMember.getUsedIn() & planType) != planType)
				evaluatedMember = null;
		}else {
			// Non-variable members and null come back unchanged.
			evaluatedMember = hspMember;
		}
		return evaluatedMember;
	}

	/**
	 * Returns either "6," or the DB2 form "CAST(6 AS INTEGER),", so callers can treat both as a
	 * complete select-list entry.
	 */
	private StringBuffer getQueryStringForMember(int memberID){
		if (databaseType.equals("DB2")){
			return new StringBuffer().append(CAST_QUERY_STRING).append(memberID).append(CAST_AS_INTEGER_QUERY_STRING);
		}
		return new StringBuffer(Integer.toString(memberID)).append(",");
	}
	
	/**
	 * Same as the int form, but the text is inserted as given, as with the ids from queryParams.
	 */
	private StringBuffer getQueryStringForMember(String memberID){
		if (databaseType.equals("DB2")){
			return new StringBuffer().append(CAST_QUERY_STRING).append(memberID).append(CAST_AS_INTEGER_QUERY_STRING);
		}
		return new StringBuffer(memberID).append(",");
	}	

	
	/**
	 * Changes the given buffer and returns it, removing one trailing " AND "; the length check
	 * needs more than the five characters of the joiner, so a buffer holding only " AND " stays as
	 * it is.
	 */
	private StringBuffer stripAndStringFromQuery(StringBuffer queryString){
		int ANDStringLength = AND_QUERY_STRING.length();
		if (queryString.length() > ANDStringLength && 
				queryString.substring(queryString.length() - ANDStringLength,queryString.length()).equals(AND_QUERY_STRING))
			queryString.setLength(queryString.length()-ANDStringLength);
		return queryString;
	}
	
	@Override
	public String toString(){
		// Shows the placeholder text until generateSQL first succeeds.
		return
		"QueryType ->" + queryType +", Generated Query ->" + customSQL + ", Database Type ->" + databaseType;
	}

	
/**
 * Fixed-dimension IN clauses; each ends in " AND " until an attachment copy statement strips the
 * trailing joiner.
 */
private StringBuffer aliasStringForFixedDimIDs = new StringBuffer();
/**
 * Target equality filter, e.g. "DIM3=6", used by deletes.
 */
private StringBuffer aliasStringForTargetDimIDs = new StringBuffer();
/**
 * Source equality filter, used by the id lookups.
 */
private StringBuffer aliasStringForSourceDimIDs = new StringBuffer();	
/**
 * Select list from PLAN_TYPE to DIM20 with target ids placed in it, built once at construction.
 */
private StringBuffer swapStringForTargetDimIDs = new StringBuffer();
private StringBuffer accountDescDeleteQuery = new StringBuffer();
private StringBuffer accountDescCopyQuery = new StringBuffer();

// scenario, version, entity, account
int[] dimsForCopy = {HspConstants.kDimensionScenario, HspConstants.kDimensionVersion, HspConstants.kDimensionEntity, HspConstants.kDimensionAccount};

/**
 * Column name such as "DIM3" mapped to the resolved target member; read only by
 * replaceDimIDsWithTargetMemberIds.
 */
private Map targetDimIDAliases = new HashMap();
private HspCopyDataRequest copyDataRequest = null;

private HspDEDB hspDEDB = null;
 
/**
 * Default "SQL" applies neither Oracle splitting nor DB2 casts.
 */
private static String databaseType = "SQL";

private int queryType = -1;

private String customSQL = new String("Query not Generated Yet!");

/**
 * Two slots, both null until the two-argument setQueryType supplies ids; only the copy-and-swap
 * kinds read them.
 */
private String[] queryParams = new String[2];

/**
 * Largest number of ids put in one IN list when the database type is "ORA"; longer lists are split
 * with OR.
 */
private int MAX_IN_EXP_ORACLE = 1000;

}
