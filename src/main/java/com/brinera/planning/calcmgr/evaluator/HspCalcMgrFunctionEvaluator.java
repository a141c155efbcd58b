package com.brinera.planning.calcmgr.evaluator;

import com.brinera.calcmgr.interfaces.ExpressionTranslator;
import com.brinera.planning.sql.HspUDA;

import java.util.Vector;

/**
 * Resolves member functions, dimensions, variables, enumerations and UDAs for Calc Manager rules.
 * Implementations may leave some operations unsupported, either by throwing
 * UnsupportedOperationException or by returning null.
 */
public interface HspCalcMgrFunctionEvaluator extends ExpressionTranslator {
    /**
     * 
     * @param hbrMembersFunction
     * @param dimension
     * @param planType
     * @return the Essbase equivalent of an HBR member function. If the entry can not be found in a look up,
     * then it is left unconverted, and copied into the final resulting expression.
     */
    public String getMemberList(String hbrMembersFunction, String dimension, String planType);

    public String getDimension(String memberOrDimType, String planTypeName);

    public String getDimension(String memberOrDimType, String planTypeName, boolean filterBySecurity);

    public String evaluateVar(String varName, String planTypeName);

    public int getEnumEntryId(String enumName, String value);

    public HspUDA getUDA(String udaValue);

    public String getCdfCdmXml() throws Exception;

    public Vector getEvaluatedMembersVectorFromString(String dimName, String planTypeName, String membersAndFunction);
}
