package com.brinera.planning.dynamictable;

/**
 * ResizableColumn 
 * 
 * A class to store the width (in pixels) of a column in an HTML table, its previous ("Restore") width,
 * its default and original widths, its label and its colspan.
 * 
 * Column width = -1        -> SIZE_TO_FIT
 * Column width = -2        -> STRETCH_TO_FILL
 * Column width = -3        -> Column is hidden
 * Column width = STANDARD_MIN_WIDTH (4) -> Column is as small as practically possible
 */
public  class ResizableColumn   {

    /**
     * UNDEFINED_WIDTH (-100) marks a width that has not been set yet. getDefaultWidth() and
     * setVisible() check for it, or for any non-positive value.
     */
    private int width = -100;        // current width of this column
    private int restoreWidth= -100;  // previous column width, applied again when the column is shown
    private int defaultWidth = -100; // initial width used when constructing headers or otherwise resetting the width of the column
    private int originalWidth =-100; // the width passed at construction time
    private String label=null;
    private int span;
    private boolean visible= true;
    public static int STANDARD_MIN_WIDTH= 4;  // smallest practical column width
    public static int SIZE_TO_FIT= -1;   // adjust size of column to accommodate contents
    public static int STRETCH_TO_FILL= -2;  // column takes up the remaining space
    public static int HIDDEN= -3;      // hide the column irrespective of its current width

	private static final int UNDEFINED_WIDTH = -100;
    private final static int FALLBACK_WIDTH = 100;
    private final static int FALLBACK_RESTORE_WIDTH = 100;
    private final static int FALLBACK_DEFAULT_WIDTH = 100;
    private final static int FALLBACK_DEFAULT_COLSPAN = 1;

    /**
     * Every constructor sets the width first. A HIDDEN width therefore hides the column while the
     * restore and original widths are still undefined, so setVisible picks FALLBACK_RESTORE_WIDTH,
     * which the next line then overwrites.
     */
    public ResizableColumn (int width, int restoreWidth, int defaultWidth, String label,int span ) {
        setWidth(width);
        setRestoreWidth(restoreWidth);
        setDefaultWidth(defaultWidth);
        // The original width comes from the default-width argument. getColumn() compares against
        // it to decide whether to reset the table.
        setOriginalWidth(defaultWidth);
        setLabel(label);
        setSpan(span);
    }

    /**
     * Null or unparsable strings fall back to 100 for the widths and to 1 for the span.
     */
    public ResizableColumn (String width, String restoreWidth, String defaultWidth, String label, String span) {
        setWidth(width);
        setRestoreWidth(restoreWidth);
        setDefaultWidth(defaultWidth);
        setOriginalWidth(defaultWidth);
        setLabel(label);
        setSpan(span);
    }

    public ResizableColumn (int width, String label, int span) {
        setWidth(width);
        setRestoreWidth(width);
        setDefaultWidth(width);
        setOriginalWidth(width);
        setLabel(label);
        setSpan(span);
    }

    public ResizableColumn (String width, String label, String span) {
        setWidth(width);
        setRestoreWidth(width);
        setDefaultWidth(width);
        setOriginalWidth(width);
        setLabel(label);
        setSpan(span);
    }

    public ResizableColumn (int width,String label) {
        setWidth(width);
        setRestoreWidth(width);
        setDefaultWidth(width);
        setOriginalWidth(width);
        setLabel(label);
        setSpan(1);
    }

    public ResizableColumn (String width,String label) {
        setWidth(width);
        setRestoreWidth(width);
        setDefaultWidth(width);
        setOriginalWidth(width);
        setLabel(label);
        setSpan(1);
    }

    /**
     * getWidth
     * 
     * Returns the column's current width - source of truth.
     * @return
     */
    public int getWidth() {
        return width;
    }
    /**
     * setWidth
     * 
     * Sets the column's width; a width of HIDDEN also hides the column.
     * @param width  - new width to bring to the column
     */
    public void setWidth(int width) {
        // The width is assigned before the HIDDEN check. When setVisible(false) calls back into
        // setWidth(HIDDEN), the width is already HIDDEN, so the nesting stops after one level.
        this.width = width;

        // Only hiding is automatic. Setting a positive width on a hidden column leaves it marked
        // hidden.
        if (this.width == HIDDEN) {
            if (this.isVisible()) this.setVisible(false);
        }
    }

