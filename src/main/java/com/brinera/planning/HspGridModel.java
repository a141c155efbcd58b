package com.brinera.planning;

import java.awt.Color;

/**
 * Describes a grid cell by cell for display: alignment, value class, size, kind, colours, value
 * and editability, plus the row and column counts that bound valid indices.
 */
public interface HspGridModel {
    /**
     * TEXT_AREA and BUTTON are the cell kinds used with getCellType.
     */
    int TEXT_AREA = 0;
    int BUTTON = 1;

    public float getCellAlignmentX(int row, int column);

    public float getCellAlignmentY(int row, int column);

    public Class getCellClass(int row, int column);

    public int getCellHeight(int row, int column);

    public int getCellWidth(int row, int column);

    public int getCellType(int row, int column);

    public Color getCellForeground(int row, int column);

    public Color getCellBackground(int row, int column);

    public int getColumnCount();

    public int getRowCount();

    public Object getValueAt(int row, int column);

    public boolean isCellEditable(int row, int column);

    public void setValueAt(Object value, int row, int column);

}
