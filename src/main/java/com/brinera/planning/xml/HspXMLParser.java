package com.brinera.planning.xml;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * Parses a dimension XML document and imports the resulting model into Planning.
 * 
 * It creates a tree of objects, these objects being instances of 
 * HspXMLelement. 
 */
public class HspXMLParser {


  /**
   * The field initializer leaves bMarkForDeleteRequired true for an instance built here, so
   * deletion of members that are not in the document is on by default.
   */
  private HspXMLParser(){
	  
  }
  
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
  private static  final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
  private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
  private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
  private static final String SCHEMA_FILE = "Dimension.xsd";
  
  /**
   * HspXMLParser constructor
   * @param bMarkForDeleteRequired - Boolean value by which setting we will delete
   * members that are in Planning, but not in the document being processed
  */
  public HspXMLParser(boolean bMarkForDeleteRequired){
	  this.bMarkForDeleteRequired = bMarkForDeleteRequired;
  }
 
  /**
   * Parses a XML Document from a File and Creates the Model that is contained in it-
   * 
   * @param hspModel  represents a model in Planning -
   * @param dim_id    the dimension Id for the dimension being processed
   * @param file 	  file that contains the dimension
   * @return HspXMLDocument instance of the parsed model
   * @exception HspHUBException is thrown if exception occur during parsing -
   * @exception IllegalStateException is thrown if the Document object or factory creation fails -
   *            IllegalStateException is thrown if the Dimension does not exist -
   */
	public HspXMLDocument parseModelAndCreateXMLDoc(HyperionPlanningBean hspModel, int dim_id,
			File file, HspBaseMsgs localMsgs, boolean bValidate) throws HspHUBException {
		// A dimension is treated as an attribute dimension whenever the attribute lookup returns
		// non-null, and the regular lookup is then skipped.
		boolean bAttrib = hspModel.getAttributeDimension(dim_id) != null;
		String sDimName;
		if (!bAttrib) {
			sDimName = hspModel.getDimension(dim_id).getMemberName();
		} else {
			sDimName = hspModel.getAttributeDimension(dim_id).getMemberName();
		}
		// A null member name is taken to mean the dimension does not exist.
		if (sDimName == null) {
			throw new IllegalStateException("Dimension does not exist");
		}
		HspXMLDocument doc = HspXMLDocument.createInstance(dim_id, sDimName,
				bAttrib);
		if (doc == null) {
			throw new IllegalStateException("can not instantiate HspXMLDoc");
		}
		if (!parseXMLSource(file, doc, bValidate)) {
			logger.finer(localMsgs.HUB_PARSING_FAILED);
			throw new HspHUBException(localMsgs.HUB_PARSING_FAILED);
		}
		return doc;
	}

	/**
	 * Parses a XML Document from an InputStream and Creates the Model that is
	 * contained in it-
	 * 
	 * @exception HspHUBException
	 *                is thrown if exception occur during parsing -
	 * @exception IllegalStateException
	 *                is thrown if the Document object or factory creation fails -
	 *                IllegalStateException is thrown if the Dimension does not
	 *                exist -
	 * @exception IllegalArgumentException
	 *                is thrown if the inputStream is null -
	 */
	public HspXMLDocument parseModelAndCreateXMLDoc(
			HyperionPlanningBean hspModel, int dim_id,
			InputStream inputStream, HspBaseMsgs localMsgs,boolean bValidate)
			throws HspHUBException {
		// A null stream is rejected before any model lookup is done.
		if (inputStream == null) {
			throw new IllegalArgumentException("inputStream is null");
		}
		boolean bAttrib = hspModel.getAttributeDimension(dim_id) != null;
		String sDimName;
		if (!bAttrib) {
			sDimName = hspModel.getDimension(dim_id).getMemberName();
		} else {
			sDimName = hspModel.getAttributeDimension(dim_id).getMemberName();
		}
		if (sDimName == null) {
			throw new IllegalStateException("Dimension does not exist");
		}
		HspXMLDocument doc = HspXMLDocument.createInstance(dim_id, sDimName,
				bAttrib);
		if (doc == null) {
			throw new IllegalStateException("can not instantiate HspXMLDoc");
		}
		if (!parseXMLSource(inputStream, doc, bValidate)) {
			logger.finer(localMsgs.HUB_PARSING_FAILED);
			throw new HspHUBException(localMsgs.HUB_PARSING_FAILED);
		}
		return doc;
	}

   
  /**
   * Imports a previously parsed XML Model into Planning
   * @param hspModel represents a model in Planning
   * @param doc object of the XML Model
   * @throws HspHUBException if the import fails
   */
  public void importParsedXMLModel( HyperionPlanningBean hspModel, HspXMLDocument doc, HspBaseMsgs localMsgs) 
         throws HspHUBException, Exception{    
    
      if(!importParsedModel(hspModel, doc, localMsgs)){
    	  logger.finer(localMsgs.HUB_IMPORT_FAILED);
    	  throw new HspHUBException(localMsgs.HUB_IMPORT_FAILED);
      }
    
  }

