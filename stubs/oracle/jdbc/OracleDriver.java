// Stand-in for the Oracle database's JDBC driver class, which the code names for every ORA data
// source (HspUtils.getJDBCDriver). The repository here is H2 in Oracle mode: this driver hands
// every connection on to H2's driver.
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {
    private static final Driver H2 = new org.h2.Driver();

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        return H2.connect(url, info);
    }

    public boolean acceptsURL(String url) throws SQLException {
        return H2.acceptsURL(url);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return H2.getPropertyInfo(url, info);
    }

    public int getMajorVersion() {
        return H2.getMajorVersion();
    }

    public int getMinorVersion() {
        return H2.getMinorVersion();
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
