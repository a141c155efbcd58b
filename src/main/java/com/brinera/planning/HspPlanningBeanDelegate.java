/*
 * Hands out planning beans either built locally or created by a factory looked up over RMI. The
 * host constructors resolve the host to an IP address and look up "HspBeanFactory" on the given or
 * default port. The no-argument constructor does no lookup, so the factory stays null and only
 * getPlanningBean() can work, returning a local bean.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class HspPlanningBeanDelegate {

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	private static final int DEFAULT_RMI_PORT = 11333;

	/**
	 * The value -1 is set only by the no-argument constructor and selects local bean creation.
	 */
	private int rmiPort = -1;


	private HyperionPlanningBeanFactory hspBeanFactory = null;

	private String hostName = null;

	public HspPlanningBeanDelegate() {

	}

	public HspPlanningBeanDelegate(int rmiPort, String hostName)
			throws UnknownHostException, NotBoundException,
			MalformedURLException, RemoteException {

		this.rmiPort = rmiPort;

		this.hostName = hostName;

		init();

	}

	public HspPlanningBeanDelegate(String hostName)
			throws UnknownHostException, NotBoundException,
			MalformedURLException, RemoteException {


		rmiPort = DEFAULT_RMI_PORT;

		this.hostName = hostName;

		init();
	}

	/**
	 * Requires a factory, so it can be used only after a host constructor has run.
	 */
	public HspHALBean getHspHALBean() throws RemoteException {

		return hspBeanFactory.createHspHALBean();
	}

	public HspHBRBean getHspHBRBean() throws RemoteException {

		return hspBeanFactory.createHspHBRBean();
	}


	public HspUtilitiesInterface getPlanningBean() throws RemoteException {

		HspUtilitiesInterface hpBean = null;
		if (rmiPort == -1)
		{
			hpBean = new HyperionPlanningBean();
		}
		else
		{
			hpBean = hspBeanFactory.createPlanningBean();
		}
		return hpBean;
	}

	private void init() throws UnknownHostException, NotBoundException,
			MalformedURLException, RemoteException {

		InetAddress adrs = InetAddress.getByName(hostName);

		String ipAdrs = adrs.getHostAddress();

		String URL = "rmi://" + ipAdrs + ":" + rmiPort + "/HspBeanFactory";

		hspBeanFactory = (HyperionPlanningBeanFactory) Naming.lookup(URL);

	}

	public static void main(String args[]) {
		try
		{
		HspPlanningBeanDelegate beanDeleteGate = new HspPlanningBeanDelegate(
				"localHost");
		System.out.println(beanDeleteGate.getHspHALBean());
		}catch (Throwable t)
		{
			// Any failure during the lookup or the bean call is only logged at finer level.
			logger.finer(t);
		}
	}

}
