package com.brinera.planning.copyapp;

import com.brinera.planning.HspUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

public class RdbCopy {
	/**
	 * Processes the statements retrieved from a RandomAccessFile
	 * 
	 * @param targetConnection connection to the target
	 * @param commit - whether to commit to the database
	 * @param sqlCommandsFile input file with SQL statements
	 * @throws Exception Throws exception
	 */
	public void  processStatements(Connection targetConnection, boolean commit, 
								 RandomAccessFile sqlCommandsFile, 
								 boolean deleteGeneratedSqlFile,
								 Logger logger,
								 boolean logSqlStatements) throws Exception{
		if(targetConnection == null)
			throw new RuntimeException("target connection argument null.");
		Statement sqlStatement = null;
		String statement = null;
		// Start from the first record, because the pointer was left at the end of the file by the
		// appends that wrote it.
		sqlCommandsFile.seek(0l);
		try{
		    // Auto-commit is off, so every statement in the file belongs to one transaction. It is
		    // committed only when commit is true; otherwise the work stays pending on the
		    // connection.
		    targetConnection.setAutoCommit(false);
			// readUTF never returns null, so this loop ends only when readUTF throws EOFException
			// past the last record. Each record must have been written by writeUTF, as the append
			// methods do for the file target; plain text or zip output cannot be read back here.
			while((statement = sqlCommandsFile.readUTF()) != null){
				sqlStatement = targetConnection.createStatement();
				if(logSqlStatements){
					logger.info(statement);
				}
				// Failures of DROP SEQUENCE statements are printed and skipped so the rest of the
				// file still runs. Any other failing statement ends the run.
				if(statement.startsWith("DROP SEQUENCE")){
					try{
						sqlStatement.executeUpdate(statement);
					}catch(Exception e){
						System.err.println("Error executing statement: \"" + statement + "\"");
						System.err.println(e.getMessage());
					}
				} else {
					sqlStatement.executeUpdate(statement);				
				}
				sqlStatement.close();
			}
			if(commit)
				targetConnection.commit();
			sqlCommandsFile.close();
		}catch(EOFException e){
		    // end of the statements file reached
		    if(commit)
		        targetConnection.commit();
			sqlCommandsFile.close();
		}catch(IOException e){
		    logger.log(Level.SEVERE, "IOException occured while reading SQL statements file: " + 
					   e.getMessage());
			// Rollback errors are swallowed so the original IOException is the one the caller
			// receives.
			try{
			    targetConnection.rollback();
			}catch(Exception s){
			}
			throw(e);
		}catch(Exception e){
			logger.log(Level.SEVERE, "Error executing statement \"" + statement + "\"", e);
			// The whole transaction is rolled back and the failed statement is logged before the
			// exception is rethrown.
			try{
			    targetConnection.rollback();
			}catch(Exception s){
			}
			throw(e);
		}
	}
	/**
	 * Retrieves all tables referenced (foreign keys) in the given target datasource
	 * @param con the target datasource's connection
	 * @param schema the target datasource's schema/owner
	 * @param rdbType the target datasource's type (Oracle, SQL Server)
	 * @param filter regex of tables that should be ignored
	 * @return Hashtable mapping foreign key names to the referenced table names
	 * @throws Exception
	 */
	public Hashtable getTablesReferenced(Connection con, String schema, 
										  int rdbType, String filter)throws Exception{
		if(con == null)
			throw new RuntimeException("Connection argument null.");
		if(filter == null)
			filter = new String("");
		DatabaseMetaData dbm = con.getMetaData();
		String[] types = { "TABLE" };
		ResultSet rs = dbm.getTables(null, schema, null, types);
		List tableNames = new ArrayList();
		// matches() must cover the whole table name. With the default empty filter only an empty
		// name would match, so no table is excluded by it.
		Pattern pattern = Pattern.compile(filter);
		while(rs.next()){
			String str = rs.getString("TABLE_NAME");
			if(str != null){
				Matcher m = pattern.matcher(str);
				if(!(m.matches()) && !rdbIgnoreTable(str, rdbType)){
					tableNames.add(str);
				}
			}
		}
		rs.close();
		Hashtable tableReferencedHash = new Hashtable();
		for(int i=0; i<tableNames.size(); i++){
			// getExportedKeys lists the foreign keys that point at this table, so each FK_NAME is
			// mapped to the table it references. If two tables hold keys with the same name, the
			// later table overwrites the earlier entry.
			ResultSet exportedKeys = dbm.getExportedKeys(null, schema, tableNames.get(i).toString());
			while(exportedKeys.next())
				tableReferencedHash.put(exportedKeys.getString("FK_NAME"), tableNames.get(i));
			exportedKeys.close();
		}
		return tableReferencedHash;
	}
	/**
	 * Retrieves all Table info from a given target datasource
	 * @param con The target datasource's connection
	 * @param schema The target datasource's schema/owner
	 * @param rdbType the target datasource's type (Oracle, SQL Server)
	 * @return List of Table objects containing table definition
	 * @throws Exception Throws exception
	 */
	public List getTableInfo(Connection con, String schema, int rdbType, String filter)
		throws Exception{
		if(con == null)
			throw new RuntimeException("Connection argument null.");
		if(filter == null)
			filter = new String("");
		// The same filter is used, so foreign key lookups cover only tables that are kept here.
		Hashtable tableReferenceHash = getTablesReferenced(con, schema, rdbType, filter);
		List tableInfo = new ArrayList();
		DatabaseMetaData dbm = con.getMetaData();
		String[] types = { "TABLE" };
		ResultSet rs = dbm.getTables(null, schema, null, types);
		List tableNames = new ArrayList();
		Pattern pattern = Pattern.compile(filter);
		while(rs.next()){
			String str = rs.getString("TABLE_NAME");
			if(str != null){
				Matcher m = pattern.matcher(str);
				if(!(m.matches()) && !rdbIgnoreTable(str, rdbType)){
					tableNames.add(str);
				}
			}
		}
		Table table = null;
		ResultSetMetaData rsmd = rs.getMetaData();
		rs.close();
		for(int j=0; j<tableNames.size(); j++) {
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ");
			String tableName = (String)tableNames.get(j);
			sql.append(tableName);
			Statement st = con.createStatement();
			rs = st.executeQuery(sql.toString());
			// Column definitions come from the metadata of a full SELECT on the table, not from
			// getColumns. Column order therefore follows the query's column order.
			rsmd = rs.getMetaData();
			table = new Table();
			table.setName(tableName);
			// Get primary key info
			ResultSet primaryKeys = dbm.getPrimaryKeys(null, schema, tableName);
			if(primaryKeys != null){
				Constraint constraint = null;
				while(primaryKeys.next()) {
					if(constraint == null){
						constraint = new Constraint();
						// The type codes 0, 1 and 2 match PRIMARY_KEY_CONSTRAINT,
						// FOREIGN_KEY_CONSTRAINT and INDEX_CONSTRAINT.
						constraint.setType(0);
						constraint.setName(primaryKeys.getString("PK_NAME"));
					}
					constraint.addColumnName(primaryKeys.getString("COLUMN_NAME"));
				}
				table.addPrimaryKey(constraint);
				primaryKeys.close();
			}
			// check if a table is referencig others(foreign key)
			ResultSet importedKeys = dbm.getImportedKeys(null, schema, tableName);
			while(importedKeys.next()){
				// keys that reference a table excluded by the filter are not copied
				Object tableReferenced = tableReferenceHash.get(importedKeys.getString("FK_NAME"));
				if(tableReferenced == null)
					continue;
				Constraint constraint = new Constraint();
				constraint.setName(importedKeys.getString("FK_NAME"));
				constraint.setType(1);
				constraint.addColumnName(importedKeys.getString("FKCOLUMN_NAME"));
				constraint.setTableReferenced(tableReferenced.toString());
				table.addForeignKey(constraint);
			}
			if(importedKeys != null)
				importedKeys.close();
			// fetch indeces on the table
			ResultSet indexes = dbm.getIndexInfo(null, schema, tableName, false, false);
			Hashtable indexHash = new Hashtable();
			while(indexes.next()) {
				// Only tableIndexOther rows are kept; statistic, clustered and hashed entries are
				// not copied. One row arrives per index column, so rows are grouped by INDEX_NAME
				// and uniqueness is taken from the first row.
				if(indexes.getInt("TYPE") == DatabaseMetaData.tableIndexOther) {
					Constraint constraint = (Constraint)indexHash.get(indexes.getString("INDEX_NAME"));
					if(constraint == null) {
						constraint = new Constraint();
						constraint.setType(2);
						constraint.setName(indexes.getString("INDEX_NAME"));
						constraint.setUniqueIndex(!indexes.getBoolean("NON_UNIQUE"));
						constraint.setTableReferenced(table.getName());
						indexHash.put(indexes.getString("INDEX_NAME"), constraint);
					}
					constraint.addColumnName(indexes.getString("COLUMN_NAME"));
				}
			}
			if(indexes != null)
				indexes.close();
			Enumeration enumer = indexHash.elements();
			while(enumer.hasMoreElements()) {
				Constraint index = (Constraint)enumer.nextElement();
				// the primary key's own index (over its columns) is made with the primary key
				if(table.getPrimaryKeys().isEmpty() || !new HashSet(index.getColumnNames()).equals(new HashSet(((Constraint)table.getPrimaryKeys().get(0)).getColumnNames())))
					table.addIndex(index);
			}
			// get column info
			for(int i=1; i<rsmd.getColumnCount()+1; i++) {
				Column column = new Column();
				column.setName(rsmd.getColumnName(i));
				column.setType(rsmd.getColumnType(i));
				column.setTypeName(rsmd.getColumnTypeName(i));
				column.setRsmdTypeName(rsmd.getColumnTypeName(i));
				column.setNullable(rsmd.isNullable(i) == ResultSetMetaData.columnNullable);
				column.setScale(rsmd.getScale(i));
				column.setPrecision(rsmd.getPrecision(i));
				column.setOrder(i);
				column.setAutoIncrement(rsmd.isAutoIncrement(i));
				if(column.isAutoIncrement())
					table.setAutoIncrementColumn(true);
				// apply database type specific transformations on the column
				transformColumnInfo(rdbType, column);
				table.addColumn(column);
			}
			rs.close();
			st.close();
			tableInfo.add(table);
		}
		return tableInfo;
	}
	/**
	 * Transforms information/issues on the column depending on the database type.
	 *  - NUMERIC columns with scale 0 and precision 38 on Oracle are typed as INTEGER
	 * @param rdbType
	 * @param column
	 */
	private void transformColumnInfo(int rdbType, Column column) {
		// Oracle
		if(rdbType == 2){
			// Only the type name changes; type stays NUMERIC. For example NUMERIC with precision
			// 38 and scale 0 is created as INTEGER, with no length suffix and its quoted inserts
			// unchanged.
			if(column.type == Types.NUMERIC && column.scale == 0 && column.precision == 38){
				column.setTypeName("INTEGER");
			}
		}
	}
	/**
	 * Returns a List of tables that are consistent in both Lists given (same schema) or
	 * all of Lists1 tables
 	 * @param tables1 <code>List</code> of <code>Table</code> objects containing table definition
	 * @param tables2 <code>List</code> of <code>Table</code> objects containing table definition
	 * @param returnTables1tables If false, returns tables that match in tables1 and tables2. If true, returns 
	 * 							  tables from tables1 only
	 * @return <code>List</code> of copied <code>Table</code> objects.
	 */
	public List getCommonTables(List tables1, List tables2, boolean returnTables1tables){
		// tables2 may be null only when returnTables1tables is true. Null entries in the chosen
		// list are skipped, and every kept table is added as new Table(table).
		if(tables1 == null)
			throw new IllegalArgumentException("tables1 argument cannot be null.");
		if((tables2 == null) && (!returnTables1tables))
			throw new IllegalArgumentException("tables2 argument cannot be null.");
		// the names of tables1; the tables of tables2 that bear one of them are returned
		HashSet table1names = new HashSet();
		if(!returnTables1tables){
			for(int i=0; i<tables1.size(); i++){
				Table table = (Table)tables1.get(i);
				table1names.add(table.getName());
			}
		}
		List result = new ArrayList();
		List returnTables = null;
		int loopLimit = 0;
		if(returnTables1tables){
			returnTables = tables1;
			loopLimit = tables1.size();
		}else{
			returnTables = tables2;
			loopLimit = tables2.size();
		}
		for(int i=0; i<loopLimit; i++){
			Table table = (Table)returnTables.get(i);
			if((table != null) && table1names.contains(table.getName())){
				result.add(new Table(table));
			}else if((table != null) && returnTables1tables){
				result.add(new Table(table));
			}
		}
		return result;
	}
	/**
	 * 
	 * @param tableInfo a <code>List</code> of <code>Table</code> objects new tables to drop/create
	 * @param tableName(optional) If provided it will only generate statements for this table. If null or length 0
	 * 							  it will default to generate it for all tables.
	 * @param cinfo Connection info object
	 * @param file if not null Drop statements will be appended to this file
	 * @param zipOutStream if not null Drop statements will be appended to this stream
	 * @throws IOException
	 */
	public void appendDropTableStatements(List tableInfo, String tableName, 
										  ConnectionInfo cinfo, RandomAccessFile file, 
										  ZipOutputStream zipOutStream) 
		throws IOException{		
		// Table drops are written before sequence drops. Sequences are only written for target
		// type 2.
		appendStatements(tableInfo, tableName, DROP_STATEMENT, cinfo, file, zipOutStream);
		appendDropSequences(cinfo, file, zipOutStream);				
	}
	/**
	 * 
	 * @param tableInfo a <code>List</code> of <code>Table</code> objects new tables to drop/create
	 * @param tableName(optional) If provided it will only generate statements for this table. If null or length 0
	 * 							  it will default to generate it for all tables.
	 * @param file if not null Drop statements will be appended to this file
	 * @param zipOutStream if not null Drop statements will be appended to this stream
	 * @throws IOException
	 */
	public void appendDropConstraintStatements(List tableInfo, 
											   String tableName, 
											   RandomAccessFile file, 
											   ZipOutputStream zipOutStream) 
		throws IOException{	
		appendStatements(tableInfo, tableName, DROP_CONSTRAINT_STATEMENT, null, file, zipOutStream);		
	}
	/**
	 * 
	 * @param tableInfo a <code>List</code> of <code>Table</code> objects new tables to drop/create
	 * @param tableName(optional) If provided it will only generate statements for this table. If null or length 0
	 * 							  it will default to generate it for all tables.
	 * @param cinfo Connection info object
	 * @param file if not null Create statements will be appended to this file
	 * @param zipOutStream if not null Create statements will be appended to this stream
	 * @throws IOException
	 */
	public void appendCreateTableStatements(List tableInfo, 
											String tableName, 
											ConnectionInfo cinfo, 
											RandomAccessFile file, 
											ZipOutputStream zipOutStream) 
		throws IOException{
		appendStatements(tableInfo, tableName, CREATE_STATEMENT, cinfo, file, zipOutStream);
		appendCreateSequences(cinfo, file, zipOutStream);		
	}
	/**
	 * 
	 * @param tableInfo a <code>List</code> of <code>Table</code> objects new tables to drop/create
	 * @param tableName(optional) If provided it will only generate statements for this table. If null or length 0
	 * 							  it will default to generate it for all tables.
	 * @param file if not null statements will be appended to this file
	 * @param zipOutStream if not null statements will be appended to this stream
	 * @throws IOException
	 */
	public void appendPrimaryKeyStatements(List tableInfo, 
										   String tableName,
										   RandomAccessFile file, 
										   ZipOutputStream zipOutStream) 
		throws IOException{	
		appendStatements(tableInfo, tableName, PRIMARY_KEY_STATEMENT, null, file, zipOutStream);		
	}
	/**
	 * 
	 * @param tableInfo a <code>List</code> of <code>Table</code> objects new tables to drop/create
	 * @param tableName(optional) If provided it will only generate statements for this table. If null or length 0
	 * 							  it will default to generate it for all tables.
	 * @param file if not null statements will be appended to this file
	 * @param zipOutStream if not null statements will be appended to this stream
	 * @throws IOException
	 */
	public void appendForeignKeyStatements(List tableInfo, 
										   String tableName, 
										   RandomAccessFile file, 
										   ZipOutputStream zipOutStream) 
		throws IOException{
		appendStatements(tableInfo, tableName, FOREIGN_KEY_STATEMENT, null, file, zipOutStream);		
	}
	/**
	 * 
	 * @param tableInfo a <code>List</code> of <code>Table</code> objects new tables to drop/create
	 * @param tableName(optional) If provided it will only generate statements for this table. If null or length 0
	 * 							  it will default to generate it for all tables.
	 * @param file if not null statements will be appended to this file
	 * @param zipOutStream if not null statements will be appended to this stream
	 * @throws IOException
	 */
	public void appendIndexStatements(List tableInfo, 
									  String tableName, 
									  RandomAccessFile file, 
									  ZipOutputStream zipOutStream) 
		throws IOException{
		appendStatements(tableInfo, tableName, INDEX_STATEMENT, null, file, zipOutStream);		
	}
	
