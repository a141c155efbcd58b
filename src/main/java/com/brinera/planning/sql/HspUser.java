/*
 * Holds a planning user's identity, role code, password-sync mode, hub roles and security id as
 * cached, auditable data. Each setter calls verifyNotReadOnly before changing its field.
 * getUserRole folds the owner and view-user codes into the two basic ones, and addAuditableFields
 * compares fields against the clonedFrom copy. equals rests on sid plus the case-insensitive name,
 * while ordering uses the name alone, case-sensitively in compareTo or case-insensitively in
 * NameComparator. getInternalUserPassword derives a fixed password from the name with MD5.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Comparator;

public class HspUser extends HspObject implements HspUserOrGroup, Serializable, Comparable<HspUser> {
    /**
     * Serves as the key in getKey and, together with the name, as identity in equals; hashCode
     * uses it alone.
     */
    public String sid;
    /**
     * Role codes tested here are 0 for administrator, 3 for application owner and 4 for view user;
     * new users start at 1.
     */
    public int role = 1;
    /**
     * New users default to external provisioning, so isExtEssbaseUser returns true until this is
     * changed.
     */
    public int syncPswd = PSWD_ESS_EXT_PROV;
    public int hubRoles = 0;
    public int securityId = -2;
    public static final int PSWD_ESS_NO_SYNC = 0;
    public static final int PSWD_ESS_SYNC = 1;
    public static final int PSWD_ESS_EXT_PROV = 2;		//Provisioned to Essbase externally

    public HspUser() {
        setObjectType(HspConstants.gObjType_User); //HspObject.USER
        setParentId(3);   //HspObject.USERS
    }

    @Override
    public String getKey() {
        return getSid();
    }

    @Override
    public String getSid() {
        return sid;
    }
    
    public void setSid(String newSid) {
        verifyNotReadOnly();
        sid = newSid;
    }
    
    /**
     * Owner (3) is reported as 0 and view user (4) as 1; for example, role 4 gives 1.
     * isPlanningAdministrator reads the raw field instead, so an owner gets false there.
     */
    public int getUserRole() {
        if(role == 3)
            return 0;
        else if(role == 4)
            return 1;
        else
            return role;
    }

    /**
     * Returns the role as stored, without the mapping applied by getUserRole().
     * 
     * @return The role as stored in the DB
     */
    public int getActualUserRole() {
        return role;
    }

    public void setUserRole(int newRole) {
        verifyNotReadOnly();
        role = newRole;
    }
    
    public boolean isApplicationOwner() {
        return (role == 3);
    }
    
    public boolean isPlanningAdministrator() {
        return (role == 0);
    }
    
    public boolean isViewUser() {
    	return (role == 4);
    }
    
    public boolean isSystemUser() {
    	return false;
    }

    public int getSyncPswd() {
        return syncPswd;
    }
    
    public void setSyncPswd(int newSyncPswd) {
        verifyNotReadOnly();
        syncPswd = newSyncPswd;
    }

    @Override
    public void setOwnerId(int newOwnerId) {
        verifyNotReadOnly();
        ownerId = newOwnerId;
    }

    @Override
    public String getAuditableType(HspBaseMsgs hspMsgs){
    	return hspMsgs.LABEL_USER;
    }
    
    public boolean syncPswdInEssbase() {
        return (syncPswd == PSWD_ESS_SYNC);
    }
    
    public boolean isExtEssbaseUser() {
    	return (syncPswd == PSWD_ESS_EXT_PROV);
    }
    
    @Override
    protected void addAuditableFields(String auditType, String actionType,
    		HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
    	super.addAuditableFields(auditType, actionType, hspJS, hspMsgs, fields, sessionId);
        // Without a clonedFrom copy the old values are null, or 0 for the password mode. The role
        // label is built from the raw role, not from getUserRole.
        HspUser old = (HspUser)getClonedFrom();
        addNonEqualField(hspMsgs.LABEL_IDENTITY, old!=null?old.getSid():null, getSid(), auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField(hspMsgs.LABEL_USER_TYPE, old!=null?hspMsgs.getLabelUserRole(old.role):null, hspMsgs.getLabelUserRole(role), auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField(hspMsgs.LABEL_SHARE_PASSWORD, old!=null?old.getSyncPswd():0, getSyncPswd(), auditType, actionType, fields, hspJS, sessionId);
    }

    public String getInternalUserName() {
        return getName() + "_";
    }

    /**
     * Depends only on the name plus the trailing underscore, so each call for the same name gives
     * the same result.
     */
    public String getInternalUserPassword() {
        char[] userName = getInternalUserName().toCharArray();
        byte[] source = new byte[2*userName.length];
        // Each char becomes two bytes: its low 8 bits, then bits 16 to 23 of its int value. For
        // 'A' (65) that gives 65 then 0.
        for(int i=0; i<userName.length; i++) {
            source[2*i] = (byte)(userName[i] & 0xff);
            source[2*i+1] = (byte)((userName[i]>>16) & 0xff);
        }
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(source);
        } catch (NoSuchAlgorithmException nsae) {
            //can't happen
            return null;
        }
        // Each of the 16 MD5 bytes is masked to 0..127, reduced mod 94 and shifted by 33, giving
        // printable ASCII from '!' to '~'. For example, byte 0xC8 masks to 72, stays 72 after mod
        // 94, and becomes 105, which is 'i'.
        char[] password = new char[digest.length];
        for(int i=0; i < digest.length; i++) {
            password[i] = (char)(33 + ((digest[i]&0x7f) % 94));
        }
        return new String(password);
    }
    
    public int getHubRoles() {
    	return hubRoles;
    }
    
    public void setHubRoles(int hubRoles) {
    	verifyNotReadOnly();
    	this.hubRoles = hubRoles;
    }

    public void setSecurityId(int iSecId) {
        verifyNotReadOnly();
        securityId = iSecId;
    }
    
    public int getSecurityId() {
    	return securityId;
    }

    public boolean canRunIntegrationRole() {
    	return role == 0;
    }

    public boolean canCreateIntegrationRole() {
    	return role == 0;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        // Requiring the exact class means a subclass instance never equals a plain HspUser.
        if(obj == null || obj.getClass() != this.getClass())
            return false;
        HspUser other = (HspUser)obj;
        return HspUtils.equals(other.getSid(), this.getSid()) && other.getName().equalsIgnoreCase(this.getName());
    }

    @Override
    public int hashCode() {
        // Only the sid is hashed, and a null sid gives 0, so users that are equal by sid and name
        // share a hash. The shift folds the upper 16 bits into the lower ones.
        int hash = getSid() != null ? getSid().hashCode() : 0;
        hash ^= (hash >>> 16);
        return hash;
    }
    
    @Override
    public int compareTo(HspUser otherhspUser) {
    	   return this.getName().compareTo(otherhspUser.getName());
    	 }
    
	/**
	 * Orders by upper-cased name, unlike compareTo, which is case-sensitive; 'bob' and 'Bob'
	 * compare as 0 here.
	 */
	public static Comparator<HspUser> NameComparator 
	                    = new Comparator<HspUser>() 
	{

	    @Override
	    public int compare(HspUser user1, HspUser user2) {
	       String hspUserName1 = user1.getName().toUpperCase();
	       String hspUserName2 = user2.getName().toUpperCase();
	       return hspUserName1.compareTo(hspUserName2);
	    }
	};

}
