// Stands in for the embedded-JDBC driver's connection extension: a connection that must be unlocked
// with the OEM unlock id before use. No driver here implements it, so CopyAppHelper's instanceof
// test is false and nothing is unlocked.
package com.ddtek.jdbc.extensions;

import java.sql.SQLException;

public interface ExtEmbeddedConnection {
    boolean unlock(String unlockId) throws SQLException;
}
