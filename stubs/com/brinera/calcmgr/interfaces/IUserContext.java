/*
 * Stand-in for the rules engine client's user context (com.brinera.calcmgr.interfaces.IUserContext):
 * who runs a request, handed to the references that resolve objects.
 */
package com.brinera.calcmgr.interfaces;

public interface IUserContext {
}
