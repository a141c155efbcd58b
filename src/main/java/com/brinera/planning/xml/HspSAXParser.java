package com.brinera.planning.xml;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.writer.XMLFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Parser class, suitable for large XMLs, process in streamed manner.
 */
public class HspSAXParser
{

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
			
	/**
	 * Constructor creates an instance of HspSAXParser
	 */
	public HspSAXParser () {
		// Default constructor
	}
	
	/**
	 * Called with a File object.
	 */
	public void parseModel(File xmlFile, DefaultHandler hspSAXContentHandler) throws HspHUBException 
	{
		
		// Starts as null so the finally block closes only a stream that was actually opened.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(xmlFile);
			//handler will be notified from here
			parseXMLSource(fis, hspSAXContentHandler);

		} catch (FileNotFoundException exception) {
			logger.finer("Deployment xml file not found", exception);
			// The cause is logged here but not attached to the thrown exception.
			throw new HspRuntimeException("MSG_ERROR_SOURCE_FILE_NOT_FOUND");						
		} catch (HspHUBException exception) {
			//rethrow
			throw exception;
		} finally {	
			// parseXMLSource already closes the stream. A second close of a FileInputStream has no
			// effect, and an IOException here is ignored.
			try {			
				//always close every file stream explicilty
				if(fis!=null) fis.close();
			}catch(IOException io){
				//no action here
			}
		}
	}
	

	/**
	 * worker method for the parser.
	 * @param inputStream stream of the input source, closed when parsing ends
	 * @param hspSAXContentHandler handler notified of the parse events
	 * @return true only if parsing was successful.	
	 */
	public boolean parseXMLSource(InputStream inputStream, DefaultHandler hspSAXContentHandler) throws HspHUBException {
		if (inputStream == null) {
			throw new IllegalArgumentException("inputStream is null");
		}	
		
        // Create parser factory
        SAXParserFactory factory = SAXParserFactory.newInstance();   
        if (factory == null) {
        	throw new IllegalStateException("can not instantiate SaxParserFactory");
        }
        // do not resolve external entities or DTDs
        try {
        	// These features stop the parser from loading external entities or an external DTD
        	// named in the document. A parser that rejects a feature keeps its default for it.
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
        	// feature not supported by this parser
        }
        
        try {			
        	try {
				// Create a JAXP SAXParser
				SAXParser parser = factory.newSAXParser();
			
	        	logger.finer("used parser is :{0}", parser.getClass().toString());

				logger.finer("Start parsing....");

				// With a character stream set, the parser reads the input as UTF-8 and ignores the
				// encoding declared in the document.
				InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
				parser.parse(is, hspSAXContentHandler);			

				// Every failure throws, so this is the only return and the value is always true.
				return true;
					
        	}catch (HspRuntimeException e) {
				// An HspRuntimeException raised by the handler reaches the caller unchanged.
				throw e;
			}catch (SAXNotRecognizedException x) {
				logger.finer("Parser does not support schema validation");
				throw new IllegalStateException("Parser does not support schema validation");
			} catch (SAXNotSupportedException s) {
				logger.finer("Parser does not support schema validation");
				throw new IllegalStateException("Parser does not support schema validation");
			} catch (UnsupportedEncodingException e) {
				logger.finer("Parser does not support {0} encoding", XMLFormat.getXMLEncoding());
				throw new IllegalStateException("Parser does not support "+XMLFormat.getXMLEncoding()+"encoding");				
			} 
			catch (SAXParseException spe) {
				String systemId = spe.getSystemId();
				// Get the line number
				int lineNumber = spe.getLineNumber();
				logger.finer("Parsing error, line {0}, uri {1}", lineNumber, systemId);
				logger.finer(" " + spe.getMessage());
				throw new HspHUBException("SaxParseException.");
			} catch (SAXException sxe) {
				// An HspRuntimeException carried inside a SAXException is unwrapped and rethrown.
				// Any other cause becomes an HspHUBException without that cause attached.
				Exception x = sxe;
				if (sxe.getException() != null)
					x = sxe.getException();
				if(x instanceof HspRuntimeException)
					throw (HspRuntimeException)x;
				throw new HspHUBException("SaxException.");
			} catch (IOException ioe) {
				throw new HspHUBException("IOException during Parsing.", ioe);
			} catch (Throwable t) {
				logger.finer(t);
				throw new HspHUBException("Unexpected Exception during Parsing.", t);
			}	
        	
        }finally {        	 
        	//always close every file stream explicilty
			try {
				// An IOException here replaces any exception already propagating from the try
				// block.
				inputStream.close();			
			} catch(IOException ioe) {				
					throw new HspHUBException("Error closing the stream.", ioe);				
			}			
		}
		
		
	}
	

}
