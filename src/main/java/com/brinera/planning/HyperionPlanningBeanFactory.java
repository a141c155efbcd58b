/*
 * RMI interface through which remote clients obtain planning bean objects and the factory's name.
 */
package com.brinera.planning;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface HyperionPlanningBeanFactory extends Remote {	
	public HspHALBean createHspHALBean() throws RemoteException;

	public HspHBRBean createHspHBRBean() throws RemoteException;

	public String getName() throws RemoteException;
	
	public HspUtilitiesInterface createPlanningBean()
			throws RemoteException;

}
