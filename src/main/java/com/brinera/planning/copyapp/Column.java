package com.brinera.planning.copyapp;

/**
 * Represents a column of a table, as read from the result set metadata of the source database.
 * The fields are package-private, so classes in this package can read them without the accessors.
 */
public class Column {

    String name = null;
    /**
     * A java.sql.Types code.
     */
    int type = 0;
    String typeName = null;
    /**
     * The type name as the source database reported it; typeName may be changed for the target.
     */
    String rsmdTypeName = null;
    boolean nullable = true;
    int scale = 0;
    int precision = 0;
    /**
     * Position of the column in the table, from 1.
     */
    int order = 0;
    boolean autoIncrement = false;

    public Column() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }

    public void setRsmdTypeName(String rsmdTypeName) { this.rsmdTypeName = rsmdTypeName; }

    public boolean isNullable() { return nullable; }
    public void setNullable(boolean nullable) { this.nullable = nullable; }

    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }

    public int getPrecision() { return precision; }
    public void setPrecision(int precision) { this.precision = precision; }

    public void setOrder(int order) { this.order = order; }

    public boolean isAutoIncrement() { return autoIncrement; }
    public void setAutoIncrement(boolean autoIncrement) { this.autoIncrement = autoIncrement; }
}
