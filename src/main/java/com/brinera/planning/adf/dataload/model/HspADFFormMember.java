/*
 * Collects name, dimension id, query type and member id into a new HspFormMember, which only code
 * in this package can fetch through getHspFormMember.
 */
package com.brinera.planning.adf.dataload.model;

import com.brinera.planning.sql.HspFormMember;

public class HspADFFormMember{
	
	HspFormMember frmMember = new HspFormMember();
	public void setName(String NewName){
		frmMember.setName(NewName);
	}
	public void setDimId(int dimId){
		frmMember.setDimId(dimId);
	}
	public void setQuetyType(int queryType){
		frmMember.queryType=queryType;
	}
	public void setMbrId(int mbrId){
		frmMember.setMbrId(mbrId);
	}
	HspFormMember getHspFormMember(){
		return frmMember;
	}
}
