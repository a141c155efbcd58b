/*
 * Stand-in for the rules engine client's logger (com.brinera.calcmgr.common.CalcMgrLogger): writes
 * to java.util.logging, or to log4j once setUseLog4J is called.
 */
package com.brinera.calcmgr.common;

import java.io.Serializable;
import java.util.logging.Level;

public class CalcMgrLogger implements Serializable {

    private final String name;
    private boolean useLog4J = false;

    public CalcMgrLogger(String name) {
        this.name = name;
    }

    public void setUseLog4J() {
        useLog4J = true;
    }

    public void warning(String message) {
        log(Level.WARNING, message);
    }

    public void info(String message) {
        log(Level.INFO, message);
    }

    public void debug(String message) {
        log(Level.FINE, message);
    }

    public void logSevereMsg(String message) {
        log(Level.SEVERE, message);
    }

    public void logWarnMsg(String message) {
        log(Level.WARNING, message);
    }

    public void logInfoMsg(String message) {
        log(Level.INFO, message);
    }

    public void logDebugMsg(String message) {
        log(Level.FINE, message);
    }

    private void log(Level level, String message) {
        if (useLog4J) {
            org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(name);
            if (level == Level.SEVERE) {
                l.error(message);
            } else if (level == Level.WARNING) {
                l.warn(message);
            } else if (level == Level.INFO) {
                l.info(message);
            } else {
                l.debug(message);
            }
        } else {
            java.util.logging.Logger.getLogger(name).log(level, message);
        }
    }
}
