/*
 * Immutable RGB triple compared by its three components; the String constructor parses each part
 * with Integer.valueOf, which throws NumberFormatException on non-numeric text.
 */
package com.brinera.planning.excel;

import java.io.Serializable;

public class Color implements Serializable {
	public final int R;
	public final int G;
	public final int B;
	
	public Color(int R, int G, int B) {
		this.R = R;
		this.G = G;
		this.B = B;
	}
	
	public Color(String R, String G, String B) {
		this(Integer.valueOf(R).intValue(),Integer.valueOf(G).intValue(),Integer.valueOf(B).intValue());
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
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Using instanceof rather than a class check lets subclasses compare equal when their
        // components match.
        if (!(obj instanceof Color)) {
            return false;
        }
        final Color color = (Color) obj;
        return R == color.R &&
        G == color.G &&
        B == color.B;
    }

	@Override
    public int hashCode() {
        // Combines the components in R, G, B order: (1, 2, 3) gives 31*(31*1+2)+3 = 1026.
        return 31 * (31 * R + G) + B;
    }
}
