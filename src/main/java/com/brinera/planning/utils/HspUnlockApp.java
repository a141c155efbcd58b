/*
 * Runs the SQL_UNLOCK_APP update on the given connection and records the outcome in unlock.txt,
 * writing the same outcome to the logger. The constructor opens the file. If opening fails, the
 * writers stay null and the update still runs without file output. executeUnlockSQL closes and
 * nulls both writers in its finally block, so a second call runs the update again but writes
 * nothing to the file.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspSQL;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class HspUnlockApp {
    
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private HspSQL hspSQL;

    private Connection con;

    private FileWriter fileWriter;
    
    private BufferedWriter bufferedWriter;

    public HspUnlockApp(HspSQL hspSQL, Connection connection) {
        this.hspSQL = hspSQL;
        this.con = connection;
        try {
            // A relative name resolves against the process's working directory, and this
            // FileWriter constructor truncates any existing file.
            fileWriter = new FileWriter("unlock.txt");
            bufferedWriter = new BufferedWriter(fileWriter);
        } catch (IOException e) {
            logger.finer(e);
        }
    }
    
    public void executeUnlockSQL() 
    {
        try {
            this.hspSQL.executeUpdate("SQL_UNLOCK_APP", this.con);
            if (bufferedWriter != null)
                bufferedWriter.write(HspMsgsLoader.getDefaultHspMsgs().MSG_MIG_SUCCESS_UNLOCK);
            logger.finer(HspMsgsLoader.getDefaultHspMsgs().MSG_MIG_SUCCESS_UNLOCK);
        } catch (IOException e) {
            logger.finer(e);
        } catch (SQLException e) {
            logger.finer(e);
            try {
                if (bufferedWriter != null)
                bufferedWriter.write("THERE WAS ERROR DELETING HSP_LOCK" + (e).getErrorCode()
                        + (e).getMessage());
            } catch (IOException ioe) {
                logger.finer(ioe);
            }
        }finally {
            try {
                if (bufferedWriter != null) {
                    // Closing the BufferedWriter flushes it and closes fileWriter too, so the
                    // later fileWriter.close has no further effect.
                    bufferedWriter.close();
                    bufferedWriter = null;
                }
                if (fileWriter != null) {
                    fileWriter.close();
                    fileWriter = null;
                }
            } catch (IOException e) {
                logger.finer(e);
            }
        }
    }
}
