/*
 * Cacheable definition of a user variable tied to a dimension by dimId, cached under its variable
 * id and named by variableName. It has parent id 0 and a context-sensitive flag that defaults to
 * false.
 */
package com.brinera.planning.sql;

public class HspUserVariable extends ReadOnlyCachedObject {
    public int variableId;
    public int dimId;
    public String variableName;
	public boolean contextSensitive = false;
    
    @Override
    public int getIdForCache() {
        return getVariableId();
    }

    @Override
    public int getParentId() {
        return 0;
    }

    @Override
    public void setIdForCache(int id) {
        // Cache ids are written into variableId, the same field getIdForCache reads.
        setVariableId(id);
    }
    
    @Override
    public String getName() {
        return getVariableName();
    }

    public String getVariableName() {
        return variableName;
    }
    
    public void setVariableName(String variableName) {
        verifyNotReadOnly();
        this.variableName = variableName;
    }
    
    public int getVariableId() {
        return variableId;
    }
    
    public void setVariableId(int variableId) {
        verifyNotReadOnly();
        this.variableId = variableId;
    }

    public int getDimId() {
        return dimId;
    }

    public void setDimId(int newDimId) {
        verifyNotReadOnly();
        dimId = newDimId;
    }

	public boolean isContextSensitive() {
		return contextSensitive;
	}

	public void setContextSensitive(boolean contextSensitive) {
		this.contextSensitive = contextSensitive;
	}
    
    
}
