/*
 * Builds one ALTER TABLE statement in the constructor, choosing the column-change keywords by
 * database type, and returns that fixed string from generateSQL.
 */
package com.brinera.planning.sql;

public class HspAlterTableAlterColumnSQLGenerator implements HspSQLGenerator
{
  public HspAlterTableAlterColumnSQLGenerator(String databaseType, String tableName, String colName, String newColType, boolean allowNull)
  {
    StringBuilder sBuff = new StringBuilder();
    sBuff.append("ALTER TABLE");
    sBuff.append(" ").append(tableName);
    // SQL and DB2 use ALTER COLUMN, ORA uses MODIFY, and any other type gets no keyword. For SQL,
    // table T, column C, type INT and allowNull false give ALTER TABLE T ALTER COLUMN C INT NOT
    // NULL. DB2 also puts SET DATA TYPE before the type, and allowNull true appends nothing.
    if("SQL".equals(databaseType) || "DB2".equals(databaseType))
    {
      sBuff.append(" ").append("ALTER COLUMN");  
    }
    else if("ORA".equals(databaseType))
    {
      sBuff.append(" ").append("MODIFY");  
    }
        
    sBuff.append(" ").append(colName);
    if("DB2".equals(databaseType))
    {
      sBuff.append(" ").append("SET DATA TYPE");  
    }
    sBuff.append(" ").append(newColType);
    if(!allowNull)
    {
      sBuff.append(" ").append("NOT NULL");
    }
    
    alterSQL = sBuff.toString();
  }
  
  @Override
  public String generateSQL()
  {
    return alterSQL;    
  }
  
  private final String alterSQL;
}
