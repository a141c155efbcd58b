/*
 * Loads a business-rule resource as text and deploys it to the plan type this loader is set up
 * for. load first checks the session, then reads the whole resource and passes it to a deployer
 * together with the plan type name and the cube type resolved by getPlanType.
 */
package com.brinera.planning;

import com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

public class HspCalcMgrLoader extends HspBaseLoader implements HspLoader{

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    public HspCalcMgrLoader(HyperionPlanningBean bean) {
        super(bean);
        setName("BusinessRule");
        setType(HspConstants.gObjType_BusinessRule); //todo: Identify what type is it ?
    }

    /**
     * Reads the business rules from the resource file and deploys them.
     */
    @Override
    public void load() throws Exception{

        // Fails before any resource is opened when there is no valid planning session.
        if( planning == null || !planning.IsValid() )
            throw new HspRuntimeException("MSG_INVALID_SESSION");

        BufferedInputStream in = getResource();
        // A missing resource is reported with the object name and file name as message properties.
        if(in == null) {
            Properties props = new Properties();
            props.setProperty("OBJTYPE",getName());
            props.setProperty("FILE" ,getFileName());
            throw new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED",props);
        }
        String importXml = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
        StringBuffer buff = new StringBuffer();
        String line;
        while((line = reader.readLine()) != null) {
            // readLine strips line terminators, so every line, including the last, ends up
            // followed by a single "\n".
            buff.append(line + "\n");
        }
        importXml = new String(buff);
        reader.close();
        // The cube type passed here is -1 when no cube matches the plan type name.
        HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(planning, true, getPlanTypeName(), getPlanType(getPlanTypeName()));
        deployer.deploy(importXml);
        logger.finer("Done loading rules: {0}",getFileName());
    }

    /**
     * Returns the type of the first cube whose plan type name matches case-insensitively, or -1
     * when none matches or the info is null.
     */
    public int getPlanType(String plnTypeName) {
        String[][] planTypeInfo = planning.getPlanTypeInfo();
        if (planTypeInfo != null) {
            for (String[] aPlanTypeInfo : planTypeInfo) {
                // The first column of each row must be an integer plan type, or parseInt throws
                // NumberFormatException.
                int planType = Integer.parseInt(aPlanTypeInfo[0]);
                HspCube cube = planning.getCubeByPlanType(planType);
                if (cube.getPlanTypeName().equalsIgnoreCase(plnTypeName)) {
                    return cube.getType();
                }
            }
        }
        return -1;
    }

}
