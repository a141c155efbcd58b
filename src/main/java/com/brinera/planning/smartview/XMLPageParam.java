package com.brinera.planning.smartview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A smaller class to hold page context information
 * 
 *
 */
public class XMLPageParam {
    private List pages;

    public XMLPageParam() {
    	this.pages = new ArrayList();
    }
    
    public XMLPageParam(int capacity) {
		this.pages = new ArrayList(capacity);
	}
    
    public XMLPageParam(String[] pages) {
    	// The array is copied into a resizable list, so add works and later changes to the array
    	// do not show here.
    	this.pages = new ArrayList(Arrays.asList(pages));
    }

    /**
     * Add a pageParam pair
     * @param dimension String the dimension to change context for
     * @param member String the member from the dimension to display
     */
    public void add(String dimension, String member) 
    {
      pages.add(member);
    }

    /**
     * @return the page members List
     */
    public List getPages() 
    {
      // Returns the live list, so changes made by the caller change this object.
      return pages;
    }
  }
