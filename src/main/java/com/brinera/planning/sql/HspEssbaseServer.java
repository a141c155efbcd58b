package com.brinera.planning.sql;

import com.brinera.planning.RegistryManager;

import java.io.Serializable;
import java.sql.Timestamp;

public class HspEssbaseServer extends ReadOnlyCachedObject implements
        Serializable {

    private static final long serialVersionUID = -6159007729262682539L;

    /**
     * A server counts as the default only when it has this ID and does not support delete; see
     * isDefaultEssbaseServer.
     */
    public static final int DEFAULT_ESSBASE_SERVER_ID = 0;

    public static final String DEFAULT_ESSBASE_SERVER = "Default";

    /**
     * Prefixed to the server name outside cloud mode, for example "Default:host1".
     */
    public static final String DEFAULT_ESSBASE_SERVER_PREFIX = "Default:";

    public int essbaseServerId;

    public String essServer;

    public String essUser;

    public String essPassword;

    public Timestamp modified;

    public String modifiedBy;

    private boolean deleteSupported = true;

    /**
     * Returns <code>getEssbaseServerId</code>.
     * 
     * @return The id used to cache this object.
     */
    public int getIdForCache() {
        return getEssbaseServerId();
    }

    /**
     * Sets <code>essbaseServerId</code>.
     * 
     * @param id
     *            The id used to cache this object.
     */
    public void setIdForCache(int id) {
        setEssbaseServerId(id);
    }

    /**
     * The getter method for name.
     * 
     * @return The name.
     */
    public String getName() {
        // Servers that support delete are named by their server string. The others get a generated
        // default name.
        if (this.isDeleteSupported()) {
            return getEssServer();
        } else {
            return generateDefaultEssServerNameForCache();
        }
    }

    private String generateDefaultEssServerNameForCache() {
        // In cloud mode every non-deletable server gets the same fixed name. Elsewhere the prefix
        // is joined to essServer, and a null essServer yields "Default:null".
        if (RegistryManager.isCloudMode())
            return DEFAULT_ESSBASE_SERVER;
        else
            return DEFAULT_ESSBASE_SERVER_PREFIX + getEssServer();
    }

    /**
     * Returns 0.
     * 
     * @return The parent id.
     */
    public int getParentId() {
        return 0;
    }

    /**
     * The getter method for essbaseServerId.
     * 
     * @return The essbaseServerId.
     */
    public int getEssbaseServerId() {
        return essbaseServerId;
    }

    /**
     * The setter method for essbaseServerId.
     * 
     * @param essbaseServerId
     *            The new value of essbaseServerId.
     */
    public void setEssbaseServerId(int essbaseServerId) {
        verifyNotReadOnly();
        this.essbaseServerId = essbaseServerId;
    }

    /**
     * The getter method for essServer.
     * 
     * @return The essServer.
     */
    public String getEssServer() {
        return essServer;
    }

    /**
     * The setter method for essServer.
     * 
     * @param essServer
     *            The new value of essServer.
     */
    public void setEssServer(String essServer) {
        verifyNotReadOnly();
        this.essServer = essServer;
    }

    /**
     * The getter method for essUser.
     * 
     * @return The essUser.
     */
    public String getEssUser() {
        return essUser;
    }

    /**
     * The setter method for essUser.
     * 
     * @param essUser
     *            The new value of essUser.
     */
    public void setEssUser(String essUser) {
        verifyNotReadOnly();
        this.essUser = essUser;
    }

    /**
     * The getter method for essPassword.
     * 
     * @return The essPassword.
     */
    public String getEssPassword() {
        return essPassword;
    }

    /**
     * The setter method for essPassword.
     * 
     * @param essPassword
     *            The new value of essPassword.
     */
    public void setEssPassword(String essPassword) {
        this.essPassword = essPassword;
    }

    /**
     * The getter method for modified.
     * 
     * @return The modified.
     */
    public Timestamp getModified() {
        return modified;
    }

    /**
     * The setter method for modified.
     * 
     * @param modified
     *            The new value of modified.
     */
    public void setModified(Timestamp modified) {
        verifyNotReadOnly();
        this.modified = modified;
    }

    /**
     * The getter method for modifiedBy.
     * 
     * @return The modifiedBy.
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /**
     * The setter method for modifiedBy.
     * 
     * @param modifiedBy
     *            The new value of modifiedBy.
     */
    public void setModifiedBy(String modifiedBy) {
        verifyNotReadOnly();
        this.modifiedBy = modifiedBy;
    }

    public boolean isDeleteSupported() {
        return deleteSupported;
    }

    public void setDeleteSupported(boolean deleteSupported) {
        verifyNotReadOnly();
        this.deleteSupported = deleteSupported;
    }

    public boolean isDefaultEssbaseServer() {
        // Both conditions are needed; ID 0 alone does not mark the default server.
        return (getEssbaseServerId() == DEFAULT_ESSBASE_SERVER_ID)
                && !isDeleteSupported();
    }

    public static final String[] getEncryptedFieldNames() {
        // A new array is built on every call, so a caller that changes it does not affect later
        // callers.
        final String[] encryptedFieldNames = { "essPassword" };

        return encryptedFieldNames;
    }

    /**
     * The server ID is not set here and stays 0. Passing deleteSupported as false therefore yields
     * a default server.
     */
    public static HspEssbaseServer createInstance(String server, String user,
            String password, boolean deleteSupported, boolean readOnly)
    {
    	HspEssbaseServer essServer = new HspEssbaseServer();
    	
    	essServer.setEssServer(server);
    	essServer.setEssUser(user);
    	essServer.setEssPassword(password);
    	essServer.setDeleteSupported(deleteSupported);
    	
    	// makeReadOnly must come after the setters, because they throw once the object is
    	// read-only. Passing false leaves the object editable.
    	if (readOnly)
    	{
    		essServer.makeReadOnly();
    	}
    	return essServer;
    }
}
