/*
 * Shows an HspWebGrid as an editable Swing table inside a scroll pane. setWebGrid wraps the grid
 * in a table model that reads and writes the grid's cells directly. Edits therefore land in the
 * grid object itself, and the table size follows grid.nRows and grid.nCols on each query.
 */
package com.brinera.planning;

import com.brinera.planning.olap.HspWebGrid;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class HspWebGridTable  extends JPanel
{
    JTable tableView;

	public HspWebGridTable()
	{
		tableView = new JTable();
		
        JScrollPane scrollpane = new JScrollPane(tableView);
        // pack() uses this 700 by 300 pixel preferred size when main lays out the frame.
        scrollpane.setPreferredSize(new Dimension(700, 300));
        
        setLayout(new BorderLayout());
        add(scrollpane);
    }

	public void setWebGrid (final HspWebGrid grid) {
		
		if (grid == null) {
			// JTable rejects a null model, so clear it with an empty one
			tableView.setModel(new DefaultTableModel());
			return;
		}
				// The model keeps no copy of the grid; each call asks the grid, so a later change
				// to the grid shows on the next repaint.
				TableModel dataModel = new AbstractTableModel() {
				
					public int getColumnCount() { return grid.nCols; }
					public int getRowCount() { return grid.nRows;}
					public Object getValueAt(int row, int col) {return grid.getCell(row,col).CellValue; }
					// Headers are blank and every column is reported as String.
					public String getColumnName (int column) { return ""; }
					public Class getColumnClass (int col) { return String.class;};
					// A cell can be edited only when its bReadOnly flag is false.
					public boolean isCellEditable(int row, int col) {return (grid.getCell(row, col).bReadOnly == false);}
					public void setValueAt (Object aValue,int row, int column) {
						try {
							// Null input and a value equal to the current CellValue are ignored,
							// so only real changes are written.
							String sValue = (String)aValue;
							if (sValue == null) return;
							if (sValue.equals(grid.getCell(row, column).CellValue)) return;
							grid.getCell(row, column).CellValue = sValue;
						} catch (java.lang.NumberFormatException e) {
							new HspSwingMsgBox("Please enter a numeric value");
						}
					}
				
				};
				
				tableView.setModel( dataModel );
			
		  }

	/**
	 * Opens a frame holding an empty table, since no grid is set; closing the window ends the JVM.
	 */
	public static void main(String[] args)
	{
		javax.swing.JFrame frame = new JFrame( "Table" );
		frame.addWindowListener( new WindowAdapter() {
		public void windowClosing(WindowEvent e) { System.exit( 0 ); }
		} );
		frame.getContentPane().add(new HspWebGridTable());
		frame.pack();
		frame.setVisible(true);
	}
}
