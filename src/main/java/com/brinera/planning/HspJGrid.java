/*
 * A Swing component that builds a grid of text areas or buttons from a cell model, using
 * GridBagLayout, where a cell may span several rows and columns. The caller sets an optional cell
 * border and then calls compile(). compile walks the model row by row, skips positions covered by
 * an earlier spanning cell, creates a component for each remaining cell, styles it from the model
 * (falling back to defaults when a colour is null), and places it with constraints. main builds a
 * demo model with 20 rows and 10 columns and shows it in a frame.
 */
package com.brinera.planning;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class HspJGrid extends JComponent
{
    private Color defaultBackground = Color.white;
    private Color defaultForeground = Color.black;
    /**
     * This is the fallback cell type used when the model returns a type other than 0 or 1.
     */
    private int defaultType = 0;
    private Border cellBorder = null;
    
    
    private HspGridModel model = null;
    /**
     * This is added as internal padding on both axes of every cell through ipadx and ipady.
     */
    private int cellPadding = 2;
    
    
    public static void main(String[] args)
    {
        HspGridModel model = new HspGridModel()
        {
            public float getCellAlignmentX(int row, int col)
            {
                if(row >= 3 && col >= 3)
                    return 1.0f;
                return 0.5f;
            }
            public float getCellAlignmentY(int row, int col)
            {
                if(row >= 3 && col >= 3)
                    return 0.5f;
                return 0.5f;
            }
            public Class getCellClass(int row, int col)
            {
                return String.class;
            }
            // In the demo the corner cell spans 3 columns, other row-0 cells span 4, and row-1
            // cells span 2, so many positions in those rows are skipped as covered.
            public int getCellWidth(int row, int col)
            {
                if(row == 0 && col == 0)
                    return 3;
                else if(row == 0)
                    return 4;
                else if(row == 1)
                    return 2;
                else
                    return 1;
            }
            public int getCellHeight(int row, int col)
            {
                if(row == 0 && col == 0)
                    return 3;
                else if(col == 0)
                    return 4;
                else if(col == 1)
                    return 2;
                else
                    return 1;
            }
            public int getCellType(int row, int col)
            {
                return 0;
            }
            public Color getCellForeground(int row, int col)
            {
                return Color.black;
            }
            public Color getCellBackground(int row, int col)
            {
                if(row == 0 && col == 0)
                    return Color.gray;
                else if(row >= 3 && col >= 3)
                    return Color.white;
                else
                    return Color.green;
            }
            public int getColumnCount()
            {
                return 10;
            }
            public int getRowCount()
            {
                return 20;
            }
            public Object getValueAt(int row, int col)
            {
                return row+"x"+col;
            }
            public boolean isCellEditable(int row, int col)
            {
                if(row >= 3 && col >= 3)
                    return true;
                else
                    return false;
            }
            public void setValueAt(Object value, int row, int col)
            {
            }
        };

        HspJGrid grid = new HspJGrid(model);
        grid.setCellBorder(BorderFactory.createLineBorder(Color.black));
        grid.compile();
        
        JFrame frame = new JFrame();
        frame.getContentPane().add(grid);
        frame.setSize(640, 480);
        frame.show();
    }

    
    public HspJGrid(HspGridModel model)
    {
        this.model = model;
    }


    public Border getCellBorder()
    {
        return cellBorder;
    }
    
    public void setCellBorder(Border border)
    {
        cellBorder = border;
    }

    
    /**
     * The border is read for each cell here, so setCellBorder must be called before compile for
     * the border to apply.
     */
    public void compile()
    {
        if(model == null)
            throw new NullPointerException("Model was null");
        
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // verticalSkip[c] holds how many more rows column c stays covered by a cell spanning
        // downward. horizontalSkip holds how many more columns in the current row are covered by a
        // cell spanning right.
        int[] verticalSkip = new int[model.getColumnCount()];
        for(int row = 0; row < model.getRowCount(); row++)
        {
            // This is reset for each row, because a horizontal span never carries over into the
            // next row.
            int horizontalSkip = 0;
            for(int col = 0; col < model.getColumnCount(); col++)
            {
                // cell is covered by a spanning cell
                if(horizontalSkip != 0 || verticalSkip[col] != 0)
                {
                    // Each counter is decremented on its own, since a position can be covered both
                    // from the left and from above.
                    if(horizontalSkip > 0)
                    {
                        horizontalSkip--;
                    }
                    if(verticalSkip[col] > 0)
                    {
                        verticalSkip[col]--;
                    }
                    continue;
                }

                JComponent component = null;

                int type = model.getCellType(row, col);
                // Type 1 gives a button and type 0 gives a text area. Any other type is replaced
                // by defaultType and tried again, and an exception is thrown only if defaultType
                // itself is not 0 or 1. For example, with defaultType 0, a type of 5 becomes 0 and
                // produces a text area.
                while(component == null)
                {
                    if(type == 1)
                        component = new JButton(model.getValueAt(row, col).toString());
                    else if(type == 0)
                        component = new JTextArea(model.getValueAt(row, col).toString());
                    else if(type == defaultType)
                        throw new InvalidParameterException("MSG_INVALID_GRID_TYPE", defaultType);
                    else
                        type = defaultType;
                }
                
                
                // set the border
                Border border = getCellBorder();
                if(border != null)
                {
                    component.setBorder(border);
                }

                // set the editable
                component.setEnabled(model.isCellEditable(row, col));
                
                // set the foreground
                Color color = model.getCellForeground(row, col);
                if(color == null)
                    color = defaultForeground;
                component.setForeground(color);
                
                // set the background
                color = model.getCellBackground(row, col);
                if(color == null)
                    color = defaultBackground;
                component.setBackground(color);

                

                // set the alignment
                component.setAlignmentX(model.getCellAlignmentX(row, col));
                component.setAlignmentY(model.getCellAlignmentY(row, col));
                
                
                // add it
                add(component);
                

                // set the constraints
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = col;
                gbc.gridy = row;
                gbc.gridwidth = model.getCellWidth(row, col);
                gbc.gridheight = model.getCellHeight(row, col);
                gbc.ipadx = cellPadding;
                gbc.ipady = cellPadding;
                
                
                // Storing span minus one makes later cells skip the covered positions; a height of
                // 3 skips this column in the next 2 rows.
                verticalSkip[col] = gbc.gridheight - 1;
                horizontalSkip = gbc.gridwidth - 1;

                gbc.fill = GridBagConstraints.BOTH;
                
                layout.setConstraints(component, gbc);

                
                // For a block spanning both ways, the columns to its right are marked as covered
                // downward too. They get one extra, because skipping them in this row already
                // decrements them. For example, a 3x3 cell at (0,0) sets columns 1 and 2 to 3;
                // they drop to 2 in row 0, so rows 1 and 2 skip columns 0 to 2. The bound on
                // verticalSkip.length stops spans at the grid edge.
                if(horizontalSkip > 0 && verticalSkip[col] > 0)
                {
                    for(int i=col+1; i<(col+horizontalSkip+1) && i<verticalSkip.length; i++)
                        verticalSkip[i] = verticalSkip[col] + 1;
                }
                
            }
        }
    }
    
    
    
}
