package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;

public class HspYear extends HspMember {
    @Override
    public String getAuditableType(HspBaseMsgs hspMsgs){
    	return hspMsgs.LABEL_YEAR;
    }
    
    @Override
    public boolean propertiesEquivalentTo(Object obj) {
		return false;
	}
    
    //leap year check based on the last two digits of the member name
    public boolean isLeapYear() {
    	boolean isLY = false;
    	String yearName = getMemberName();
    	try{
    		int year = Integer.parseInt(yearName.substring(yearName.length()-2));
    		if(year%4 == 0)
    			isLY = true;
    	}catch(Exception e){}
    	return isLY;
    }
}
