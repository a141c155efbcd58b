/*
 * Records a member error as a type code, a member name and a record text, and joins them into one
 * line for messages.
 */
package com.brinera.planning.olap;

/**
 * Member error
 *
 */

public class HspMbrError {

    public static final int ESS_MBRERR_UNKNOWN  = 3333;

    int m_ErrType;
    String m_Name;
    String m_Record;
        
    public HspMbrError(int nErrorType, String name, String record) {
        m_ErrType = nErrorType;
        m_Name = name;
        m_Record = record;
    }
    
    public int getErrorType() {
        return m_ErrType;
    }
    
    public String getName() {
        // Throws NullPointerException if the constructor got a null name; getRecord and toString
        // do the same for a null record.
        return m_Name.toString();
    }

    public String getRecord() {
        return m_Record.toString();
    }

    @Override
    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("Member:").append(getName());
        buf.append(", Error type:").append(getErrorType());
        buf.append(", Detail:").append(getRecord());
        return buf.toString();
    }
}