  /**
   * Updates the scenario members of a parsed XML Model in Planning
   * @param hspModel represents a model in Planning
   * @param doc object of the XML Model
   */
  public void updateScenarioPlanningMembers(HyperionPlanningBean hspModel, HspXMLDocument doc, 
		  HspBaseMsgs localMsgs) 
         throws HspHUBException{    
	  HspTreeTraverser xmlDocTraverser = HspTreeTraverser.CreateInstance(doc, localMsgs);
	    try {
			xmlDocTraverser.updateScenarioPlanningMembers(hspModel);
			xmlDocTraverser.updateScenarioSharedMembers(hspModel);
			// Members found in Planning but missing from the document are removed only when the
			// instance was built with true. This runs after the scenario and shared-member
			// updates.
			if (bMarkForDeleteRequired) {
				xmlDocTraverser.deletePlanMembers(hspModel);
			}
		} catch (Exception e) {
			// Only the message is carried over, and the original exception is not attached.
			throw new HspHUBException(e.getMessage());
		} finally {
			if (saxParserHndlr != null) {
				saxParserHndlr.clearAll();
			}

			// The traverser's errors are added whether or not the updates succeeded, so the caller
			// can read them through getErrors after a failure.
			errors.addAll(xmlDocTraverser.getErrors());
		}
  }

	/**
	 * Updates the base currency of entity members of a parsed XML Model in
	 * Planning.
	 * 
	 * @param planning
	 *            represents a model in Planning
	 * @param doc
	 *            object of the XML Model
	 */
	public void updateBaseCurrencyEntMembers(HyperionPlanningBean planning,
			HspXMLDocument doc, HspBaseMsgs localMsgs) throws HspHUBException {
		HspTreeTraverser xmlDocTraverser = HspTreeTraverser.CreateInstance(doc,
				localMsgs);
		try {
			HspMember planMember = planning.getDimMember(doc.getDimId(), doc
					.getDimId());
			// Base currencies are updated only when the looked-up member's dim id is 33. For any
			// other dimension this call does nothing except clear the handler and collect errors.
			if (planMember.getDimId() == HspConstants.kDimensionEntity) {
				xmlDocTraverser.updatebaseCurrencyEntMembers(planning,
						planMember);
			}
		} catch (HspRuntimeException x) {
			throw x;
		} catch (Exception e) {
			throw new HspHUBException(e.getMessage());
		} finally {
			if (saxParserHndlr != null) {
				saxParserHndlr.clearAll();
			}

			errors.addAll(xmlDocTraverser.getErrors());
		}
	}

  
  /**
   * Synchronizes the root member of a parsed XML Model with Planning
   * @param hspModel represents a model in Planning
   * @param doc object of the XML Model
   */
  public void syncRootMember(HyperionPlanningBean hspModel, HspXMLDocument doc, HspBaseMsgs localMsgs) 
         throws HspHUBException{    
	  HspTreeTraverser xmlDocTraverser = HspTreeTraverser.CreateInstance(doc, localMsgs);
	    try {
	    	HspXMLelement rootElement = doc.getRootMember(doc.getName());
	        xmlDocTraverser.syncRootMember(hspModel, rootElement);
	    	} catch (Exception e) {
			throw new HspHUBException(e.getMessage());
		} finally {
			if (saxParserHndlr != null) {
				saxParserHndlr.clearAll();
			}

			errors.addAll(xmlDocTraverser.getErrors());
		}
  }
  
