/*
 * Holds an RGB color with an optional numeric id, built from ints, boxed Integers or numeric
 * strings. Equality and the cached hash depend only on the three channels, so colors with
 * different ids but the same RGB values are equal.
 */
package com.brinera.planning.excel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class CellColor implements Serializable{
    static final long serialVersionUID = 7526472295622776147L;
    /**
     * Stays 0 when the boxed-Integer constructor is called directly, since only the other two
     * constructors assign it.
     */
    protected int id = 0;
    public final int R;
    public final int G;
    public final int B;
    private transient int hashCode = 0;
    
    public CellColor(int id, int R, int G, int B) {
        this(Integer.valueOf(R),Integer.valueOf(G),Integer.valueOf(B));
        this.id = id;
    }
    
    public CellColor(Integer R, Integer G, Integer B) {
        // Unboxing means a null channel throws NullPointerException.
        this.R = R;
        this.G = G;
        this.B = B;
    }
    
      public CellColor(String id, String R, String G, String B) {
        // Each string goes through Integer.valueOf, so non-numeric text throws
        // NumberFormatException before the id is set.
        this(Integer.valueOf(R),Integer.valueOf(G),Integer.valueOf(B));
        this.id = Integer.valueOf(id);
    }
    
    public int getId(){
        return id;
    }
    
    public String getRed(){
        return Integer.toString(R);
    }
        
    public String getGreen(){
        return Integer.toString(G);
    }
    
    public String getBlue(){
        return Integer.toString(B);
    }
    
    @Override
    public int hashCode() {
        if (hashCode != 0) return hashCode;
        // Example: R=255, G=0, B=0 gives 23*31+255=968, then 968*31+0=30008, then
        // 30008*31+0=930248.
        hashCode = 23;
        hashCode = (hashCode * 31 + R);
        hashCode = (hashCode * 31 + G);
        hashCode = (hashCode * 31 + B);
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
        final CellColor color = (CellColor) obj;
        return R == color.R &&
        G == color.G &&
        B == color.B;
    }
	
	 private void readObject(ObjectInputStream aInputStream)
    throws ClassNotFoundException, IOException {
    //always perform the default de-serialization first
    aInputStream.defaultReadObject();
  	}

  	private void writeObject(ObjectOutputStream aOutputStream)
    	throws IOException {
    //perform the default serialization for all non-transient, non-static fields
    	aOutputStream.defaultWriteObject();
  }   
}
