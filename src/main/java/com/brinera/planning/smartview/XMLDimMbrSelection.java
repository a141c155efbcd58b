/*
 * Holds one member per dimension name, where a later add for the same dimension replaces the
 * earlier member, together with a source form name.
 */
package com.brinera.planning.smartview;

import java.util.HashMap;

public final class XMLDimMbrSelection {

			private HashMap<String,String> map = new HashMap<String,String>();   
			private String formName ;

			public void add(String dim, String mbr) {
				
				map.put(dim, mbr);
				
			}
			
			public HashMap<String,String> getSelectionMap() {

				
				// The live map is returned, so changes a caller makes to it change this selection.
				return this.map;
			}
			
			public void setFormName(String formName) {

			this.formName = formName;
				
			}
			
			public String getSourceFormName() {
				
				return this.formName;
				
			}
	
}
