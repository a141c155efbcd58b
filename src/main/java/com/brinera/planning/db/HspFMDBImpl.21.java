package com.brinera.planning.db;
import com.brinera.hbr.api.thin.HBR;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.hbr.api.thin.HBRServerKey;
import com.brinera.planning.BusinessRulesExportFailedException;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidHBRConnectionException;
import com.brinera.planning.calcmgr.HspCalcMgr;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrServer;
import com.brinera.planning.calcmgr.database.HspCalcMgrCacheManager;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleReference;
import com.brinera.planning.calcmgr.database.HspCalcMgrDBRuleSetReference;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspUser;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimerTask;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private HspSecDB hspSecDB;
	private HspJS hspJS;
	private HspStateMgr hspStateMgr;
	private HspDEDB hspDEDB;
	


	class HBRWrapper implements HspBusinessRulesManager
	{
		private HBR hbr;
		private String planningServer;
		private boolean decommission = false;
		private int sessId=0; 
		
		/**
		 * Retrieves business rule sequences from the HBR server for the given plan type.
		 * 
		 * @param iPlanType the plan type for which to retrieve sequences
		 * @return com.brinera.hbr.beans.CoreBean[]  the sequences for this plan type
		 */
		private com.brinera.hbr.beans.CoreBean[] getHBRSequences(int iPlanType, int sessionId) 
		{
			// The key is built before the connection check, so an unknown plan type raises
			// IllegalArgumentException even when HBR is not connected.
			HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);
			com.brinera.hbr.beans.CoreBean [] calcList = null;

			if (HspFMDBImpl.this.isHBRValid())
			{
				try
				{
					calcList = hbr.getSequences(hbrKey);
	        	} 
				catch (Exception e)
				{
					Properties params = new Properties();
					params.setProperty("PLAN_TYPE", hbrKey.getDatabase()); 
					params.setProperty("OBJECT_TYPE", "sequences"); 

					// Any retrieval failure is rethrown as HspRuntimeException, with the cube name
					// from the key as PLAN_TYPE.
					throw new HspRuntimeException("MSG_ERROR_RETRIEVING_OBJECTS", params, e);
				}
			}
			else
				throw new IllegalStateException("Not connected to HBR.");

			return calcList;
		}

		/**
		 * Get a list of hsp rules (calc scripts), hbr rules, 
		 * and hbr sequences.
		 *  
		 * @param iPlanType selected plan type
		 * @return the calculations, or null if there are none
		 * @throws HspOlapException
		 */
		@Override
		public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId) throws HspOlapException
		{
			String calcList[] = null;
			com.brinera.hbr.beans.CoreBean[] hbrCalcList = null;
			com.brinera.hbr.beans.CoreBean[] hbrSequenceList = null;
			HspFormCalc allCalcList[] = null;
					
			// Each of the three sources is fetched on its own. A failure is only logged at fine
			// level, and the other sources still contribute.
			try
			{
				calcList = HspFMDBImpl.this.getCalcList(iPlanType,sessionId);
			}
			catch(Exception e)
				{
				logger.fine("An error occurred fetching calculation scripts (getCalcList)",e, new Object[0]);
			}
			
			if (HspFMDBImpl.this.isHBRValid())
			{
				try
				{
					hbrCalcList = getHBRCalcList(iPlanType,sessionId);
				}
				catch(Throwable t)
				{
					logger.fine("An error occurred fetching calculation scripts (getHBRCalcList)",t, new Object[0]);
					hbrCalcList = null;
				}
				try
				{
					hbrSequenceList = getHBRSequences(iPlanType,sessionId);
				}
				catch(Throwable t)
				{
					logger.fine("An error occurred fetching calculation scripts (getHBRSequences)",t, new Object[0]);
					hbrSequenceList = null;
				}
			}

			// Add each type of calc script/rule to an array of HspFormCalc array list
			int numCalcs = 0;
			if (calcList != null)
				numCalcs += calcList.length;
			if (hbrCalcList != null)
				numCalcs += hbrCalcList.length;
			if (hbrSequenceList != null)
				numCalcs += hbrSequenceList.length;

			// The array holds calc scripts, then rules, then sequences, in that order. For 2
			// scripts, 3 rules and 1 sequence, slots 0-1 hold scripts, 2-4 rules and 5 the
			// sequence.
			int index = 0;

			// When every source is empty or failed, null is returned rather than an empty array.
			if (numCalcs > 0)
			{
				allCalcList = new HspFormCalc[numCalcs];

				if (calcList != null)
				{
					for (int loop = 0; loop < calcList.length; loop++)
					{
						HspFormCalc calc = new HspFormCalc();

						calc.setCalcName(calcList[loop]);
						// Calc type 3 marks a calc script, 0 an HBR rule and 2 a sequence.
						calc.setCalcType(3);
						calc.setPlanType(iPlanType);
						calc.setRunOnSave(0);

						allCalcList[index] = calc;
						index++;
					}
				}

				if (hbrCalcList != null)
				{
					for (int loop = 0; loop < hbrCalcList.length; loop++)
					{
						HspFormCalc calc = new HspFormCalc();

						calc.setCalcName(hbrCalcList[loop].getName());
						//replace line breaks with space
						String desc = hbrCalcList[loop].getDescription();
						// Line breaks in a rule description become spaces, and a null or empty
						// description becomes "".
						if(desc!=null && desc.length()>0) {
							desc=desc.replace('\n', ' ');
						} else {
							desc ="";
						}
						calc.setCalcDescription(desc);
						calc.setCalcType(0);
						calc.setPlanType(iPlanType);
						calc.setRunOnSave(0);

						allCalcList[index] = calc;
						index++;
					}
				}
				if (hbrSequenceList != null)
				{
					for (int loop = 0; loop < hbrSequenceList.length; loop++)
					{
						HspFormCalc calc = new HspFormCalc();

						calc.setCalcName(hbrSequenceList[loop].getName());
						calc.setCalcDescription(hbrSequenceList[loop].getDescription());
						calc.setCalcType(2);
						calc.setPlanType(iPlanType);
						calc.setRunOnSave(0);

						allCalcList[index] = calc;
						index++;
					}
				}
			}

			return allCalcList;
		}

		/**
		 * Asks HBR to retrieve a list of runtime prompts included with
		 * this rule.
		 * 
		 * @param ruleName the name of the rule of which to retrieve the rtps
		 * @param iPlanType plan type used for getting the user and the database
		 * @return HBR response
		 * @throws Exception
		 */
		@Override
		public HBRParam[] getRTPs(String ruleName, int iPlanType, int sessionId) throws Exception
		{
			HBRParam[] rtps = null;

			if(HspFMDBImpl.this.isHBRValid())
			{
				HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);			
				rtps = hbr.getRTPs(hbrKey, ruleName);
			}
			else
				throw new InvalidHBRConnectionException();

			return rtps;
		}

		
		/**
		 * Returns null when HBR is not connected. getRTPs and getSequenceRTPs throw in that case
		 * instead.
		 */
		private com.brinera.hbr.beans.CoreBean getRule(String ruleName, int iPlanType, int sessionId) throws Exception
		{
			HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);			
			com.brinera.hbr.beans.CoreBean rule = null;
			
			if(HspFMDBImpl.this.isHBRValid())
			{
				rule = hbr.getRule(hbrKey, ruleName);
			}
						
			return rule;
		}
				
		/**
		 * Asks HBR to retrieve the runtime prompts of a sequence.
		 * 
		 * @param seqName the name of the sequence of which to retrieve the rtps
		 * @param iPlanType plan type used for getting the user and the database
		 * @param sessionId
     * @return the runtime prompts
     * @throws Exception
		 */
		@Override
		public HBRParam[] getSequenceRTPs(String seqName, int iPlanType, int sessionId) throws Exception
		{
			HBRParam[] rtps = null;

			if(HspFMDBImpl.this.isHBRValid())
			{
				HBRServerKey hbrKey = getHbrKey(iPlanType, sessionId);			
				rtps = hbr.getSequenceRTPs(hbrKey, seqName);
			}
			else
				throw new InvalidHBRConnectionException();

			return rtps;
		}
		
		
		@Override
		public boolean isConnectionValid()
		{
			boolean valid = false;

			try
			{
				// Any exception from the validity probe counts as an invalid connection.
				valid = (hbr != null && hbr.isHBRValid());
			} 
			catch (Exception e)
			{
				valid = false;
			}

			return valid;
		}

		public boolean setFormCalcDetails(HspFormCalc formCalc, int planType, boolean isRule)
		{
			boolean foundMatch = false;

			return foundMatch;
		}
		
		public HBRServerKey getHbrKey(int planType, int sessionId)
		{
			HBRServerKey hbrKey = new HBRServerKey();

			HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
			String cubeName = hspDEDB.getCubeNameByPlanType(planType);

			// A plan type with no cube is rejected before any user or token data goes into the
			// key.
			if (cubeName == null)
			{
				throw new IllegalArgumentException("Invalid plan type: "+planType);
			}

			String appName = hspJS.getAppName();
			String userName = null;
			String userId = null;

			// With no user for the session, null name and id are still passed on to the key.
			if (user != null)
			{
				userName = user.getName();
				userId = user.getSid();
			}
			
			String sToken = hspJS.GetToken(sessionId);
			
			hbrKey.setPlanningUser(userName, userId, sToken, sessionId);
			hbrKey.setLocation(planningServer, appName, cubeName);
			return hbrKey;
		}
		

		/**
		 * Timer task that passes plugin data to the HBR repository and logs
		 * only when the outcome changes from the previous run.
		 */
		private class InitHBRTimerTask extends TimerTask
		{
			private java.lang.String lastMessage = "Uninitialized Message";

			@Override
			public synchronized void run()
			{
				String message = null;
				try
				{
					// cancel() only stops future runs. This run still goes on to notify the
					// repository or record its message.
					if (markedForDecommission())
						cancel();

					if (HspFMDBImpl.this.isHBRValid())
						setPluginData();
					else
						message = "HBR was not properly initialized.";
				}
				catch (java.lang.Throwable e)
				{ 
					message = e.toString(); 
				}
				// A null message means the run succeeded. Logging happens only when the outcome
				// differs from the previous run: fail, fail, succeed logs one error and then one
				// success line.
				if (!HspUtils.equals(message, lastMessage))
				{
					if (message == null)
						logger.fine("[{0}] Planning successfully notified HBR repository.", new Date());
					else
						logger.error("HSP-04009", new Date(), message);
				}
				lastMessage = message;
			}
		}

		/**
		 * @see com.brinera.planning.HspBusinessRulesManager#markForDecommission()
		 */
		@Override
		public void markForDecommission()
		{
			decommission = true;
		}
		
		private boolean markedForDecommission()
		{
			return decommission;
		}

	   @Override
	   public Map getAllBusinessRuleObjects(int sessionId) throws Exception
	   {
		   return getAllBusinessRuleObjects(true, sessionId);
	   }

	   @Override
	   public Map getAllBusinessRuleObjects( boolean returnBeans, int sessionId ) throws Exception
	   {
		   // Only CoreBean results are supported, so false is rejected outright.
		   if (!returnBeans)
			   throw new java.lang.UnsupportedOperationException("HBR objects can be of CoreBean type only!");
		   
		   Map hbrObjects = new HashMap();
		   HBRServerKey key = null;

		   // When HBR is not connected, an empty map is returned.
		   if (HspFMDBImpl.this.isHBRValid())
		   {
		      Vector<HspCube> cubes = hspDEDB.getCubes(sessionId);
		      // Rules from all cubes are collected into a set, so a rule returned for several
		      // cubes is kept once, as far as CoreBean equality allows.
		      Set<com.brinera.hbr.beans.CoreBean> allrules = new HashSet<com.brinera.hbr.beans.CoreBean>();
		      // Slots 0-2 are fixed for the application. Slot 3 is overwritten with each cube's
		      // name inside the loop.
		      String[] location = new String[4];
		      location[0] = "Planning"; //namespace
		      location[1] = planningServer;
		      location[2] = hspJS.getAppName();
		      for (int i = 0; i < cubes.size(); i++)
		      {
		         key = getHbrKey(cubes.get(i).getPlanType(), sessionId);
		         location[3] = cubes.get(i).getCubeName();
		         com.brinera.hbr.beans.CoreBean[] rule = hbr.getRules(key,location);
		         for (int j = 0; j < rule.length; j++)
		         {
		            allrules.add(rule[j]);
		         }
		      }
		      com.brinera.hbr.beans.CoreBean[] rules = new com.brinera.hbr.beans.CoreBean[allrules.size()];
		      allrules.toArray(rules);

		      // Sequences, macros, projects and variables are fetched once, with the key built for
		      // the last cube in the loop.
		      com.brinera.hbr.beans.CoreBean[] sequences = hbr.getSequences(key);
		      com.brinera.hbr.beans.CoreBean[] macros = hbr.getMacros(key);
		      com.brinera.hbr.beans.CoreBean[] projects = hbr.getProjects(key);
		      com.brinera.hbr.beans.CoreBean[] variables = hbr.getVariables(key);
		      hbrObjects.put("RULES", rules);
		      hbrObjects.put("SEQUENCES", sequences);
		      hbrObjects.put("MACROS", macros);
		      hbrObjects.put("PROJECTS", projects);
		      hbrObjects.put("VARIABLES", variables);
		   }
		   return hbrObjects;
	   }
	   
	   @Override
	   public Map getBusinessRuleObjectDependencies( Map selectedObjs ) throws Exception
	   {
		   Map allHBRObjects = new HashMap();
		   // A null selection gives an empty map, and so does a lost connection.
		   if (selectedObjs != null)
		   {
		      HBRServerKey key = new HBRServerKey();
		      // The key uses this wrapper's sessId, not a caller's session. The user id string
		      // serves as both name and id, with no token and session -1.
		      String uId = String.valueOf(hspStateMgr.getUserId(sessId));
		      key.setPlanningUser(uId,uId,null,-1);
		      if (HspFMDBImpl.this.isHBRValid())
		         allHBRObjects = hbr.getDependencies(key, selectedObjs);
		   }
		   return allHBRObjects;
	   }

	   @Override
	   public String exportSelectedBusinessRuleObjects( Map selectedObjsMap ) throws Exception
	   {
		   String xmlStr = null; 
		   // Returns null for a null selection and when HBR is not connected.
		   if (selectedObjsMap != null)
		   {
		      HBRServerKey key = new HBRServerKey();
		      String uId = String.valueOf(hspStateMgr.getUserId(sessId));
		      key.setPlanningUser(uId,uId,null,-1);
		      if (HspFMDBImpl.this.isHBRValid())
		    	  xmlStr = hbr.exportSelectedObjs(key, selectedObjsMap);
		   }
		   return xmlStr;
	   }

	   @Override
	   public void importSelectedBusinessRuleObjects( String importXML, int sessionId ) 
			   throws BusinessRulesExportFailedException, Exception
	   {
		   // Does nothing when the XML is null or HBR is not connected.
		   if((importXML != null) && HspFMDBImpl.this.isHBRValid()) {
			   String appName = hspJS.getAppName();
			   String userName = null;
			   String userId = null;

			   HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
			   String sToken = hspJS.GetToken(sessionId);
			   if (user != null) {
				   userName = user.getName();
				   userId = user.getSid();
			   }
			   
			   HBRServerKey key = new HBRServerKey();
			   key.setPlanningUser(userName, userId, sToken, sessionId);
			   // The location has an empty cube name, so the import is scoped to the application
			   // only.
			   key.setLocation(planningServer, appName, "");

			   String [] location = new String[3];
			   location[0] = "Planning"; //namespace
			   location[1] = planningServer;
			   location[2] = hspJS.getAppName();

			   hbr.migrateBR(key, importXML, location);
		   }
	   }
		
	   /**
	    * This implementation cannot be supported for HBR type of BR manager
	    * and hence an UnsupportedOperationException will be raised to indicate the same
	    */
	   @Override
	   public Vector getRules( int sessionId, int folderId )
	   {
		   throw new java.lang.UnsupportedOperationException
		      ("Operation getRules(sessionId, folderId) is not supported by " + getClass().getName());
	   }

	   @Override
	   public void moveRule( int sessionId, int objectId, HspFolder newParentFolder ) throws Exception
	   {
		   throw new java.lang.UnsupportedOperationException
			  ("Operation moveRule() not supported by " + getClass().getName());
	   }	   

	   @Override
	   public boolean isObjectLaunchable(int sessionId, String objName,
			   					int objType, String location, String planType)
	   {
		   throw new java.lang.UnsupportedOperationException
			  ("Operation isObjectLaunchable() not supported by " + getClass().getName());
	   }
	   
	   /**
	    * This implementation cannot be supported for HBR type of BR manager
	    * and hence an UnsupportedOperationException will be raised to indicate the same
	    */
	   @Override
	   public Vector getSequenceChildren(String seqName, String location, int sessionId) throws Exception
	   {
		   throw new java.lang.UnsupportedOperationException
		      ("Operation getSequenceChildren() not supported by" + getClass().getName());
	   }
	   
	   @Override
	   public Object getRule(int iPlanType,int sessionId, String ruleName)
	   {
		   com.brinera.hbr.beans.CoreBean rule = null;
			try
			{
				// Calls the private overload, which takes its arguments in a different order.
				// Failures are printed and turn into a null result.
				rule = getRule(ruleName, iPlanType, sessionId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return rule;
	   }

	   @Override
	   public Object getSequence(int sessionId, String seqName)
	   {
		   throw new java.lang.UnsupportedOperationException
		      ("Operation getSequence() is not supported by " + getClass().getName());
	   }
	   
	   @Override
	   public Object getVariable(int iPlanType, int sessionId, String varName, String ruleName)
	   {
		   throw new java.lang.UnsupportedOperationException
		      ("Operation getVariable() is not supported by " + getClass().getName());
	   }

		@Override
		public HspFormCalc[] getAllCalcList(int iPlanType, int sessionId,
				boolean includeNonLauncheable) throws HspOlapException {

			//this method IGNORES the includeNonLauncheable parameter.
			return getAllCalcList(iPlanType, sessionId);
		}

		@Override
		public void migrateIdentities(int sessionId) throws Exception {
			// The session is verified before any HBR work is attempted.
			hspStateMgr.verify(sessionId);
			if (HspFMDBImpl.this.isHBRValid())
		      {
				hspJS.getAppName();
				String userName = null;
				String userId = null;

				HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
				String sToken = hspJS.GetToken(sessionId);
				if (user != null) {
					userName = user.getName();
					userId = user.getSid();
				}
				
				// This key gets a planning user only, with no server, application or cube
				// location.
				HBRServerKey hbrKey = new HBRServerKey();
				hbrKey.setPlanningUser(userName, userId, sToken, sessionId);

				hbr.migrateIdentities(hbrKey);
		      }

		}
	}
	/*
	 * Implementation of HspBusinessRulesManager that dispatches requests to the
	 * integration with the Calculation Manager APIs.
	 */
	class CalcMgrWrapper implements HspBusinessRulesManager
	{
        private HspCalcMgr calcMgr;
        private final HspODLLogger calcExecutionLogger = HspODLLogger.getLogger(HspLogComponent.CALC_MGR_EXECUTION);
		private String planningServer;
		private boolean decommission = false;
		
	    @Override
        public synchronized void initBussinessRuleManager( int internalSessionId )
	    {
	        //Create the User logs dir; if NOT exists:
            String logDir = HspUtils.getEPMPlanningLogLocation();
            
            // The log directory is created only when a location is configured. The result of
            // mkdirs is not checked.
            if ( logDir != null )
            {
                new File( logDir ).mkdirs();
            }
            
            calcMgr = new HspCalcMgr(hspJS.getDefaultLocale(internalSessionId));
            planningServer = hspJS.getCurrentClusterName();
            //Created only for its side effects; the instance is not kept.
            new HspCalcMgrServer();
            
	    }
	    
	    @Override
	    public void disconnectSession( int sessionId )
	    {
	       // Connections are kept while the session still has a running rule, so they are not
	       // released under it.
	       if ( !HspFMDBImpl.this.hasRunningRule( sessionId ) )
	       {
	           calcMgr.releaseConnections( sessionId );
	       }
	    }

	    @Override
	    public void syncUsers()
	    {
	        //NOOP
	    }

		@Override
		public Vector getRules( int sessionId, int folderId )
		{
			HspCalcMgrKey calcMgrKey = null;
			HspCalcMgrRule[] rules = null;
			Vector<HspCalcMgrRule> objList = new Vector<HspCalcMgrRule>();
			
			// Failures are logged at info level and yield an empty vector. The result is never
			// null.
			try
			{
			    calcMgrKey = getCalcMgrKey( sessionId );
				rules = calcMgr.getRules( calcMgrKey, folderId );
				if ( rules != null )
				{
				    for ( int loop1 = 0; loop1 < rules.length; loop1++ )
				    {
				        objList.add( rules[loop1] );
				    }
				}
			} 
			catch ( Exception e )
			{
				calcExecutionLogger.info("HSP-28006", e, new Object[0]);
			}
			
			return objList;

		}
		
		/**
		 * Returns all the children related to a sequence for the given execution location.
		 * 
		 * @param String seqName
		 * @param String location (application and database ) ex. DemoSample;Plan1
		 * @param int sessionId
		 * @return Vector of HspFormCalc
		 */
		@Override
		public Vector getSequenceChildren(String seqName, String location, int sessionId) throws Exception
		{
			HspCalcMgrKey calcMgrKey = null;
			Vector objList = new Vector();
			Vector<HspFormCalc> allSequenceChildrenList = new Vector<HspFormCalc>();
			
			// Add each type of calc script/rule/macro of the sequence to an array of HspFormCalc array list
			int numCalcs = 0;
			int index = 0;
			String name=null;
			String description=null;
			int planType=-1;
			HspCube cube=null;
			int calcType = -1;
			int calcId=-1;
			//Location of each child object
			String appName = null;
			
			try
			{
			    calcMgrKey = getCalcMgrKey( sessionId );
			   //Make sure our cache is loaded; the return value is not needed.
				HspCalcMgrCacheManager.getInstance().
				getCalcMgrCache(hspJS.getAppName(), null, sessionId, hspJS.getCurrentClusterName());
				
			   objList = calcMgr.getSequenceChildren( calcMgrKey, seqName, location );
			   if (objList != null)
			   {
				   numCalcs = objList.size();
				   
					if (numCalcs > 0)
					{
						for (int c = 0; c < objList.size(); c++)
						{
							Object obj = objList.elementAt(c);
							if ( obj instanceof HspCalcMgrRule)
					{
								name=((HspCalcMgrRule)obj).getName();
								description=((HspCalcMgrRule)obj).getDescription();
								String sPlanType = ((HspCalcMgrRule)obj).getLocationSubType();
								if (sPlanType != null)
								{
									cube = hspDEDB.getCube(sPlanType);
									if (cube != null)
									{
										// planType is taken from the cube id of the child's
										// location subtype, and only when that cube resolves.
										planType = cube.cubeId;
									}
								}
								// A rule child gets calc type 0 and a rule set child gets calc
								// type 2.
								calcType = 0;
								calcId = ((HspCalcMgrRule) obj).getId();

								appName = getLocation(((HspCalcMgrRule)obj).getLocation(),
												   ((HspCalcMgrRule)obj).getLocationSubType());
							}
							else if ( obj instanceof HspCalcMgrRuleSet)
							{
								name=((HspCalcMgrRuleSet)obj).getName();
								description=((HspCalcMgrRuleSet)obj).getDescription();
								String sPlanType = ((HspCalcMgrRuleSet)obj).getLocationSubType();
								if (sPlanType != null)
								{
									cube = hspDEDB.getCube(sPlanType);
									if (cube != null)
									{
										planType = cube.cubeId;
									}
								}
								calcType = 2;
								calcId = ((HspCalcMgrRuleSet) obj).getId();
								appName = getLocation(((HspCalcMgrRuleSet)obj).getLocation(),
										   ((HspCalcMgrRuleSet)obj).getLocationSubType());
							}
							else if ( obj instanceof HspCalcMgrDBRuleReference)
							{
								name=((HspCalcMgrDBRuleReference)obj).getName();
								String sPlanType = ((HspCalcMgrDBRuleReference)obj).getLaunchPlanType();
								// A reference child takes its location from its launch application
								// and launch plan type.
								appName = getLocation(((HspCalcMgrDBRuleReference)obj).getLaunchApplication(),sPlanType);
							}
							else if ( obj instanceof HspCalcMgrDBRuleSetReference)
							{
								name=((HspCalcMgrDBRuleSetReference)obj).getName();
								String sPlanType = ((HspCalcMgrDBRuleSetReference)obj).getLaunchPlanType();
								appName = getLocation(((HspCalcMgrDBRuleSetReference)obj).getLaunchApplication(),sPlanType);
							}

							HspFormCalc calc = new HspFormCalc();
							calc.setCalcName(name);
							calc.setCalcDescription(description);
							calc.setCalcType(calcType);
							calc.setPlanType(planType);
							calc.setRunOnSave(0);
							calc.setIdForCache(calcId);
							calc.setLocation(appName);

							allSequenceChildrenList.add(calc);

						}
					}
			   }
			}
			catch(Exception e){
				// The failure is logged and then rethrown to the caller, unlike getRules, which
				// swallows it.
				calcExecutionLogger.info("HSP-28007", e, new Object[0]);
				throw e;
			}
			return allSequenceChildrenList;
		}
		
		
	}
}
