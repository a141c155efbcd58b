/*
 * Turns each RMI call on the planning bean factory into a direct call on the server object.
 * dispatch first settles which of the four operations is meant, then casts the target and runs the
 * matching factory method. It then writes the return value to the call's result stream. None of
 * the operations reads arguments, so each releases the input stream before running.
 */
package com.brinera.planning;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.SkeletonMismatchException;

public final class HyperionPlanningBeanFactoryImpl_Skel
	implements java.rmi.server.Skeleton
{
	private static final long interfaceHash = 7418105231568755144L;

	/**
	 * Each entry's index is the opnum that dispatch switches on, so this order must match cases 0
	 * to 3.
	 */
	private static final java.rmi.server.Operation operations[] =
	{
		new java.rmi.server.Operation("com.brinera.planning.HspHALBean createHspHALBean()"),
		new java.rmi.server.Operation("com.brinera.planning.HspHBRBean createHspHBRBean()"),
		new java.rmi.server.Operation("com.brinera.planning.HspUtilitiesInterface createPlanningBean()"),
		new java.rmi.server.Operation("java.lang.String getName()")
	};

	public java.rmi.server.Operation[] getOperations()
	{
		// Hands out a copy so callers cannot reorder or replace the shared array.
		return operations.clone();
	}

	public void dispatch(Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
		throws Exception
	{
		// A negative opnum means the operation is picked by its per-method hash, and an unknown
		// hash is rejected. A non-negative opnum is used as an index only when the caller's
		// interface hash equals interfaceHash.
		if(opnum < 0)
			if(hash == -7090876376709328410L)
				opnum = 0;
			else
			if(hash == -3686123557836050725L)
				opnum = 1;
			else
			if(hash == 9063722761837235576L)
				opnum = 2;
			else
			if(hash == 6317137956467216454L)
				opnum = 3;
			else
				throw new UnmarshalException("invalid method hash");
		else
		if(hash != 7418105231568755144L)
			throw new SkeletonMismatchException("interface hash mismatch");
		// Throws ClassCastException if the object given to this skeleton is not that class.
		HyperionPlanningBeanFactoryImpl factory = (HyperionPlanningBeanFactoryImpl)obj;
		switch(opnum)
		{
		case 0:
			call.releaseInputStream();
			com.brinera.planning.HspHALBean halBean = factory.createHspHALBean();
			try
			{
				// Passing true marks a normal return; write failures become MarshalException
				// rather than an application exception.
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(halBean);
			}
			catch(IOException e)
			{
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 1:
			call.releaseInputStream();
			com.brinera.planning.HspHBRBean hbrBean = factory.createHspHBRBean();
			try
			{
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(hbrBean);
			}
			catch(IOException e)
			{
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 2:
			call.releaseInputStream();
			com.brinera.planning.HspUtilitiesInterface planningBean = factory.createPlanningBean();
			try
			{
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(planningBean);
			}
			catch(IOException e)
			{
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 3:
			call.releaseInputStream();
			String name = factory.getName();
			try
			{
				ObjectOutput out = call.getResultStream(true);
				out.writeObject(name);
			}
			catch(IOException e)
			{
				throw new MarshalException("error marshalling return", e);
			}
			break;

		default:
			// Reached only by a non-negative opnum above 3 whose interface hash matched.
			throw new UnmarshalException("invalid method number");
		}
	}
}
