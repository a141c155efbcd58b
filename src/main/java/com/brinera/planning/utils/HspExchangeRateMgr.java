package com.brinera.planning.utils;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.xml.HspXMLExchangeRt;
import com.brinera.planning.xml.writer.XMLExchangeRateWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * This is ulitity class to import/export exchange rate.
 *
 *
 */

public class HspExchangeRateMgr {

  /**
   * Logs under the XML component.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
  private HyperionPlanningBean planningBean = null;
  
  public HspExchangeRateMgr(HyperionPlanningBean bean){
    this.planningBean = bean;
  }
  
  /**
   * Creates XML document representing the exchange rate for the specified
   * exchange rate table and write this XML into the output stream.
   *
   * @param tableName exchange rate table name
   * @param out writer receiving the XML
   * @exception Exception
   */
  public void getExchangeRateAsXML(String tableName, PrintWriter out) 
      throws Exception {
    logger.entering();
    // The table is looked up in the current database for the bean's session.
    HspFXTableInfo fxTable = planningBean.getHspJS().getCurDB(
        planningBean.getSessionId()).getFxTableInfo(tableName,
        planningBean.getSessionId());
    XMLExchangeRateWriter writer = XMLExchangeRateWriter.CreateInstance(planningBean);
    writer.getXMLForExchangeRate(fxTable, out);    
    logger.exiting();
  }
  
  /**
   * Imports Exchange rate from XML file(input stream).
   */
  public void importExchangeRtfromXML(InputStream is) throws Exception {
    // The entering/exiting pair is unbalanced when an exception is thrown.
    logger.entering();
    HspXMLExchangeRt xmlExchngRt = new HspXMLExchangeRt(planningBean);
    xmlExchngRt.parse(is);
    // Failed counts are total minus successful. For example, 10 records with 7 imported give
    // FAILED_EX_DATA "3". Values are counted the same way.
    if (!xmlExchngRt.areAllRecordSuccessfullyImported()){
      Properties params = new Properties();
      params.setProperty("TOTAL_EX_DATA",String.valueOf(xmlExchngRt.getTotalExchangeRateData()));
      params.setProperty("FAILED_EX_DATA",String.valueOf(xmlExchngRt.getTotalExchangeRateData() - xmlExchngRt.getSuccessExchangeRateData()));
      params.setProperty("TOTAL_EX_VALUES",String.valueOf(xmlExchngRt.getTotalExchangeRateValue()));
      params.setProperty("FAILED_EX_VALUES",String.valueOf(xmlExchngRt.getTotalExchangeRateValue() - xmlExchngRt.getSuccessExchangeRateValue()));
      throw new HspRuntimeException("MSG_LCM_ERROR__EX_RATE_IMPORT_ERROR",params);
    }
    logger.exiting();
  }

}
