/*
 * Holds one table's name, an auto-increment flag and lists of primary keys, foreign keys, indexes
 * and columns that grow only through the add methods. The copy constructor refills fresh lists
 * from another table in the same order. The Constraint and Column objects themselves are shared
 * with that table, not duplicated.
 */
package com.brinera.planning.copyapp;

import java.util.ArrayList;
import java.util.List;

public class Table
{
  private String name = null;
  private List primaryKeys = new ArrayList();
  private List foreignKeys = new ArrayList();
  private List indexes = new ArrayList();
  private List columns = new ArrayList();
  private boolean hasAutoIncrementColumn = false;

  public Table()
  {
  }

  /**
   * A null argument yields an empty table with a null name and no auto-increment column.
   */
  public Table(Table table)
  {
    if (table != null)
    {
      setName(table.getName());
      setAutoIncrementColumn(table.hasAutoIncrementColumn());

      // now copy primary keys if any
      List primaryKeys = table.getPrimaryKeys();
      for (int i=0; i<primaryKeys.size(); i++)
        addPrimaryKey((Constraint)primaryKeys.get(i));

      // now copy foreign keys if any
      List foreignKeys = table.getForeignKeys();
      for (int i=0; i<foreignKeys.size(); i++)
        addForeignKey((Constraint)foreignKeys.get(i));
      
      // now copy indexes if any
      List indexes = table.getIndexes();
      for (int i=0; i<indexes.size(); i++)
        addIndex((Constraint)indexes.get(i));

      // now copy columns
      List columns = table.getColumns();
      for (int i=0; i<columns.size(); i++)
        addColumn((Column)columns.get(i));
    }
  }

  public String getName() { return name; }
  public void setName(String name) { this.name=name; }

  public boolean hasAutoIncrementColumn() { return hasAutoIncrementColumn; }
  public void setAutoIncrementColumn(boolean hasAutoIncrementColumn) { this.hasAutoIncrementColumn=hasAutoIncrementColumn; }

  /**
   * Each add method skips null, so none of the lists ever holds a null entry.
   */
  public void addPrimaryKey(Constraint constraint) { if (constraint != null) primaryKeys.add(constraint); }
  public void addForeignKey(Constraint constraint) { if (constraint != null) foreignKeys.add(constraint); }
  public void addIndex(Constraint constraint) { if (constraint != null) indexes.add(constraint); }
  public void addColumn(Column column) { if (column != null) columns.add(column); }
  
  /**
   * These return the live lists, so a caller that modifies one changes this table directly.
   */
  public List getPrimaryKeys() { return primaryKeys; }
  public List getForeignKeys() { return foreignKeys; }
  public List getIndexes() { return indexes; }
  public List getColumns() { return columns; }
}