	/**
	* Generates the sequences statements to drop all sequences needed by RDB
	* @param cinfo Connection info object
	* @param file if not null Drop statements will be appended to this file
	* @param zipOutStream if not null Drop statements will be appended to this stream
	* @throws IOException
	*/
	private void appendDropSequences(ConnectionInfo cinfo, 
									 RandomAccessFile file,
									 ZipOutputStream zipOutStream) throws IOException{
		if((file == null) && (zipOutStream == null))
			throw(new IllegalArgumentException("file argument cannot be null"));
		if(cinfo.getTargetRdbTypeInt() == 2){
			for(int i=0; i<sequences.length; i++){
				StringBuffer statement = new StringBuffer();
				statement.append("DROP SEQUENCE ");
				statement.append(sequences[i]);
				if(file != null){
					// writeUTF stores a two-byte length and then modified UTF-8, so one record may
					// hold at most 65535 encoded bytes. The stored text keeps its trailing CRLF
					// when read back.
					file.writeUTF(toRecord(statement.toString()));
					// sync file buffer
					syncBuffers(file);
				}
				if(zipOutStream != null){
					// Zip output gets plain UTF-8 lines with no length prefix, so the same
					// statement has a different byte layout in each target.
					zipOutStream.write(getUTFformattedBytes(statement.toString()));
				}
			}
		}
	}
    /**
	 * Encodes the given string followed by a CRLF line end as UTF-8 bytes
	 * 
	 * @param string the String to format
	 * @return the UTF-8 bytes of the string with the line end appended
	 */
	private byte[] getUTFformattedBytes(String string) {
		return (string + "\r\n").getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Generates the sequences statements to create all sequences needed by RDB
	 * @param cinfo Connection info object
	 * @param file if not null Create statements will be appended to this file
	 * @param zipOutStream if not null Create statements will be appended to this stream
	 * @throws IOException
	 */
	private void appendCreateSequences(ConnectionInfo cinfo, 
									   RandomAccessFile file,
									   ZipOutputStream zipOutStream) throws IOException{
		if((zipOutStream == null) && (file == null))
			throw(new IllegalArgumentException("file argument cannot be null"));
		if(cinfo.getTargetRdbTypeInt() == 2){
			for(int i=0; i<sequences.length; i++){
				StringBuffer statement = new StringBuffer();
				statement.append("CREATE SEQUENCE ");
				statement.append(sequences[i]);
				if(file != null){
					file.writeUTF(toRecord(statement.toString()));
					// sync file buffer
					syncBuffers(file);
				}
				if(zipOutStream != null){
					zipOutStream.write(getUTFformattedBytes(statement.toString()));
				}
			}
		}
	}
	/**
	 * 
	 * @param tableInfo a <code>List</code> of <code>Table</code> objects new tables to drop/create
	 * @param tableName(optional) If provided it will only generate statements for this table. If null or length 0
	 * 							  it will default to generate it for all tables.
	 * @param statementType statement type as defined by private static final class variables.
	 * @param cinfo Connection info object
	 * @param file if not null statements will be appended to this file
	 * @param zipOutStream if not null statements will be appended to this stream
	 * @throws IOException
	 */
	private void appendStatements(List tableInfo, 
								  String tableName,
								  int statementType, 
								  ConnectionInfo cinfo, 
								  RandomAccessFile file, 
								  ZipOutputStream zipOutStream) 
		throws IOException{
		if(tableInfo == null)
			throw(new IllegalArgumentException("tableInfo argument cannot be null"));
		if((zipOutStream == null) && (file == null))
			throw(new IllegalArgumentException("file argument cannot be null"));
		// A null or blank name selects every table. Otherwise names are matched case-insensitively
		// after trimming.
		String tableNameT = (tableName != null) ? tableName.trim() : null;
		for(int i=0; i<tableInfo.size(); i++){
            Table table = (Table)tableInfo.get(i);
            if((tableNameT == null) ||(tableNameT.length() <= 0) || table.getName().equalsIgnoreCase(tableNameT)){            		
    			switch(statementType){
    				case DROP_STATEMENT:{
    						appendDropTableStatement(table, cinfo, file, zipOutStream);
    						break;
    					}
    				case CREATE_STATEMENT:{
    						appendCreateTableStatement(table, cinfo, file, zipOutStream);
    						break;
    					}
    				case PRIMARY_KEY_STATEMENT:{
    						appendConstraintStatement(table, PRIMARY_KEY_CONSTRAINT, file, zipOutStream);
    						break;
    					}
    				case FOREIGN_KEY_STATEMENT:{
    						appendConstraintStatement(table, FOREIGN_KEY_CONSTRAINT, file, zipOutStream);
    						break;
    					}
    				case INDEX_STATEMENT:{
    						appendConstraintStatement(table, INDEX_CONSTRAINT, file, zipOutStream);
    						break;
    					}
    				case DROP_CONSTRAINT_STATEMENT:{
    						appendDropConstraintStatement(table, file, zipOutStream);
    						break;
    					}    			
    			}
            }
		}
	}
	/**
	 * Appends a DROP statement for the given table to the file
	 * @param table Table definition
	 * @param cinfo Connection info object
	 * @param file if not null Drop statement will be appended to this file
	 * @param zipOutStream if not null Drop statements will be appended to this stream
	 */
	private void appendDropTableStatement(Table table, ConnectionInfo cinfo, 
					RandomAccessFile file, ZipOutputStream zipOutStream) throws IOException{
		if(table == null)
			throw(new RuntimeException("table argument cannot be null."));
		if((zipOutStream == null) && (file == null))
			throw(new RuntimeException("file argument cannot be null."));
		StringBuffer statement = new StringBuffer();
		statement.append("DROP TABLE ");
		statement.append(table.getName());
		// With type 2, CASCADE CONSTRAINTS drops foreign keys that point at the table, so tables
		// can be dropped in any order.
		if((cinfo != null) && (cinfo.getTargetRdbTypeInt() == 2)){
			statement.append(" CASCADE CONSTRAINTS");
		}
		if(file != null){
			file.writeUTF(toRecord(statement.toString()));
			// sync file buffer
			syncBuffers(file);
		}
		if(zipOutStream != null){
			zipOutStream.write(getUTFformattedBytes(statement.toString()));
		}
	}
	/**
	 * 
	 * @param table the <code>Table</code> object to get the definition from
	 * @param cinfo Connection info object
	 * @param file if not null Create statement will be appended to this file
	 * @param zipOutStream if not null statements will be appended to this stream
	 * @throws IOException
	 */
	private void appendCreateTableStatement(Table table, ConnectionInfo cinfo, 
					RandomAccessFile file,  ZipOutputStream zipOutStream) throws IOException{
		if(table == null)
			throw(new RuntimeException("table argument cannot be null."));
		if((zipOutStream == null) && (file == null))
			throw(new RuntimeException("file argument cannot be null."));
		StringBuffer statement = new StringBuffer();
		statement.append("CREATE TABLE ");
		statement.append(table.getName());
		statement.append("(");
		List columns = table.getColumns();
		String overrideColumnSpec = null;
		for(int l=0; l<columns.size(); l++){
			Column column = (Column)columns.get(l);
			statement.append("\"" + column.getName() + "\"");
			statement.append(" ");
			// An override replaces the whole rest of the column spec: type, length, NOT NULL and
			// identity clause. For example, with source type 1 the DETAILS column of
			// HSP_JOB_STATUS becomes "DETAILS TEXT".
			if((overrideColumnSpec = 
				getColumnSpecOverrideString(cinfo, table.getName(), column.getName())) != null){
				statement.append(overrideColumnSpec);
			}else{
				statement.append(column.getTypeName().toUpperCase());
				// Only VARCHAR and LONGVARCHAR (except NTEXT) and NVARCHAR2 get a length, taken
				// from precision. For example VARCHAR with precision 80 that is not nullable gives
				// "NAME VARCHAR(80) NOT NULL".
				if((((column.getType() == Types.LONGVARCHAR) || (column.getType() == Types.VARCHAR)) &&
				   (!column.getTypeName().toUpperCase().equalsIgnoreCase("NTEXT"))) ||
				   (column.getTypeName().toUpperCase().equalsIgnoreCase("NVARCHAR2"))){
					statement.append("(");
					statement.append(column.getPrecision());
					statement.append(")");
				}
				if(!(column.isNullable()))
					statement.append(" NOT NULL");
				// If DB2, generate all columns with AUTO_INCREMENT as
				// GENERATED ALWAYS
				if(column.isAutoIncrement() && cinfo.getTargetRdbTypeInt() == 3){
					statement.append(" GENERATED ALWAYS AS IDENTITY");
				}				
			}
			if(l<(columns.size()-1)) statement.append(", ");
		}
		statement.append(")");
		if(file != null){
			file.writeUTF(toRecord(statement.toString()));
			// sync file buffer
			syncBuffers(file);
		}
		if(zipOutStream != null){
			zipOutStream.write(getUTFformattedBytes(statement.toString()));
		}
	}
	/**
	 * 
	 * @param table the <code>Table</code> object to get the definition from
	 * @param constraintType
	 * @param file if not null Create statement will be appended to this file
	 * @param zipOutStream if not null statements will be appended to this stream
	 * @throws IOException
	 */
	private void appendConstraintStatement(Table table, int constraintType, 
											RandomAccessFile file, ZipOutputStream zipOutStream) throws IOException{
		if(table == null)
			throw(new RuntimeException("table argument cannot be null."));
		if((zipOutStream == null) && (file == null))
			throw(new RuntimeException("file argument cannot be null."));
		List constraints = null;
		switch(constraintType){
			case PRIMARY_KEY_CONSTRAINT:{
					constraints = table.getPrimaryKeys();
					break;
				}
			case FOREIGN_KEY_CONSTRAINT:{
					constraints = table.getForeignKeys();
					break;
				}
			case INDEX_CONSTRAINT:{
					constraints = table.getIndexes();
					break;
				}
			default:
				throw(new RuntimeException("Invalid constraint type."));
		}
		// merge constraints with the same name on the same table into one
		HashMap<String, Constraint> constraintsByName = new HashMap<String, Constraint>();
		// getImportedKeys returns one row per column, so a two-column foreign key arrives as two
		// Constraint entries with the same name. They are merged here so one statement lists both
		// columns. Extra columns are added to the first Constraint object itself, which stays in
		// the table's own list.
		for (Constraint constraint: (List<Constraint>)constraints) {
			// The key includes the referenced table, so equal constraint names pointing at
			// different tables stay separate. For indexes the referenced table is the owning
			// table.
			String key = constraint.getName() + "@" + constraint.getTableReferenced();
			if (!constraintsByName.containsKey(key))
				constraintsByName.put(key, constraint);
			else {
				Constraint existingConstraint = constraintsByName.get(key);
				for (int j = 0; j < constraint.getColumnNames().size(); j++) {
					existingConstraint.addColumnName((String) constraint.getColumnNames().get(j));
				}
			}
		}
		// HashMap iteration order is not defined, so the statements for one table may come out in
		// any order.
		constraints = new ArrayList(constraintsByName.values());

		for(int i=0; i<constraints.size(); i++){
			Constraint constraint = (Constraint)constraints.get(i);
			StringBuffer statement = new StringBuffer();
			List columnNames;
			switch(constraintType){
				case PRIMARY_KEY_CONSTRAINT:{
						statement.append("ALTER TABLE ");
						statement.append(table.getName());
						statement.append(" ADD CONSTRAINT ");
						statement.append(constraint.getName());
						statement.append(" PRIMARY KEY (");
						columnNames = constraint.getColumnNames();
						for(int j = 0; j<columnNames.size(); j++){
							String columnName = (String)columnNames.get(j);
							statement.append(columnName);
							if(j<(columnNames.size()-1)) statement.append(", ");
						}
						statement.append(")");
						break;
					}
				case FOREIGN_KEY_CONSTRAINT:{
						statement.append("ALTER TABLE ");
						statement.append(table.getName());
						statement.append(" ADD CONSTRAINT ");
						statement.append(constraint.getName());
						statement.append(" FOREIGN KEY (");
						columnNames = constraint.getColumnNames();
						for(int j = 0; j<columnNames.size(); j++){
							String columnName = (String)columnNames.get(j);
							statement.append(columnName);
							if(j<(columnNames.size()-1)) statement.append(", ");
						}
						statement.append(") REFERENCES ");
						statement.append(constraint.getTableReferenced());
						break;
					}
				case INDEX_CONSTRAINT:{
						statement.append("CREATE ");
						if(constraint.isUniqueIndex())
							statement.append("UNIQUE ");
						statement.append("INDEX ");
						statement.append(constraint.getName());
						statement.append(" ON ");
						statement.append(constraint.getTableReferenced());
						statement.append(" (");
						columnNames = constraint.getColumnNames();
						for(int j = 0; j<columnNames.size(); j++){
							String columnName = (String)columnNames.get(j);
							statement.append(columnName);
							if(j<(columnNames.size()-1)) statement.append(", ");
						}
						statement.append(")");
						break;
					}
				default:
					throw(new RuntimeException("Invalid constraint type."));
			}
			if(file != null){
				file.writeUTF(toRecord(statement.toString()));
				// sync file buffer
				syncBuffers(file);
			}
			if(zipOutStream != null){
				zipOutStream.write(getUTFformattedBytes(statement.toString()));
			}
		}
	}
	/**
	 * Write statements to drop all foreign key constraints for the given table 
	 * @param table the <code>Table</code> object object to get the definition from
	 * @param file if not null Drop statements will be appended to this file
	 * @param zipOutStream if not null statements will be appended to this stream
	 * @throws IOException
	 */
	private void appendDropConstraintStatement(Table table, RandomAccessFile file, 
												ZipOutputStream zipOutStream) throws IOException{
		if(table == null)
			throw(new RuntimeException("table argument cannot be null."));
		if((file == null) && (zipOutStream == null))
			throw(new RuntimeException("statements argument cannot be null."));
			List constraints = table.getForeignKeys();
			HashSet<String> constraintNames = new HashSet<String>();
			// Same reason as the merge in appendConstraintStatement: a multi-column foreign key
			// appears once per column, so only the first entry for each name produces a DROP.
			for(int i=0; i<constraints.size(); i++){
				Constraint constraint = (Constraint)constraints.get(i);
				if(!constraintNames.contains(constraint.getName())){
					constraintNames.add(constraint.getName());
					StringBuffer statement = new StringBuffer();
					statement.append("ALTER TABLE ");
					statement.append(table.getName());
					statement.append(" DROP CONSTRAINT ");
					statement.append(constraint.getName());
					if(file != null){
						file.writeUTF(toRecord(statement.toString()));
						// sync file buffer
						syncBuffers(file);
					}
					if(zipOutStream != null){
						zipOutStream.write(getUTFformattedBytes(statement.toString()));
					}
				}
			}
	}
	/**
	 * 
	 * @param source the source rdb connection
	 * @param target the target rdb connection
	 * @param cinfo Connection info object
	 * @param tableInfo Table info
	 * @param tableName(optional) If provided it will only generate statements for this table. If null or length 0
	 * 							  it will default to generate it for all tables.
	 * @param file The output file
	 * @param zipOutStream if not null statements will be appended to this stream
	 */
	public void appendInsertStatements(Connection source, Connection target, ConnectionInfo cinfo, 
										List tableInfo,	String tableName, 
										RandomAccessFile file, ZipOutputStream zipOutStream) 
			throws Exception{
		// make sure there is an output file to generate to
		if(tableInfo == null)
			throw(new IllegalArgumentException("tableInfo argument cannot be null"));
		if((zipOutStream == null) && (file == null))
			throw(new IllegalArgumentException("file argument cannot be null"));
		int syncBuffersAtThisStatementCount = 200;		// number of statements written to the file
														// before the file buffers are synced
		int statementCount = 0;
		String tableNameT = (tableName != null) ? tableName.trim() : null;
		// loop through all tables
		for(int i=0; i<tableInfo.size(); i++){
			Table table = (Table)tableInfo.get(i);
            if((tableNameT == null) ||(tableNameT.length() <= 0) || table.getName().equalsIgnoreCase(tableNameT)){            				
				// select all from the source table
				StringBuffer selectSql = new StringBuffer();
				selectSql.append("SELECT ");
				StringBuffer insertSqlBase = new StringBuffer();
				insertSqlBase.append("INSERT INTO ");
				insertSqlBase.append(table.getName());
				insertSqlBase.append(" (");
				// get columns
				List columns = table.getColumns();
				String columnSeparator = "";
				for(int j=0; j<columns.size(); j++){
					Column column = (Column)columns.get(j);
					selectSql.append("\"" + column.getName() + "\"");
					if(j<(columns.size()-1)) selectSql.append(", ");
					// Auto-increment columns are left out of both the column list and the values,
					// so the target generates them.
					if(!column.isAutoIncrement()) {
						insertSqlBase.append(columnSeparator + "\"" + column.getName() + "\"");
						columnSeparator = ", ";
					} 
				}
				selectSql.append(" FROM ");
				selectSql.append(table.getName());
				insertSqlBase.append(") VALUES (");
				ResultSet rs = null;
				Statement st = source.createStatement();
				// get all data from the table for insertion
				rs = st.executeQuery(selectSql.toString());
				while(rs.next()){
					StringBuffer insertSql = new StringBuffer();
					insertSql.append(insertSqlBase);
					String valueSeparator = "";
					for(int k=1; k<=columns.size(); k++){
						Column column = (Column)columns.get(k-1);
						if(!column.isAutoIncrement()) {
							insertSql.append(valueSeparator);
							valueSeparator = ", ";
							// For type 2 sources copied to type 2 targets, the columns listed in the
							// sequence arrays get SEQ.NEXTVAL instead of the source value, so their ids
							// are drawn from the sequences that appendCreateSequences writes.
							if (cinfo.getSourceRdbTypeInt() == 2 && cinfo.getTargetRdbTypeInt() == 2) {
								String sequenceName = getSequence(table.getName(), column.getName());
								if(sequenceName != null) {
									insertSql.append(sequenceName);
									insertSql.append(".NEXTVAL");
								} else {
									// rs.getString(k) lines up with columns because the SELECT
									// lists the columns in that same order. A null value comes
									// back as null, and StringBuffer.append writes it as the
									// literal null, which is SQL NULL.
									insertSql.append(formatColumnValue(cinfo, column, rs.getString(k)));
								}
							} else {
								insertSql.append(formatColumnValue(cinfo, column, rs.getString(k)));
							}
						}
					}
					insertSql.append(")");
					if(file != null)
						file.writeUTF(toRecord(insertSql.toString()));
					if(zipOutStream != null)
						zipOutStream.write(getUTFformattedBytes(insertSql.toString()));
					statementCount++;
					// The count must exceed 200, so the file is synced after every 201 rows. The
					// zip stream is never synced here. The final sync after the loop covers the
					// rest.
					if((file != null) && (statementCount > syncBuffersAtThisStatementCount)){
						syncBuffers(file);
						statementCount = 0;
					}
				}
				rs.close();
				st.close();
			}
		}
		if(file != null)
			syncBuffers(file);
	}
	/**
	 * This should format the column value for the target RDB.
	 * 
	 * @param cinfo Connection info object
	 * @param column Column definition
	 * @param columnValue the object(column value). 
	 * @return a String representing the formatted value.
	 */
	private String formatColumnValue(ConnectionInfo cinfo, Column column, String columnValue){
		if(column == null)
			throw(new RuntimeException("column argument cannot be null."));
		// Only string, character and date/time types are quoted. Numbers and every other type are
		// written unquoted as the driver's getString text.
		if(columnValue != null){
			switch(column.getType()){
				case Types.LONGVARCHAR:
				case Types.VARCHAR:
				case Types.CLOB:
				case Types.CHAR:
					columnValue = "'" + singleQuoteToTwo(columnValue) + "'";
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					// if target is Oracle, strip the fractional part of the value
					if(cinfo.getTargetRdbTypeInt() == 2){
						columnValue = new String(getOracleDateString(columnValue));
					} 
					columnValue = "'" + singleQuoteToTwo(columnValue) + "'";
					break;
			}
			// This runs after quoting, so to_date wraps the already quoted literal.
			switch(column.getType()){
				case Types.TIMESTAMP:{
						if(cinfo.getTargetRdbTypeInt() == 2){
							columnValue = "to_date(" + columnValue + ", 'YYYY-MM-DD HH24:MI:SS')";
						}
						break;
					}
			}				
		}
		return columnValue;		
	}
	/**
	* Formats message text to escape single quote char with two for insert into db
	*
	* @return String containing text
	*/
	private String singleQuoteToTwo(String value) {
		if (value == null)
			return null;
		if (value.indexOf("'")==-1)
			return value;
		// Each single quote is doubled, so "it's" becomes 'it''s' once it is quoted.
		return value.replaceAll("'","''");
	}	
	/**
	 * debug method
	 * 
	 * @param tableInfo
	 */
	public void dumpTableInfo(List tableInfo){
		for(int i=0; i<tableInfo.size(); i++){
			Table table = (Table)tableInfo.get(i);
			String print =  "-------------------------------------------------------------";
			System.out.println(print);
			System.out.println(table.getName());
			List constraints = table.getPrimaryKeys();
			print = "Primary keys: ";
			System.out.print(print);
			for(int j=0; j<constraints.size(); j++){
				Constraint constraint = (Constraint)constraints.get(j);
				System.out.print(constraint.getName() + " (");
				for(int k=0; k<constraint.getColumnNames().size(); k++){
					System.out.print(constraint.getColumnNames().get(k));
					if(k<(constraint.getColumnNames().size()-1)) 
						System.out.print(", ");
				}
				System.out.print (")");						
			}
			print = "";
			System.out.println();
			constraints = table.getForeignKeys();
			print += "Foreign keys: ";
			System.out.print(print);
			for(int j=0; j<constraints.size(); j++){
				Constraint constraint = (Constraint)constraints.get(j);
				System.out.print(constraint.getName() + " (");
				for(int k=0; k<constraint.getColumnNames().size(); k++){
					System.out.print(constraint.getColumnNames().get(k));
					if(k<(constraint.getColumnNames().size()-1)) 
						System.out.print(", ");
				}
				System.out.print (") ");						
				System.out.print ("references " + constraint.getTableReferenced());
				if(j<(constraints.size()-1)) System.out.print(", ");
			}
			print = "";
			System.out.println();
			constraints = table.getIndexes();
			Constraint constraint = null;
			print += "Indexes: ";
			System.out.print(print);
			for(int j=0; j<constraints.size(); j++){
				constraint = (Constraint)constraints.get(j);
				System.out.print(constraint.getName() + " (");
				for(int k=0; k<constraint.getColumnNames().size(); k++){
					System.out.print(constraint.getColumnNames().get(k));
					if(k<(constraint.getColumnNames().size()-1))
						System.out.print(", ");
				}
				System.out.print(")");
				if(constraint.isUniqueIndex())
					System.out.print(" UNIQUE");
				if(j<(constraints.size()-1)) System.out.print(", ");
			}
			print = "";
			System.out.println();
			print = "Columns:";
			System.out.println(print);
			List columns = table.getColumns();
			for(int l=0; l<columns.size(); l++){
				Column column = (Column)columns.get(l);
				print = "\t" + column.getName();
				if((column.getType() == Types.LONGVARCHAR) || (column.getType() == Types.VARCHAR)){
					print += "(" + column.getScale() + ")";
				}
				print += " " + column.getTypeName();
				if(!(column.isNullable()))
					print += " NOT NULL";
				System.out.println(print);
			}
		}
	}
    /**
     * Attempt to get the absolute output file path
     * 
     * @param cinfo ConnectionInfo
     * @return The configured output file path, or a generated temporary file path
     * @throws IOException
     */
    protected String getOutputFileName(ConnectionInfo cinfo) throws IOException{
        String tempDir = null;
        String tempName = null;
        // A configured output path is returned as is, with no temp name generated.
        if(cinfo.getOutputFilePath() != null){
            return cinfo.getOutputFilePath();
        }
        tempDir = OlapCopy.getTempDir();
        StringBuffer rdbCatalogName = new StringBuffer(cinfo.getTargetRdbCatalog());
        // temp file prefixes must be at least 3 characters long
        while(rdbCatalogName.length() < 3)
            rdbCatalogName.append("_");
        // Only the generated unique name is kept. The file is created in the JVM default temp
        // directory and deleted at once, so the returned path under OlapCopy's temp directory does
        // not exist yet.
        File temp = File.createTempFile(rdbCatalogName.toString(), ".sql");
        tempName = temp.getName();
        temp.delete();
        return new File(tempDir, tempName).getPath();
    }
	/**
	 * Generates a name for a new import property file in the temp directory
	 * 
	 * @param cinfo The connection information
	 * @return String The name of the new import property file
	 */
	protected String getImportPropertyFileName(ConnectionInfo cinfo) throws IOException{
		String tempDir = null;
		String tempName = null;
		File temp = null;
		tempDir = OlapCopy.getTempDir();
		StringBuffer rdbCatalogName = new StringBuffer(cinfo.getTargetRdbCatalog());
		// Same three-character padding as in getOutputFileName.
		while(rdbCatalogName.length() < 3)
			rdbCatalogName.append("_");
		temp = File.createTempFile(rdbCatalogName.toString(), ".properties");
		tempName = temp.getName();
		temp.delete();
		return new File(tempDir, tempName).getPath();
	}
	/**
	 * Generates the output file that will contain the SQL to effect the merge
	 * 
	 * @param fileName Full output file path
	 * @return RandomAcccessFile A RandomAccessFile created from the name passed
	 */
	protected RandomAccessFile getOutputFile(String fileName) throws IOException{
		RandomAccessFile file = null;
		if(fileName != null){
			// Mode "rw" creates a missing file but does not truncate an existing one. Writes start
			// at offset 0 and overwrite it, and older bytes past the new end remain.
			file = new RandomAccessFile(fileName, "rw");
		}else{
			throw(new RuntimeException("fileName argument null."));
		}
		return file; 
	} 
	/**
	 * Appends an EOL char
	 * @param line Line to be appended
	 * @return String New line with EOL appeneded
	 */
	private String toRecord(String line){
		return line + "\r\n";
	} 
	/**
	 * Gets a java.sql.Connection from parameters specified.
	 * @param driver jdbc driver to use for connection
	 * @param url data mart schema url
	 * @param userName data mart schema connect parameter
	 * @param password data mart schema connect parameter
	 * @param logger Logger
	 * @return A java.sql.Connection to a RDBMS from the connection parameters specified.
	 */
	public Connection getConnection(String driver, String url, 
					String userName, String password, Logger logger) throws SQLException, IOException{
		// trying to register JDBC driver
		try {
			if(logger != null){
				logger.info("Attempting to register jdbc driver: " + driver);
			}
			// Failures to load or instantiate the driver are only logged. getConnection below then
			// fails if no registered driver accepts the URL.
			Class.forName(driver).newInstance();
		} catch(ClassNotFoundException e) {
			if(logger != null){
				logger.log(Level.SEVERE, "Class Not Found exception",e);
			}
		} catch(Exception e) {
			if(logger != null){
				logger.log(Level.SEVERE, "Instantiation exception",e);
			}
		}
		Properties props = new Properties();
		if(userName != null) {
			props.put("user", userName);
		}
		if(password  != null) {
			props.put("password", password);
		}
        // driver properties restricting metadata searches
        props.put("restrictGetTables", "true");
        props.put("includeSynonyms", "false");
        props.put("remarksReporting", "false");
        props.put("CatalogOptions", "0");
        return DriverManager.getConnection(url, props);
	}
    /**
     * Closes the connection specified
     * @param connection Database connection to close
     */
    public void shutDown(Connection connection) {
		try{
			connection.close();
		}catch(Exception e){
			System.out.println("failed to close connection: " + e);
		}
    }
	private String getOracleDateString(String jdbcTimeStamp){
		if(jdbcTimeStamp == null)
			throw(new RuntimeException("jdbcTimeStamp argument cannot be null."));
		int index = jdbcTimeStamp.lastIndexOf(".");
		if(index != -1){
			return jdbcTimeStamp.substring(0, index);
		}
		return jdbcTimeStamp;
	}
	/**
	 * Not supported; always throws.
	 * @param connection
	 * 
	 */
	protected void createRDBifNotExist(Connection connection, ConnectionInfo cinfo, String rdbName, boolean commit, Logger logger) 
		throws Exception{
		// Always throws, whatever the arguments.
		throw(new RuntimeException("Operation not supported."));
	}
	/**
	 * Initializes the database as applicable
	 * @param connection
	 * @param rdbType
	 * 
	 */
	protected void initializeRdb(Connection connection, int rdbType, boolean commit, Logger logger) 
		throws Exception{
		if(connection == null)
			throw(new RuntimeException("connection argument null."));
		// Only type 2 needs preparation: the recycle bin is purged before the copy.
		if(rdbType == 2){
			// purge recycle bin 
			fireSingleUpdate(connection, commit, "PURGE RECYCLEBIN", logger);
		}
	}
	protected void postUpdate(Connection connection, 
							  boolean commit,
							  Logger logger) 
		throws Exception{
		if(connection == null)
			throw(new RuntimeException("connection argument null."));
		// clear the users' MRU screen properties
		fireSingleUpdate(connection, commit, updateUserPrefs, logger);
	}
	/**
	 * Executes the statement given
	 * @param targetConnection Connection to the target
	 * @param commit whether to commit
	 * @param updateStatement Update statement to be executed
	 * @param logger Logger
	 */
	protected void fireSingleUpdate(Connection targetConnection, boolean commit, 
			 						String updateStatement, 
			 						Logger logger) throws Exception{
		if(targetConnection == null)
			throw(new RuntimeException("target connection argument null."));
		Statement sqlStatement = null;
		try{
		    targetConnection.setAutoCommit(false);
		    // With a null statement nothing is executed, but commit still happens when commit is
		    // true.
		    if(updateStatement != null){
		    	sqlStatement = targetConnection.createStatement();
		    	sqlStatement.executeUpdate(updateStatement);
		    	sqlStatement.close();
		    }
			if(commit)
				targetConnection.commit();
		}catch(Exception e){
			logger.log(Level.SEVERE, "Error executing statement \"" + updateStatement + "\"", e);
			try{
				if(sqlStatement != null)
					sqlStatement.close();
			}catch(Exception s){
			}
			try{
			    targetConnection.rollback();
			}catch(Exception s){
			}
			throw(e);
		}			
	}
	/**
	 * The returned ResultSet stays open along with its Statement. Closing them is left to the
	 * caller.
	 */
	protected ResultSet debugFireSingleQuery(Connection targetConnection, 
											 boolean commit, 
			 								 String queryStatement, 
			 								 Logger logger) throws Exception{
		if(targetConnection == null)
			throw(new RuntimeException("target connection argument null."));
		ResultSet rs = null;
		Statement sqlStatement = null;
		try{
		    targetConnection.setAutoCommit(false);
		    if(queryStatement != null){
				sqlStatement = targetConnection.createStatement();
				System.err.println("debugFireSingleQuery:: executing \"" + queryStatement + "\"");
		    	rs = sqlStatement.executeQuery(queryStatement);
		    	System.err.println(" statement executed successfully.");
		    }else
		    	System.err.println("debugFireSingleQuery:: statement is null");
		   	System.err.println();
			if(commit)
				targetConnection.commit();
		}catch(Exception e){
			logger.log(Level.SEVERE, "Error executing statement \"" + queryStatement + "\"", e);
			try{
			    targetConnection.rollback();
			}catch(Exception s){
			}
			throw(e);
		}
		return rs;
	}
	/**
	 * Determines if the table should be ignored in table processing
	 * @param tableName
	 * @param rdbType
	 * @return true if table is to be ignored, false if to be processed
	 */
	private boolean rdbIgnoreTable(String tableName, int rdbType){
		boolean returnValue = false;
		if(tableName == null)
			throw(new RuntimeException("tableName argument null"));
		tableName = tableName.trim();
		// Only type 3 ignores tables, and only those whose trimmed name starts with EXPLAIN_ in
		// that exact case.
		if(rdbType == 3){
			Pattern pattern = Pattern.compile("EXPLAIN_.*");
			Matcher m = pattern.matcher(tableName);
			if(m.matches())
				returnValue = true;
		}		
		return returnValue;
	}
	/**
	 * Makes sure file data is written to filesystem
	 * @param file the file to sync
	 * @throws IOException
	 */
	private void syncBuffers(RandomAccessFile file) throws IOException{
		if(file == null)
			throw(new RuntimeException("file argument null"));
		try{
			FileDescriptor fd = file.getFD();
			if(!fd.valid())
				throw(new RuntimeException("Invalid file descriptor obtained for file"));
			// sync forces the written records to the storage device before returning, so
			// everything appended so far survives a crash of this process.
			fd.sync();
		}catch(IOException e){
			throw(e);
		}
	}
	/**
	 * Gets the corresponding sequence for the table/column referenced, or
	 * null if none found
	 * 
	 * @param tableName Table name where column is used
	 * @param columnName Column name
	 * @return
	 */
	private String getSequence(String tableName, String columnName) {
		String seqColumn = null;
		 // The three arrays are parallel: index i ties a sequence to its table and column. Names
		 // are compared without regard to case.
		 for(int i=0; i<sequenceTables.length; i++) {
			if(tableName.equalsIgnoreCase(sequenceTables[i]) &&
			   columnName.equalsIgnoreCase(sequenceColumns[i])) {
				   seqColumn = sequences[i];
				   break;
			   }
		}
		return seqColumn;
	}
	/**
	* Method reads the column spec overrides for the source database type
	* @param cinfo Connection information object
	* @param tableName Table name to look for override
	* @param columnName Column name to look for override 
	* @return Column specification override if there is one, otherwise null
	*/
	private String getColumnSpecOverrideString(ConnectionInfo cinfo,	
											   String tableName,
											   String columnName){
		HspUtils.verifyArgumentNotNull(cinfo, "cinfo");
		HspUtils.verifyArgumentNotNull(tableName, "tableName");
		HspUtils.verifyArgumentNotNull(columnName, "columnName");
		HashMap<String, HashMap<String, String>> tableHash = 
			null;
		HashMap<String, String> columnHash = null;		// column name hash
		// Overrides are chosen by the source type, not the target. Table and column names must
		// match the map keys exactly, including case.
		switch(cinfo.getSourceRdbTypeInt()){
			case 1:{
				 return ((columnHash = 
							 sqlTableHash.get(tableName)) == null) ? 
						null : columnHash.get(columnName);
			}
			case 2:{
			 	return ((columnHash = 
							 oraTableHash.get(tableName)) == null) ? 
						null : columnHash.get(columnName);
			}
			case 3:{
			 	return ((columnHash = 
							 db2TableHash.get(tableName)) == null) ? 
						null : columnHash.get(columnName);
			}
			default: {
				throw(new RuntimeException("Invalid db type: " + cinfo.getSourceRdbTypeInt()));
			}
		}
	}
	private static HashMap<String, HashMap<String, String>> sqlTableHash = 
		new HashMap<String, HashMap<String, String>>();
	private static HashMap<String, HashMap<String, String>> oraTableHash = 
		new HashMap<String, HashMap<String, String>>();
	private static HashMap<String, HashMap<String, String>> db2TableHash = 
		new HashMap<String, HashMap<String, String>>();
	private static HashMap<String, String> sqlHspJobStatusColumnHash = 
		new HashMap<String, String>();
	/**
	 * sequences, sequenceTables and sequenceColumns must keep the same length and order, since
	 * getSequence indexes all three with one i.
	 */
	private String[] sequences = {"HSP_ACTION_SEQ", "HSP_LINKS_SEQ"};
	private String[] sequenceTables = {"HSP_ACTION", "HSP_LINKS"};
	private String[] sequenceColumns = {"ID", "LINK_ID"};

	/**
	 * Statement types and constraint types overlap in value (0..5 and 0..2), so a value from one
	 * set must not be passed where the other is expected.
	 */
	private static final  int DROP_STATEMENT = 0;
	private static final  int CREATE_STATEMENT = 1;
	private static final  int PRIMARY_KEY_STATEMENT = 2;
	private static final  int FOREIGN_KEY_STATEMENT = 3;
	private static final  int INDEX_STATEMENT = 4;
	private static final  int DROP_CONSTRAINT_STATEMENT = 5;
	private static final  int PRIMARY_KEY_CONSTRAINT = 0;
	private static final  int FOREIGN_KEY_CONSTRAINT = 1;
	private static final  int INDEX_CONSTRAINT = 2;
	private static final String updateUserPrefs = 
		"update HSP_USER_PREFS set MRU_SCREEN_PROPS= null";

	static {
		// The only override defined: with source type 1, HSP_JOB_STATUS.DETAILS is created as
		// TEXT.
		sqlHspJobStatusColumnHash.put("DETAILS", "TEXT");
		sqlTableHash.put("HSP_JOB_STATUS", sqlHspJobStatusColumnHash);
	}
}