  /**
   * Parses a XML Source document as InputStream into the given document
   * @param inputStream- 
   * @return - true if the parsing succeeded 
   */
  private boolean parseXMLSource(InputStream inputStream, HspXMLDocument doc, boolean bValidate)  throws HspHUBException{
	  
	      // Only ever returns true. Every failure path throws, either IllegalStateException for
	      // parser or encoding support or HspHUBException for parse and I/O errors.
	      SAXParserFactory factory = SAXParserFactory.newInstance();
	      HspSAXParserHandler saxPaserHndlr = new HspSAXParserHandler(doc);
	     
	      if (factory == null){
                throw new IllegalStateException("can not instantiate SaxParserFactory");  
	      }
	      
	      try {
	    	  // keep external entities and DTDs from being resolved
	    	  try {
	    		  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    		  factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    	  } catch (Exception fe) {
	    		  // Features are set in order, so if one setFeature call throws, the features
	    		  // after it are not attempted. The failure is only logged, and parsing goes on
	    		  // with the factory's remaining settings.
	    		  logger.finer(fe);
	    	  }
	    	  SAXParser parser=null;
	    	  if (bValidate) {
	    		  factory.setNamespaceAware(true);
	    		  factory.setValidating(true);
	    	  }
	    		 parser = factory.newSAXParser();	    		 
	    		  logger.finer("used parser is :{0}", parser.getClass().toString());
	    	  if (bValidate) {
	    		  parser.setProperty(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
	    		  parser.setProperty(JAXP_SCHEMA_SOURCE, SCHEMA_FILE);
	    	  }
	    	    // The parser is given a character Reader rather than the raw bytes, so decoding is
	    	    // fixed by this reader and not by any encoding declared in the document. An
	    	    // UnsupportedEncodingException from it is turned into an IllegalStateException
	    	    // below.
	    	    InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));     
	    	    parser.parse(is, saxPaserHndlr);	    			
	    		// The handler is stored only after parse returns normally, so a failed parse
	    		// leaves this field holding the handler from an earlier successful parse, or null.
	    		// The update, sync and import methods call clearAll on whatever handler is stored
	    		// here.
	    		saxParserHndlr=saxPaserHndlr;    			    	  
	        return true;
	        }
	      catch (SAXNotRecognizedException x) {
	         logger.finer("Parser does not support schema validation");
	         throw new IllegalStateException("Parser does not support schema validation");
	      } catch (SAXNotSupportedException s) {	          
	         logger.finer("Parser does not support schema validation");
	         throw new IllegalStateException("Parser does not support schema validation");
	      } catch (UnsupportedEncodingException e) {
	    	  logger.finer("Parser does not support {0} encoding", XMLFormat.getXMLEncoding() );
	    	  throw new IllegalStateException("Parser does not support " + XMLFormat.getXMLEncoding() + " encoding" );	    	  
	      } catch (SAXParseException spe) {
	    	  logger.finer("Parsing error, line {0} , uri {1}", spe.getLineNumber(),  spe.getSystemId());
	          logger.finer("Excepiton Message {0}" , spe.getMessage() );
	          throw new HspHUBException("SaxParseException.");	      
	        }catch (SAXException sxe) {
	    	// SAXException may wrap the exception actually raised inside the handler. The wrapped
	    	// one is logged when present so the root cause is not lost.
	    	Exception x = sxe;
	        if (sxe.getException() != null) {
	          x = sxe.getException();
	        }
	        logger.finer(x);
	        throw new HspHUBException("SaxException.");
	      }
          catch(IOException ioe){
        	   logger.finer(ioe);
               throw new HspHUBException("IOException during Parsing.");
        }
        catch(Throwable t){
        	logger.finer(t);
        	throw new HspHUBException("Unexpected Exception during Parsing.");
        }
  }
  
  /**
   * Parses a XML Document from a File into the given document
   * @param file handle to the file with the XML Document
   * @return - true if the parsing succeeded 
   */
  
  private boolean parseXMLSource(File file, HspXMLDocument doc, boolean bValidate)  throws HspHUBException{
	    FileInputStream inputStream = null;  	    
	    try{
		  inputStream = new FileInputStream(file);
		  // The stream is opened here and always closed in the finally block. Because an exception
		  // thrown from a finally block replaces any pending result, a close failure is reported
		  // in place of the parse outcome.
		  return parseXMLSource(inputStream, doc, bValidate);
	    }
		catch (FileNotFoundException ex) {
			logger.finer(ex);
	      throw new HspHUBException("File to parse not found!");
	    }
        finally{
        	// Runs after both a normal return and an exception from parsing.
        	try{
        		if(inputStream!=null){
        		  inputStream.close(); inputStream=null;
          	    }
        	}
		    catch(IOException ioe){
	 	       logger.finer(ioe);	 	       
	 	       throw new HspHUBException("Error closing file stream.");
		    }
        }
  }
  
  /**
   * Verifies if the Imported model contains the account members required by Workforce
   * @param doc object of the XML Model
   * 
   *  
   */
  public void verifyParsedModelForWorkforceAccountMembers(HspXMLDocument doc, HspBaseMsgs localMsgs) 
         throws HspHUBException {    
    HspTreeTraverser xmlDocTraverser = HspTreeTraverser.CreateInstance(doc, localMsgs);
    if(xmlDocTraverser==null){
      throw new IllegalStateException("Failed to instantiate xmlDocTraverser" );
    }    
    try{
      // A false result is reported as IllegalStateException, not HspHUBException. The finally
      // block still adds the traverser's errors before the exception leaves.
      boolean bValidate = xmlDocTraverser.checkForWorkforceAccountMembers(localMsgs);
      if(!bValidate){
    	logger.finer("All required account dimension members for Workforce module not found");
        throw new IllegalStateException("All required account dimension members for Workforce module not found" );
      }      
    }
    finally{
      errors.addAll(xmlDocTraverser.getErrors());      
    }    
  }
  
  /**
   * Verifies if the Imported model contains the dimension members required by Workforce
   * @param doc object of the XML Model
   *  
   */
  public void verifyParsedModelForWorkforceGenericMembers(HspXMLDocument doc, HspBaseMsgs localMsgs, 
		  String dimensionName) throws HspHUBException {    
    HspTreeTraverser xmlDocTraverser = HspTreeTraverser.CreateInstance(doc, localMsgs);
    if(xmlDocTraverser==null){
      throw new IllegalStateException("Failed to instantiate xmlDocTraverser" );
    }    
    try{
      boolean bValidate = xmlDocTraverser.checkForWorkforceGenericMembers(localMsgs, dimensionName);
      if(!bValidate){
    	logger.finer("All required employee dimension members for Workforce module not found");
        throw new IllegalStateException("All required employee dimension members for Workforce module not found" );
      }      
    }
    finally{
      errors.addAll(xmlDocTraverser.getErrors());      
    }    
  }
  
  /**
   * Verifies if the Imported model contains the account members required by CapEx
   * @param doc object of the XML Model
   *  
   */
  public void verifyParsedModelForCapexAccountMembers(HspXMLDocument doc, HspBaseMsgs localMsgs) 
         throws HspHUBException {    
    HspTreeTraverser xmlDocTraverser = HspTreeTraverser.CreateInstance(doc, localMsgs);
    if(xmlDocTraverser==null){
      throw new IllegalStateException("Failed to instantiate xmlDocTraverser" );
    }    
    try{
      boolean bValidate = xmlDocTraverser.checkForCapexAccountMembers(localMsgs);
      if(!bValidate){
    	logger.finer("All required account dimension members for Capex module not found");
        throw new IllegalStateException("All required account dimension members for Capex module not found" );
      }      
    }
    finally{
      errors.addAll(xmlDocTraverser.getErrors());      
    }    
  }
  
  /**
   * Verifies if the Imported model contains the dimension members required by CapEx
   * @param doc object of the XML Model
   *  
   */
  public void verifyParsedModelForCapexGenericMembers(HspXMLDocument doc, HspBaseMsgs localMsgs, 
		  String dimensionName) throws HspHUBException {    
    HspTreeTraverser xmlDocTraverser = HspTreeTraverser.CreateInstance(doc, localMsgs);
    if(xmlDocTraverser==null){
      throw new IllegalStateException("Failed to instantiate xmlDocTraverser" );
    }    
    try{
      boolean bValidate = xmlDocTraverser.checkForCapexGenericMembers(localMsgs, dimensionName);
      if(!bValidate){
    	logger.finer("All required asset class/line item dimension members for Capex module not found");
        throw new IllegalStateException("All required asset class/line item dimension members for Capex module not found" );
      }      
    }
    finally{
      errors.addAll(xmlDocTraverser.getErrors());      
    }    
  }
  
  /**
   * Imports a previously parsed XML Model into Planning
   * @param hspModel represents a model in Planning
   * @param doc object of the XML Model
   *  
   * @return a Boolean value indicating if the operation was successful or not 
   */
  private boolean importParsedModel(HyperionPlanningBean hspModel, HspXMLDocument doc, HspBaseMsgs localMsgs)
                  throws HspHUBException{   
    
    HspTreeTraverser xmlDocTraverser = HspTreeTraverser.CreateInstance(doc, localMsgs);
    try{  
      if(xmlDocTraverser==null){
        throw new IllegalStateException("Failed to instantiate xmlDocTraverser" );
      }
      // Every step below runs even when an earlier one reports failure. Each failure is only
      // logged here, and the combined check further down throws afterwards, so members may already
      // have been changed in Planning when the import fails.
      boolean bUpdate = xmlDocTraverser.updatePlanningMembers(hspModel);
      if(!bUpdate){
    	  logger.finer("Failed to update members in Planning.");
      }
      // The currency result is logged but left out of the combined failure check, so a failed
      // triangulation update alone does not fail the import.
      boolean currUpdate = xmlDocTraverser.updateCurrencyMembers(hspModel);
      if(!currUpdate){
    	  logger.finer("Failed to set Triangulation currencies in Planning");
      }
      boolean bMarkForDelSuccess = true;
      if(bMarkForDeleteRequired){
        bMarkForDelSuccess = xmlDocTraverser.deletePlanMembers(hspModel);
        if(!bMarkForDelSuccess){
        	logger.finer("Failed to mark for delete members in Planning.");
        }
      }
      boolean  bSharedUpdate = xmlDocTraverser.updateSharedMembers(hspModel);
      if(!bSharedUpdate){
    	  logger.finer("Failed to update Shared Members in Planning.");
      }
      boolean bPostMemberLoadProcess = xmlDocTraverser.doPostMemberLoadProcess(hspModel);
      if (!bPostMemberLoadProcess) {
      	logger.finer("Failed to process post member load logic in Planning.");
      } 
      // The handler is cleared before the failure check so that it is released on the throwing
      // path as well.
      if(saxParserHndlr!=null){
    	  saxParserHndlr.clearAll();
      }  
      // Throws with the traverser's collected error info. Its individual errors still reach the
      // errors list through the finally block.
      if ((bUpdate == false) || (bMarkForDelSuccess == false) || (bSharedUpdate == false) || (bPostMemberLoadProcess == false)) {
            throw new HspHUBException(xmlDocTraverser.getErrorInfo());
      }
      if(saxParserHndlr!=null){
          saxParserHndlr.clearAll();
      }
    }
    finally{
      errors.addAll(xmlDocTraverser.getErrors());
      
    }
    // This method only ever returns true or throws.
    return true;
  }
  
  /**
   * This returns the live list. It accumulates errors from every call on this instance and is
   * never cleared.
   */
  public ArrayList<Throwable> getErrors(){
    return errors;
  }
  
  private ArrayList<Throwable> errors = new ArrayList<Throwable>();
  
  boolean bMarkForDeleteRequired = true;
  boolean bWorkForceMerge = false;  
  /**
   * Holds the handler from the most recent successful parse. Because this state is shared, parse
   * and import calls on one instance have to run one after another for the clearAll calls to reach
   * the intended handler.
   */
  HspSAXParserHandler saxParserHndlr;
 
}
