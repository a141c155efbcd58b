/*
 * Stand-in for the rules engine client's user context base
 * (com.brinera.calcmgr.security.UserContextAdapter), which the host's key extends.
 */
package com.brinera.calcmgr.security;

import com.brinera.calcmgr.interfaces.IUserContext;

public class UserContextAdapter implements IUserContext, Cloneable, java.io.Serializable {
}
