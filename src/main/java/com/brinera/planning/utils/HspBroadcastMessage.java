package com.brinera.planning.utils;

import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.sql.Connection;
import java.sql.SQLException;

public class HspBroadcastMessage {

    private static final HspODLLogger logger = HspODLLogger
            .getLogger();

	private HspSQL hspSQL;

	private Connection con;

	private String sDBType;
	
	public  HspBroadcastMessage(HspSQL hspSQL, Connection tCon, String dbType){
		this.hspSQL = hspSQL;
		this.con = tCon;
		this.sDBType = dbType;
	}
	
	/** Insert broadcast message. If there is a SQL error, rollback is done and a return value of false is given, else 
	 *true is given 
	 */ 
	public boolean insertBroadcastMessage(String sMessage) {

		String sBroadcastMsg = new String();
		boolean bSuccessInsert = true;
		Object[] oParam = new Object[5];
		

		//escape the single quotes in the message
			sBroadcastMsg = checkForSingleQuote(sMessage);

		// run the insert as a transaction on the given connection
		try {	
			// Auto-commit is turned off so the insert can be rolled back; if this fails it is only
			// logged and the insert still runs.
			con.setAutoCommit(false);
		}
		catch(SQLException e){
			logger.finer(e);
		}
		
			// The five values go in the order the SQL_ADD_BROADCAST_MSG_ACTION statement takes
			// them.
			oParam[0] = new Integer(0); // BAO type
			oParam[1] = new Integer(1); // BAO state
			oParam[2] = new Integer(32); // action state
			oParam[3] = new Integer(0); //Not required for broadcast message
			oParam[4] = sBroadcastMsg; // BAO data
		
		try{
			hspSQL.executeUpdate("SQL_ADD_BROADCAST_MSG_ACTION",oParam, con); // adding the broadcast action
		
			con.commit(); // commit the transactions
			
			con.setAutoCommit(true);
			
		}catch(java.sql.SQLException e){
			// Only an SQLException makes the result false; the work on this connection is then
			// rolled back.
			bSuccessInsert = false;
			logger.finer(e);
			try{
				con.rollback();
			}catch(java.sql.SQLException sqle){
				logger.finer(sqle);
			}
		}catch(Exception e){
				logger.finer(e);
		}
		
		return bSuccessInsert;
	}

	
	/**
	 * Puts a backslash before each single quote, e.g. it's becomes it\'s. A null message makes the
	 * StringBuffer constructor throw.
	 */
	public String checkForSingleQuote(String tempMessage){
		StringBuffer sMessage = new StringBuffer(tempMessage);
				
	int iStartPos = 0;	
	int iPos;
	//replace all the single quote( ' ) with escape sequence ( \' )
	while((iPos = sMessage.indexOf("'",iStartPos))!=-1){
		sMessage = sMessage.insert(iPos,"\\");
		// Steps past the inserted backslash and the quote, so the same quote is not escaped again.
		iStartPos = iPos+2;
	}
	String finalMessage = new String(sMessage);
	return finalMessage;
		
	}
}
