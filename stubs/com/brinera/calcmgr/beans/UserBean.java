/*
 * Stand-in for the rules engine client's user bean (com.brinera.calcmgr.beans.UserBean): a user
 * (type 4) or group (type 5) with its repository id, identity and launch access.
 */
package com.brinera.calcmgr.beans;

public class UserBean implements Cloneable, java.io.Serializable {

    public static final UserBean[] EMPTY_ARRAY = new UserBean[0];

    private int userid = -1;
    private String identity;
    private String name;
    private int type = 4;
    private String accessString;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** "yes" or "no". */
    public String getAccessString() {
        return accessString;
    }

    public void setAccessString(String accessString) {
        this.accessString = accessString;
    }
}
