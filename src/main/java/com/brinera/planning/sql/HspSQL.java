/*
 * Declares the database operations: queries that return rows as objects of a given class,
 * single-row queries, updates that return an int, connection-pool control and transaction
 * creation. Query and update methods take the Connection to use. Overloads accept raw SQL or an
 * HspSQLGenerator, with optional values and transformer maps.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspTransformer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

public interface HspSQL
{

  public <T> Vector<T> executeQuery(String sql, Connection conn, Class<T> resultClass) throws SQLException;

  public <T> Vector<T> executeQuery(String sql, Object[] values, Connection conn, Class<T> resultClass) throws SQLException;

  public <T> Vector<T> executeQuery(String sql, Object[] values, Connection conn, Class<T> resultClass, Map<String, HspTransformer> transformerMap) throws SQLException;

  public <T> Vector<T> executeQuery(HspSQLGenerator qry, Connection conn, Class<T> resultClass) throws SQLException;

  public <T> Vector<T> executeQuery(HspSQLGenerator qry, Object[] values, Connection conn, Class<T> resultClass) throws SQLException;

  /**
   * Unlike the other query overloads, resultClass is a raw Class here, so T is not bound to it and
   * is inferred at the call site.
   */
  public <T> Vector<T> executeQuery(HspSQLGenerator qry, Object[] values, Connection conn, Class resultClass, Map<String, HspTransformer> transformerMap) throws SQLException;

  public <T> T executeSingleRowQuery(String sql, Connection conn, Class<T> clazz) throws SQLException;

  public <T> T executeSingleRowQuery(String sql, Object[] values, Connection conn, Class<T> clazz) throws SQLException;

  public <T> T executeSingleRowQuery(HspSQLGenerator qry, Object[] values, Connection conn, Class<T> clazz) throws SQLException;

  public int executeUpdate(String sql, Connection conn) throws SQLException;

  public int executeUpdate(String sql, Object[] values, Connection conn) throws SQLException;

  public int executeUpdate(HspSQLGenerator qry, Connection conn) throws SQLException;

  public int executeUpdate(HspSQLGenerator qry, Object[] values, Connection conn) throws SQLException;

  public int getUniqueIDForClass(Class clazz, Connection conn) throws SQLException;

  public Connection getConnection();

  public void releaseConnection(Connection conn);

  public void resetPool();

  public int getNumConnections();

  public int getMinConnections();

  public int getMaxConnections();

  public HspTransaction createTransaction(int txType);
  
  public String doubleToString(double data);
  
  /**
   * Same as the basic update form, with an added noRetry flag.
   */
  public int executeUpdate(String sql, Connection conn, boolean noRetry) throws SQLException;
  
  public String getDatabaseType();
  
  public void shutDown();

}
