/*
 * One user's chosen member for a user variable, held as user, variable and member ids. It is
 * cached under the variable id alone, so values that different users hold for the same variable
 * share one cache id. It has no name and parent id 0.
 */
package com.brinera.planning.sql;

public class HspUserVariableValue extends ReadOnlyCachedObject {
    public int userId;
    public int variableId;
    public int memberId;

    @Override
    public int getIdForCache() {
        return getVariableId();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getParentId() {
        return 0;
    }

    @Override
	public void setIdForCache(int id) {
		setVariableId(id);
	}
    
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        verifyNotReadOnly();
        this.userId = userId;
    }

    public int getVariableId() {
        return variableId;
    }

    public void setVariableId(int variableId) {
        verifyNotReadOnly();
        this.variableId = variableId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        verifyNotReadOnly();
        this.memberId = memberId;
    }

    @Override
    public String toString() {
        // Lists the user, variable and member ids without spaces, e.g. UserVariableValue(3,8,42).
        StringBuffer sb = new StringBuffer();
        sb.append("UserVariableValue(");
        sb.append(userId);
        sb.append(",");
        sb.append(variableId);
        sb.append(",");
        sb.append(memberId);
        sb.append(")");
        return sb.toString();
    }
}
