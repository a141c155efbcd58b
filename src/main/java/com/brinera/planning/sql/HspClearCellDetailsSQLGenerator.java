/*
 * Builds SQL text that selects or deletes cell notes, cell documents, column details and account
 * annotations for the member sets fixed in an HspClearCellDetailsRequest. The request's fixed
 * dimensions are turned into a shared WHERE fragment of "(DIMn IN (...))" clauses joined by AND,
 * held in aliasStringForFixedDimIDs. generateSQL prepends a statement prefix that matches
 * queryType to that fragment. Account annotations instead use a separate clause built over the
 * scenario, version, entity and account columns, cached in its own buffers. On Oracle, lists
 * longer than 1000 ids are split into ORed IN lists.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspClearCellDetailsRequest;
import com.brinera.planning.HspConstants;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;

import java.util.Vector;

public class HspClearCellDetailsSQLGenerator implements HspSQLGenerator {

	/**
	 * WHERE fragment shared by every query type except account annotations; it is rebuilt on each
	 * generateSQL call in delete mode and built once in the constructor in select mode.
	 */
	private StringBuffer aliasStringForFixedDimIDs = new StringBuffer();

	/**
	 * Cached account-annotation queries; each is generated only while its buffer is empty, so one
	 * instance builds each at most once.
	 */
	private StringBuffer accountDescSelectQuery = new StringBuffer();

	private StringBuffer accountDescDeleteQuery = new StringBuffer();
	
	/**
	 * The only dimensions used by the account-annotation clause, in the order their clauses are
	 * emitted.
	 */
	int dimsForClear[] = {HspConstants.kDimensionScenario,HspConstants.kDimensionVersion,HspConstants.kDimensionEntity,HspConstants.kDimensionAccount};	

	private HspClearCellDetailsRequest clearCellDetailsRequest = null;

	private HspDEDB hspDEDB = null;
	
	private HspFMDB hspFMDB = null;

	 /**
	  * Static, so one value is shared by every instance; only "ORA" switches on the IN-list
	  * splitting.
	  */
	 private static String databaseType = "SQL";

	/**
	 * -1 matches no query constant, so generateSQL throws until a real type is set.
	 */
	private int queryType = -1;

	private String customSQL = new String("Query not Generated Yet!");

	/**
	 * Chooses between rebuilding the fragment on every generateSQL call (false) and reusing the
	 * one built by the four-argument constructor (true).
	 */
	private boolean isSelect;
	
	/**
	 * Set to false when a fixed dimension has no usable members left; the fragment is then emptied
	 * and the rest of the dimensions are skipped.
	 */
	private boolean querySucceed;
	
	/**
	 * True for the three column-detail types, whose members are first narrowed to those the
	 * session may write.
	 */
	private boolean isColumnDetails;
	
	//Limit for In expression in Oracle
	private int MAX_IN_EXP_ORACLE = 1000;

	public static final String SQL_DELETE_COLUMN_DETAIL_ITEMS = "DELETE FROM HSP_COLUMN_DETAIL_ITEM WHERE DETAIL_ID IN (SELECT DETAIL_ID FROM HSP_COLUMN_DETAIL WHERE ";

	public static final String SQL_DELETE_COLUMN_DETAILS = "DELETE FROM HSP_COLUMN_DETAIL WHERE ";

	public static final String SQL_GET_COLUMN_DETAIL_IDS = "SELECT DETAIL_ID FROM HSP_COLUMN_DETAIL WHERE ";

	public static final String SQL_DELETE_CELL_NOTE_ITEMS = "DELETE FROM HSP_CELL_NOTE_ITEM WHERE NOTE_TYPE= 0 and NOTE_ID IN (SELECT NOTE_ID FROM HSP_CELL_NOTE WHERE ";

	public static final String SQL_DELETE_CELL_NOTES = "DELETE FROM HSP_CELL_NOTE WHERE NOTE_TYPE=0 AND ";
	
	public static final String SQL_DELETE_CELL_DOCUMENT_ITEMS = "DELETE FROM HSP_CELL_NOTE_ITEM WHERE NOTE_TYPE= 1 and NOTE_ID IN (SELECT NOTE_ID FROM HSP_CELL_NOTE WHERE ";

	public static final String SQL_DELETE_CELL_DOCUMENT = "DELETE FROM HSP_CELL_NOTE WHERE NOTE_TYPE=1 AND ";

	public static final String SQL_DELETE_ACCOUNT_DESCS = "DELETE FROM HSP_ACCOUNT_DESC WHERE ";

	public static final String SQL_SELECT_COLUMN_DETAILS = "SELECT * FROM HSP_COLUMN_DETAIL WHERE ";

	public static final String SQL_SELECT_CELL_NOTES = "SELECT * FROM HSP_CELL_NOTE WHERE NOTE_TYPE= 0 AND ";

	public static final String SQL_SELECT_ACCOUNT_ANNOTATIONS = "SELECT * FROM HSP_ACCOUNT_DESC WHERE ";

	public static final String SQL_SELECT_CELL_DOCUMENT = "SELECT * FROM HSP_CELL_NOTE WHERE NOTE_TYPE= 1 AND ";

	public static final String DIM_QUERY_STRING = "DIM";

	public static final String AND_QUERY_STRING = " AND ";

	public static final String PLAN_TYPE_QUERY_STRING = "PLANTYPE";

	public static final int DELETE_COLUMN_DETAIL = 0;

	public static final int DELETE_COLUMN_DETAIL_ITEM = 1;

	public static final int DELETE_CELL_NOTE = 2;

	public static final int DELETE_CELL_NOTE_ITEM = 3;

	public static final int DELETE_ACCOUNT_ANNOTATIONS = 4;
	
	public static final int SELECT_CELL_TEXT = 5;

	public static final int SELECT_COLUMN_DETAIL = 6;

	public static final int SELECT_ACCOUNT_ANNOTATIONS = 7;
	
	public static final int SELECT_CELL_DOCUMENT = 8;
	
	public static final int DELETE_CELL_DOCUMENT = 9;
	
	public static final int DELETE_CELL_DOCUMENT_ITEM = 10;

	/**
	 * Delete-mode constructor: it builds no fragment, so setQueryType must be called before
	 * generateSQL, which builds the fragment for that type.
	 */
	public HspClearCellDetailsSQLGenerator(
			HspClearCellDetailsRequest clearCellDetailsRequest, HspDEDB hspDEDB, HspFMDB hspFMDB) {
		if (clearCellDetailsRequest != null) {
			this.clearCellDetailsRequest = clearCellDetailsRequest;
			this.hspDEDB = hspDEDB;
			this.hspFMDB = hspFMDB;
			isSelect = false;
		} else {
			throw new NullPointerException(
					"Clear cell deatils request Object is null");
		}
	}

	/**
	 * Select-mode constructor: the fragment is built here for the given type and reused
	 * afterwards, so a later setQueryType keeps the member filtering chosen for this type.
	 */
	public HspClearCellDetailsSQLGenerator(HspClearCellDetailsRequest clearCellDetailsRequest, HspDEDB hspDEDB, HspFMDB hspFMDB, int queryType) {
		if(clearCellDetailsRequest != null) {
			this.clearCellDetailsRequest = clearCellDetailsRequest;
			this.hspDEDB = hspDEDB;
			this.hspFMDB = hspFMDB;
			isSelect = true;
			querySucceed = true;
			this.queryType = queryType;
			constructQueryString(queryType);
		} else {
			throw new NullPointerException("Clear cell deatils request Object is null");
		}
	}
	
	
	private void constructQueryString(int queryType) {
		// Only column-detail work filters by write access; notes, documents and annotations use
		// the evaluated members as they are.
		if (queryType == SELECT_COLUMN_DETAIL || queryType == DELETE_COLUMN_DETAIL || queryType == DELETE_COLUMN_DETAIL_ITEM) {
			isColumnDetails = true;
		} else {
			isColumnDetails = false;
		}
		setDimIDAliasesQueryStringForClearCellDetails(isColumnDetails);
	}

	public int getQueryType() {
		return queryType;
	}

	public HspClearCellDetailsSQLGenerator setQueryType(int queryType) {
		this.queryType = queryType;
		return this;
	}

		/**
	 * @return Returns the databaseType.
	 */
	public static String getDatabaseType() {
		return databaseType;
	}
	/**
	 * @param databaseType The databaseType to set.
	 */
	public static void setDatabaseType(String databaseType) {
		if(databaseType != null)HspClearCellDetailsSQLGenerator.databaseType = databaseType;
	}
		
	/**
	 * Method to generate the SQL query if request object is not null. This query is set as the
	 * attribute customSQL.
	 * If the query type is not set it throws an IllegalStateException
	 * @return String - the generated SQL query.
	 */
	public String generateSQL() {
		if(clearCellDetailsRequest != null){					
			if(!isSelect) {
				// The fragment is appended to rather than replaced, so without this reset a second
				// call would repeat every clause.
				if(aliasStringForFixedDimIDs.length() > 0) aliasStringForFixedDimIDs.setLength(0);//Clear the string before re construction of the query
				constructQueryString(queryType);
			}
			StringBuffer queryString = new StringBuffer();
			
			// DELETE_COLUMN_DETAIL yields the delete from HSP_COLUMN_DETAIL_ITEM, whose subquery
			// on HSP_COLUMN_DETAIL is closed by the extra parenthesis.
			if(queryType == DELETE_COLUMN_DETAIL){
				queryString.append(SQL_DELETE_COLUMN_DETAIL_ITEMS);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(")");
				customSQL = queryString.toString();
			} else if(queryType == DELETE_COLUMN_DETAIL_ITEM) {
				queryString.append(SQL_DELETE_COLUMN_DETAILS);
				queryString.append(aliasStringForFixedDimIDs);
				customSQL = queryString.toString();				
			} else if(queryType == DELETE_CELL_NOTE) {
				queryString.append(SQL_DELETE_CELL_NOTES);
				queryString.append(aliasStringForFixedDimIDs);
				customSQL = queryString.toString();
			} else if(queryType == DELETE_CELL_NOTE_ITEM) {
				// Item deletes use a subquery on HSP_CELL_NOTE, so the closing parenthesis must
				// follow the fragment.
				queryString.append(SQL_DELETE_CELL_NOTE_ITEMS);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(")");
				customSQL = queryString.toString();
			} else if(queryType == DELETE_ACCOUNT_ANNOTATIONS) {
				// Account annotations ignore the DIMn fragment and use the named-column clause
				// from getAccountDescFixedDimQueryString.
				if(accountDescDeleteQuery.length() <= 0) generateAcctAnnotationQueries();
				customSQL = accountDescDeleteQuery.toString();
			} else if (queryType == DELETE_CELL_DOCUMENT) {
				queryString.append(SQL_DELETE_CELL_DOCUMENT);
				queryString.append(aliasStringForFixedDimIDs);
				customSQL = queryString.toString();
			} else if (queryType == DELETE_CELL_DOCUMENT_ITEM) {
				queryString.append(SQL_DELETE_CELL_DOCUMENT_ITEMS);
				queryString.append(aliasStringForFixedDimIDs);
				queryString.append(")");
				customSQL = queryString.toString();
			} else if (queryType == SELECT_CELL_TEXT) {
				queryString.append(SQL_SELECT_CELL_NOTES);
				queryString.append(aliasStringForFixedDimIDs);				
				customSQL = queryString.toString();
			} else if (queryType == SELECT_COLUMN_DETAIL) {
				queryString.append(SQL_SELECT_COLUMN_DETAILS);
				queryString.append(aliasStringForFixedDimIDs);						
				customSQL = queryString.toString();
			} else if (queryType == SELECT_ACCOUNT_ANNOTATIONS) {
				if(accountDescSelectQuery.length() <= 0) generateAcctAnnotationSelectQueries();
				customSQL = accountDescSelectQuery.toString();								
			} else if (queryType == SELECT_CELL_DOCUMENT) {
				queryString.append(SQL_SELECT_CELL_DOCUMENT);
				queryString.append(aliasStringForFixedDimIDs);				
				customSQL = queryString.toString();
			} else {
				throw new IllegalStateException("queryType must be set before generateSQL is called.");
			}
			
			return customSQL; // return the generated SQL String.
		} else {
			throw new IllegalStateException("Clear cell deatils request Object is null");
		}
	}

	/**
	* Method to set the DIMID = memberIDs for each dimension in the query.
	 * The atrribute 'aliasStringForFixedDimIDs' store these aliases.
	 * @return void
	 */
	public void setDimIDAliasesQueryStringForClearCellDetails(boolean isColumnDetails) {	
		// Each fixed dimension adds one clause such as "(DIM3 IN (5,7)) AND ", with the column
		// number equal to the dimension's index in hspDEDB plus one; for example index 2 with
		// members 5 and 7 gives that text.
		int[] fixedDimIds = clearCellDetailsRequest.getFixedDimIds();
		HspFormMember[] members = null;
		HspFormMember currMember = null;
		
		if (fixedDimIds != null && fixedDimIds.length > 0) {
			for (int memberLoop = 0; memberLoop < fixedDimIds.length; memberLoop++) {
				members = clearCellDetailsRequest.getEvaluatedFixedMembers(fixedDimIds[memberLoop]);
				// A dimension with no evaluated members adds no clause and does not fail the
				// query.
				if(members == null) continue;
				if(isColumnDetails) {
					//Need to filter out the members that are not writeable only in case of column details
					members = filterWritebleMembers(members);
				}
				if (members != null && members.length > 0) {
											
					// Dimension indexes start at 0, while the DIM columns are numbered from 1.
					int dimId = hspDEDB.getDimIndex(fixedDimIds[memberLoop])+1;
					aliasStringForFixedDimIDs.append("("+DIM_QUERY_STRING+dimId+ " IN (");
					// Example: 2500 members give 2500/1000 = 2 groups plus 1 for the remainder of
					// 500, so ids 0-999, 1000-1999 and 2000-2499 each go into their own "DIMn IN
					// (...)" joined by OR inside one outer parenthesis.
					if(members.length > MAX_IN_EXP_ORACLE && databaseType.equals("ORA")) {
						int numberOfOrStats = 0;							
						numberOfOrStats = members.length / MAX_IN_EXP_ORACLE;							
						if(members.length % MAX_IN_EXP_ORACLE > 0)numberOfOrStats++;							
							
						int maxAllowed = 0;
						int currLoopAllow = MAX_IN_EXP_ORACLE;
						for(int j=0; j < numberOfOrStats; j++) {
							for(int i=maxAllowed; i < currLoopAllow && i <members.length; i++) {
								currMember = members[i];
								aliasStringForFixedDimIDs.append(Integer.toString(currMember.getMbrId()));
								// No comma is added after the last id of a group (index 999, 1999,
								// ...) or after the very last member.
								if(i != currLoopAllow - 1 && i != members.length - 1)aliasStringForFixedDimIDs.append(",");
							}
							maxAllowed += MAX_IN_EXP_ORACLE;
							currLoopAllow += MAX_IN_EXP_ORACLE;
							if(j != numberOfOrStats - 1) aliasStringForFixedDimIDs.append(") OR "+DIM_QUERY_STRING+dimId+ " IN (");
						}
					} else {
						for (int i = 0; i < members.length; i++) {
							currMember = members[i];
							aliasStringForFixedDimIDs.append(Integer.toString(currMember.getMbrId()));
							if (i != members.length - 1) {
								aliasStringForFixedDimIDs.append(",");
							}
						}
					}
					aliasStringForFixedDimIDs.append(")) AND ");
				} else {
					// An empty member list after filtering would leave no rows to match, so the
					// whole fragment is dropped and querySucceed is set to false for callers to
					// check.
					aliasStringForFixedDimIDs.setLength(0);
					querySucceed = false;
					break;				
				}
			}						
		}		
		//Now strip off the AND at the end 
		aliasStringForFixedDimIDs = stripAndStringFromQuery(aliasStringForFixedDimIDs);
	}
			
	private StringBuffer stripAndStringFromQuery(StringBuffer queryString) {
		int ANDStringLength = AND_QUERY_STRING.length();
		// Removes the separator only when it is really at the end and the buffer is longer than
		// it; the same buffer is returned, not a copy.
		if(queryString.length() > ANDStringLength &&			
			queryString.substring(queryString.length() - ANDStringLength, queryString.length()).equals(AND_QUERY_STRING)) {
				queryString.setLength(queryString.length() - ANDStringLength);
		}
		return queryString;		
	}
	
	public boolean isQuerySucceed() {
		return querySucceed;
	}

	private void generateAcctAnnotationQueries() {
		StringBuffer fixedDimClause = null;
		accountDescDeleteQuery.setLength(0);
		accountDescDeleteQuery.append(SQL_DELETE_ACCOUNT_DESCS);
		fixedDimClause = getAccountDescFixedDimQueryString();
		accountDescDeleteQuery.append(fixedDimClause);
	}

	private void generateAcctAnnotationSelectQueries() {
		StringBuffer fixedDimClause = null;
		accountDescSelectQuery.setLength(0);
		accountDescSelectQuery.append(SQL_SELECT_ACCOUNT_ANNOTATIONS);
		fixedDimClause = getAccountDescFixedDimQueryString();
		accountDescSelectQuery.append(fixedDimClause);	
	}

	/**
	 * Emits one "(NAME_ID IN(...))" clause for each of the four dimensions in dimsForClear that
	 * has fixed members, with AND before every clause after the first.
	 */
	private StringBuffer getAccountDescFixedDimQueryString() {
		StringBuffer queryString = new StringBuffer();
		int checkToPutAnd = 0; 
		HspFormMember[] members = null;
		HspFormMember currMember = null;
		for(int dimLoop = 0; dimLoop < dimsForClear.length; dimLoop++){
			int dimInLoop = dimsForClear[dimLoop];
			// Presence is tested with getFixedMembers, but the ids come from the evaluated
			// members.
			if(clearCellDetailsRequest.getFixedMembers(dimInLoop) != null){
				members = clearCellDetailsRequest.getEvaluatedFixedMembers(dimInLoop);
				checkToPutAnd++;
				if(checkToPutAnd > 1) queryString.append(AND_QUERY_STRING);
				String dimName = getQueryIDForDim(dimInLoop);
				queryString.append("("+dimName+"_ID IN(");
				if(members.length > MAX_IN_EXP_ORACLE && databaseType.equals("ORA")) {
					int numberOfOrStats = 0;					
					// Same grouping as the DIMn fragment: 2001 ids give 2001/1000 + 1 = 3 groups,
					// with the last group holding one id.
					if(members.length % MAX_IN_EXP_ORACLE == 0){ 
						numberOfOrStats = members.length / MAX_IN_EXP_ORACLE;
					} else {
						numberOfOrStats = members.length / MAX_IN_EXP_ORACLE + 1;
					}
					for(int j=0; j < numberOfOrStats; j++) {
						// Group j covers indexes j*1000 up to (j+1)*1000-1, bounded by the array
						// length.
						for(int i=j*MAX_IN_EXP_ORACLE; i < (j+1)*MAX_IN_EXP_ORACLE && i <members.length ; i++) {
							currMember = members[i];
							queryString.append(Integer.toString(currMember.getMbrId()));
							if(i < (j+1)*MAX_IN_EXP_ORACLE -1 && i < members.length - 1) queryString.append(",");
						}				
						if(j < numberOfOrStats - 1) {
							queryString.append(") OR "+dimName+"_ID IN (");
						} else {
							queryString.append("))");
						}
					}
				} else {									
					for (int memberLoop = 0; memberLoop < members.length; memberLoop++) {
						currMember = members[memberLoop];
						// Null entries are skipped; the closing "))" is written only after the
						// last member.
						if(currMember != null){
							queryString.append(currMember.getMbrId());
							if (memberLoop != members.length - 1) {
								queryString.append(",");
							} else {
								queryString.append("))");
							}
						}
					}
				}									
			}
		}
		return queryString;
	}

	/**
	 * Maps a dimension constant to the prefix of its annotation column, such as SCENARIO in
	 * SCENARIO_ID.
	 */
	private String getQueryIDForDim(int dimId) {
		String queryID;
		switch(dimId) {
			case HspConstants.kDimensionScenario:
				queryID = "SCENARIO";
				break;
			case HspConstants.kDimensionAccount:
				queryID = "ACCOUNT";
				break;
			case HspConstants.kDimensionEntity:
				queryID = "ENTITY";
				break;
			case HspConstants.kDimensionVersion:
				queryID = "VERSION";
				break;
			default:
				queryID = "Dim Id not recognized";
		}
		return queryID;
	}
	
	public String toString(){
		// customSQL holds placeholder text until generateSQL has run.
		return "QueryType ->" + queryType + ", Generated Query ->" + customSQL
				+ ", Database Type ->" + databaseType;
	}
	
	/**
		 * 
		 * Filters out the input form members which are not writeable. 
		 * @param members - members received from the calling method.
		 * @return - the filtered HspFormMember objects, or null if none are left.
		 *
		 */
		private HspFormMember[] filterWritebleMembers(HspFormMember[] members) {
		    // Copies the array into a Vector for hspFMDB.filterFormMembers with write access and
		    // the request's session; returns null rather than an empty array when nothing is left,
		    // which the caller treats as a failed query.
		    int access = HspConstants.ACCESS_WRITE;
		    Vector fMembers = new Vector();
			for(int i=0; i< members.length; i++) {
				fMembers.add(members[i]);
			}
		    fMembers = hspFMDB.filterFormMembers(fMembers, access, true, false,
							clearCellDetailsRequest.getSessionID()); 
		    if(fMembers != null && fMembers.size() > 0){
		    	return (HspFormMember[])fMembers.toArray(new HspFormMember[] {});
		    } else {
		    	return null;
		    }
		}

}