    /**
     * setWidth
     * 
     * Sets the column's width; an unparsable value falls back to the default width.
     * 
     * @param width - the desired new width of the column
     */
    public void setWidth(String width) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a missing request parameter also yields 100.
            this.width = Integer.parseInt(width);
        } catch (NumberFormatException e) {
            this.width = FALLBACK_WIDTH;
        }

        if (this.width == HIDDEN) {
            if (this.isVisible()) this.setVisible(false);
        }

    }

    /**
     * getRestoreWidth
     * 
     * Returns the column's "restored" width value - the width of this column as it 
     * appeared prior to narrowing/resizing.
     * @return
     */
    public int getRestoreWidth() {
        return restoreWidth;
    }

    /**
     * setRestoreWidth
     * 
     * Sets the column's "restored" width value - the width of this column as it appeared prior to 
     * narrowing/resizing.
     * 
     * @param restoreWidth - the new restore width
     */
    public void setRestoreWidth(int restoreWidth) {
        this.restoreWidth = restoreWidth;
    }


    public void setRestoreWidth(String restoreWidth) {
        try {
            this.restoreWidth = Integer.parseInt(restoreWidth);
        } catch (NumberFormatException e) {
            this.restoreWidth= FALLBACK_RESTORE_WIDTH;
        }
    }


    /**
     * getDefaultWidth
     * 
     * Returns the default width for the column.  If the default width is SIZE_TO_FIT and
     * a restore width is defined, the restore width becomes the default width.
     * 
     * @return int the current default width of the column
     */
    public int getDefaultWidth() {
        // This getter changes state. A SIZE_TO_FIT default is permanently replaced by a defined
        // restore width, and toString() triggers the same replacement. With default -1 and restore
        // 150, it returns 150 and stores 150.
        if (this.defaultWidth == SIZE_TO_FIT) {
            if (restoreWidth != UNDEFINED_WIDTH){
                setDefaultWidth(restoreWidth);
            }
        }
        return defaultWidth;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public void setDefaultWidth(String defaultWidth) {
        try {
            this.defaultWidth = Integer.parseInt(defaultWidth);
        } catch (NumberFormatException e) {
            this.defaultWidth= this.FALLBACK_DEFAULT_WIDTH;
        }
    }

    /**
     * getOriginalWidth
     * 
     * Returns the original width of the column as passed into the constructor.
     * @return
     */
    public int getOriginalWidth(){
        return this.originalWidth;
    }

    /**
     * setOriginalWidth
     * 
     * Sets the original width of this column as it was passed to the constructor.
     * @param originalWidth the originalWidth to set
     */
    private void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    private void setOriginalWidth(String originalWidth) {
        try {
            this.originalWidth = Integer.parseInt(originalWidth);
        } catch (NumberFormatException e) {
            this.originalWidth= this.FALLBACK_DEFAULT_WIDTH;
        }      
    }

    /**
      * getLabel
      * 
      * Returns the column header's label
      * @return the label of the column
    */
    public String getLabel() {
        return label;
    }

    /**
     * setLabel 
     * 
     * The label of this column (the column header)
     *
     * @param label
     */
    public void setLabel(String label) {
        if (label == null) {
            this.label= "";
        } else {
            this.label = label;
        }

    }

    /**
     * getSpan
     * 
     * The colspan of this column (the column header)
     */
    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public void setSpan(String span) {
        try {
            this.span = Integer.parseInt(span);
        } catch (NumberFormatException e) {
            this.span= this.FALLBACK_DEFAULT_COLSPAN;
        }
    }

    public boolean isVisible() {
        return this.visible;
    }


    /**
     * setVisible
     * 
     * Controls whether this column is visible and sets its width accordingly when 
     * hiding and restoring
     * @param task
     */
    public void setVisible(boolean task) {
        // Repeated calls change nothing. Without this check, showing an already visible column
        // would reset its width to the restore width.
        if (this.visible == task)
            return;

        if (task == false) { // we're hiding our column
            // The restore width is chosen in this order: the current positive width, an existing
            // positive restore width, the original width, then 100. With width -1, restore -100
            // and original 80, the restore width becomes 80.
            if (width > 0) {
                setRestoreWidth(width);
            } else {
                if (restoreWidth > 0) { 
				// keep the existing restore width
                } else if (originalWidth > 0) {
                    setRestoreWidth(originalWidth);
                } else { // if all others fail, restore to a known innocuous value
                    setRestoreWidth(FALLBACK_RESTORE_WIDTH);
                }
            }
            if (this.width != HIDDEN) {
                setWidth(HIDDEN);
            }
        } else { // we're showing the column; apply the restore width
            // The restore width is applied as it stands, even when it holds a non-positive marker
            // value.
            this.setWidth(restoreWidth);      
        }

        this.visible= task;
    }

    public void setVisible(String task) {
        boolean t;
        try {
            // Boolean(String) is true only for "true" in any letter case. Null and any other text
            // hide the column.
            t= new Boolean(task).booleanValue();
        } catch (Exception e) {
            t= true;
        }
        setVisible(t);
    }

    public void setVisible(Boolean task) {
        boolean t;
        try {
            // A null Boolean throws NullPointerException here, which leads to showing the column.
            t= task.booleanValue();
        } catch (Exception e) {
            t= true;
        }
        setVisible(t);
    }

    /**
 	 * toString
	 * 
	 * Output the widths of the given column AND prefix our output with "Hidden" if the 
	 * visible flag has a value of false.
	 * @return a simple String representing this cell
	 */
    public String toString(){

    	if(visible){
    		return "ResizableColumn{W:" 
                + getWidth() +"px, DW:" 
                + getDefaultWidth() + "px, RW:" 
                + getRestoreWidth() +"px}";		
    	}else{
    	    return "Hidden ResizableColumn{W:" 
            + getWidth() +"px, DW:" 
            + getDefaultWidth() + "px, RW:" 
            + getRestoreWidth() +"px}";		
    	}
    }
    
    /**
     * Every field counts, visibility included. The default width is read directly, so equals never
     * triggers the replacement that getDefaultWidth() performs.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResizableColumn)) {
            return false;
        }

        final ResizableColumn resizableColumn = (ResizableColumn) o;

        if (defaultWidth != resizableColumn.defaultWidth) {
            return false;
        }
        if (originalWidth != resizableColumn.originalWidth) {
            return false;
        }
        if (restoreWidth != resizableColumn.restoreWidth) {
            return false;
        }
        if (span != resizableColumn.span) {
            return false;
        }
        if (width != resizableColumn.width) {
            return false;
        }
        if (label != null ? !label.equals(resizableColumn.label) : resizableColumn.label != null) {
            return false;
        }
        if (visible != resizableColumn.isVisible()) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same fields as equals, reading the default width directly.
     */
    public int hashCode() {
        int result = width;
        result = 31 * result + restoreWidth;
        result = 31 * result + defaultWidth;
        result = 31 * result + originalWidth;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + span;
        result = 31 * result + (visible ? 1 : 0);
        return result;
    }

}
