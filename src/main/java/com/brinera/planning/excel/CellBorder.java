/*
 * Holds one cell border's color, width, style and side, turning the side name into an int code by
 * a case-insensitive match. That code is also the index into PLACEMENT_TYPE_S, which turns it back
 * into a name for getPlacement and getPlacementFromInt. equals and hashCode agree by treating
 * style case-insensitively and by leaving width out of the hash, so borders that differ only in
 * width share a hash but still compare unequal. The hash is kept in a transient field, so it is
 * recomputed lazily after deserialization.
 */
package com.brinera.planning.excel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class CellBorder implements Serializable{
	static final long serialVersionUID = 7526472295622776147L;
	public static final transient String WIDTH = "width";
    public static final transient String STYLE = "style";
    public static final transient String PLACEMENT = "placement";
    
    public static final transient int PLACEMENT_TYPE_UNASSIGNED = -1;
    public static final transient int PLACEMENT_TYPE_LEFT = 0;
    public static final transient int PLACEMENT_TYPE_RIGHT = 1;
    public static final transient int PLACEMENT_TYPE_BOTTOM = 2;
    public static final transient int PLACEMENT_TYPE_TOP = 3;
    /**
     * Each PLACEMENT_TYPE_* code is the index of its name here, e.g. PLACEMENT_TYPE_BOTTOM, which
     * is 2, maps to "Bottom".
     */
    static final transient String[] PLACEMENT_TYPE_S = new String[]{"Left", "Right", "Bottom", "Top"}; 
    transient int hashCode = 0;
    
    static final transient int[] PLACEMENT_TYPE = new int[]{
    PLACEMENT_TYPE_LEFT, 
    PLACEMENT_TYPE_RIGHT, 
    PLACEMENT_TYPE_BOTTOM, 
    PLACEMENT_TYPE_TOP
    };
    
    final CellColor color;
    final double width;
    final String style;
    final int id;
    int placementType = PLACEMENT_TYPE_UNASSIGNED;
	
	/**
	 * width is unboxed, so a null Double throws NullPointerException. A placement that is null or
	 * matches no name, such as "Centre", leaves placementType at PLACEMENT_TYPE_UNASSIGNED.
	 */
	public CellBorder(int id, CellColor color, Double width,String placement, String style) {
        this.id = id;
        this.color = color;
        this.width = width;
        this.style = style;
        if (placement != null) {
            for (int n : PLACEMENT_TYPE) {
                if (placement.equalsIgnoreCase(PLACEMENT_TYPE_S[n])) {
                    this.placementType = n;
                    break;
                }
            }
        }
    }
	
	public double getWidth(){
		return width;
	}
	
	public CellColor getCellColor(){
		return color;
	}
	
	public String getStyle(){
		return style;
	}
	
	public String getPlacement(){
		// The -1 code has no slot in PLACEMENT_TYPE_S, so it is mapped to an empty string before
		// the array is indexed.
		if (placementType == PLACEMENT_TYPE_UNASSIGNED) return "";
		return PLACEMENT_TYPE_S[placementType];
	}
	
	public int getId(){
		return id;
	}
	
	protected static String getPlacementFromInt(int val) {
       if (val == PLACEMENT_TYPE_UNASSIGNED) return "";
       return PLACEMENT_TYPE_S[val];
    }
	
	private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
    //always perform the default de-serialization first
    aInputStream.defaultReadObject();
  	}

  	private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
    //perform the default serialization for all non-transient, non-static fields
    	aOutputStream.defaultWriteObject();
  	}
  	
  	@Override
    public int hashCode() {
        // A computed hash of 0 looks the same as "not yet computed", so it is recomputed on each
        // call.
        if (hashCode != 0) return hashCode;
        hashCode = getHashVal();
        return hashCode;
    }
  	
  	@Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final CellBorder cellBorder = (CellBorder) obj;
        return color.equals(cellBorder.color) && placementType == cellBorder.placementType &&
         style.equalsIgnoreCase(cellBorder.style) && width == cellBorder.getWidth();
    }
  	
  	
  	protected int getHashVal() {
    	int hash = 23;
        hash = (color.hashCode()) * 31 + placementType;
        hash = hash * 31 + foldedHash(style);
        return hash;
  	}

  	/**
  	 * Folds case before hashing so that styles matched by equalsIgnoreCase in equals hash alike:
  	 * "ab" and "AB" both give 31*97+98 = 3105.
  	 */
  	private static int foldedHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
  	}

}
