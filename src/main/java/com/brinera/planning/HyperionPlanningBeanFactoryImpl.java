/*
 * Serves planning beans over RMI. The constructor exports the factory itself on the given port,
 * and each create call builds a new HyperionPlanningBean, exports it on that same port and returns
 * it. createPlanningBean ties its bean to the static HspJSHomeImpl home.
 */
package com.brinera.planning;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class HyperionPlanningBeanFactoryImpl extends UnicastRemoteObject implements HyperionPlanningBeanFactory{

	private int port;

	static final long serialVerionUID = 12345345673L;

	public HyperionPlanningBeanFactoryImpl(int port) throws RemoteException{
		super(port);
		HspLogger.trace("Initializing HyperionPlanningBeanFactory on port: " + port);
		this.port = port;						
	}

	@Override
	public HspHALBean createHspHALBean() throws RemoteException {

		HyperionPlanningBean bean = new HyperionPlanningBean();
		// Exporting makes the new bean callable remotely before it is returned to the caller.
		exportObject(bean,port);
				
		return (bean);
		
	}
	
	@Override
	public HspHBRBean createHspHBRBean() throws RemoteException {

		// Returns the same kind of bean as createHspHALBean, typed through the other interface.
		HyperionPlanningBean bean = new HyperionPlanningBean();
		exportObject(bean,port);
				
		return (bean);
		
	}
	
	@Override
	public HspUtilitiesInterface createPlanningBean()
			throws RemoteException {
		
		HspJSHomeImpl hspJsHomeobj = (HspJSHomeImpl)HspJSHomeImpl.getStaticHome();
		HyperionPlanningBean bean = new HyperionPlanningBean(hspJsHomeobj);
		exportObject(bean,port);
				
		return (bean);
		
		
	}

	@Override
	public String getName() {
		return "Hyperion Planning Bean Factory";
	}
}
