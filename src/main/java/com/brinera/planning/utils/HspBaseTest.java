package com.brinera.planning.utils;

import java.util.Vector;

/**
 * HspBaseTest class....The Is base class for all the tests. Contains methods common to all the tests.
 * HspBaseTest forms the backbone of the basic test structure and test flow.
 */
public class HspBaseTest {

    /** Collection of all children to this test */
    private Vector				children = null;	

    /** Name of this class */
    private String				name     = null;	
    
    /** Holds all concatenated messages from chidren 
     * <i>result on test of all children</i> */
    protected Vector        	message = new Vector();
    
    /** Holds all concatenated messages
     * <i>details of all tests</i> */
    protected Vector        	detail = new Vector();
    
    /** Buffer of all messages */
    protected StringBuffer		messageBuf = new StringBuffer();
 
    /** Buffer of all details */
    protected StringBuffer		detailBuf = new StringBuffer();
    
	/** Status of test */
	protected int				status = VALUE_UNKNOWN;
	
	/** Status = unknown */
    protected static final int 	VALUE_UNKNOWN = 0;
    
    /** Status = success */
    protected static final int 	VALUE_PASSED = 1;
    
    /** Status = failure */
    protected static final int 	VALUE_FAILED = 2;
    
    /** Target server for suffixing tests on */
    protected String 			server = "localhost";
    
    /** Target port for suffixing tests on */
    protected String 			port = "80";
	
	/** Constructs a HspBaseTest instance. 
	 * @param name Name of the test 
	 */
    public HspBaseTest(String name) {
       // Only the name is set; server and port keep their defaults of "localhost" and "80".
       this.name = name;
   }
    
    /** Constructs a HspBaseTest instance.
     * @param name Name of the test
     * @param server Server to suffix tests on
     * @param port  Servers port
     */
    public HspBaseTest(String name, String server, String port) {
        // A null server or port keeps that default, so callers can override just one of them.
        this.name = name;
        if (server != null)
        	this.server=server;
        
        if (port != null)
        	this.port = port;
    }

    
    /** Returns the name of this test.
     * @return the name of this test.
     */
    public String getName(){ return this.name; }
     
    
    /** Returns the collection of children to this test
     * @return the collection of children to this test
     */
    public Vector getChildren(){ return this.children; }
   
    
    /** Adds a child to this test
     * @param test the child object
     */
    public void addChild(HspBaseTest test){
        // The child list is created on the first add; until then getChildren returns null, not an
        // empty Vector.
        if(children == null)
            children = new Vector();
        // Null children are accepted; the loops below skip them, but getNumChildren still counts
        // them.
        children.addElement(test);
    }
   
    
    /** Return the number of children for this test
     * @return the number of children for this test
     */
    public int getNumChildren() {
        if(children == null)
            return 0;
        else
            return children.size();
    }
    
    /** Returns the string representation of this test
     * @return the string representation of this test
     */
    public String toString(){
         return  getName();
         
    }
    
    
    /** Returns a collection of all messages from the children
     * @return a collection of all messages from the children 
     */
    public Vector getMessages() {
	    // The same Vector is cleared and refilled on each call, so a Vector returned earlier
	    // changes with it.
	    message.removeAllElements();
	    // With children, only each direct child's own buffer is collected, not this test's or any
	    // grandchild's; a test with no children returns its own buffer. The buffers go in as
	    // objects, so later appends still show.
	    if(children != null && children.size() > 0) {
	        int loop1;
	        HspBaseTest r;
	        for(loop1 = 0; loop1 < children.size(); loop1++) {
	            r = (HspBaseTest)(children.elementAt(loop1));
	            if (r != null)
		            message.addElement(r.messageBuf);
	        	}
	    	}
	    else {
	        message.addElement(messageBuf);
	    	}
	    return message;
	}
    
    /** Returns a collection of the details run by each test
     * @return a collection of the details run by each test
     */
  public Vector getDetails() {
	    // Same rules as getMessages: one reused Vector, holding the children's detail buffers or
	    // else this test's own.
	    detail.removeAllElements();
	    if(children != null && children.size() > 0) {
	        int loop1;
	        HspBaseTest r;
	        for(loop1 = 0; loop1 < children.size(); loop1++) {
	            r = (HspBaseTest)(children.elementAt(loop1));
	            if (r != null)
		            detail.addElement(r.detailBuf);
	        	}
	    	}
	    else {
	        detail.addElement(detailBuf);
	    	}
	    return detail;
	}
  
  /** Returns the success, failure or unknown on the test
   * @return the success, failure or unknown on the test
   */
	public int getStatus() {
		int itsStatus = 0;
	    if(children != null && children.size() > 0) {
	        int loop1;
	        HspBaseTest r;
	        // Recomputed from the children on every call, overwriting any stored status. A failure
	        // wins and ends the scan; otherwise one passed child is enough. Example: PASSED,
	        // UNKNOWN gives PASSED; PASSED, FAILED gives FAILED; all UNKNOWN gives UNKNOWN.
	        status = VALUE_UNKNOWN;
	        for(loop1 = 0; loop1 < children.size(); loop1++) {
	            r = (HspBaseTest)(children.elementAt(loop1));
	            if (r != null) {
	            	itsStatus = r.getStatus();
	    			if (itsStatus == VALUE_PASSED)
	    				status = VALUE_PASSED;
	    			else if (itsStatus == VALUE_FAILED)
	    				{
	    				status = VALUE_FAILED;
	    				break;
	    				}
	            	}
	        	}
	    	}
		// A test with no children returns its stored status unchanged.
		return status;
	}
	
	/** Performs a test operation
	 */
	public void doTest ()
	{
	    // The base test does nothing by itself; with children it runs each one in list order,
	    // depth first.
	    if(children != null && children.size() > 0) {
	        int loop1;
	        HspBaseTest r;
	        for(loop1 = 0; loop1 < children.size(); loop1++) {
	            r = (HspBaseTest)(children.elementAt(loop1));
	            if (r != null) {
	            	r.doTest();
	            	}
	        	}
	    	}	
	}
}
