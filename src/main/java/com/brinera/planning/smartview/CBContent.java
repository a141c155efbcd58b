/*
 * Stores, deletes and writes custom content blobs keyed by a product GUID, either per form or per
 * application, through the form database of one session. The setters treat blank content as a
 * delete request and otherwise insert or update depending on whether a row already exists. The
 * writers emit the product key, the owner (form or application) and then either a CDATA contents
 * element or an empty one. Every database failure is logged at fine level and rethrown as a
 * provider exception with code 1000 and a message key, so callers see no raw database error.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCBAppContent;
import com.brinera.planning.sql.HspCBFormContent;
import com.brinera.planning.sql.HspForm;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public final class CBContent
{
	/**
	 * Fixed GUID constant exposed for callers that need this product's key.
	 */
	public static final String CRYSTAL_BALL_PRODUCT_KEY = "9CAC4A03-801A-4afe-A07C-0BC5A85E22B5";
	
	public static final String SET_CUSTOM_CONTENT = "setCustomContent";
	public static final String GET_CUSTOM_CONTENT = "getCustomContent";

	public static final String CUSTOM_CONTENT_TYPE_FORM = "form";
	public static final String CUSTOM_CONTENT_TYPE_APPLICATION = "application";

	protected static final String CONTENTS = "contents";
	protected static final String BASE_64 = "Base64";
	protected static final String APPLICATION = "application";

	protected final String fileName = "CB_APPLICATION_PROPERTIES";

	protected final String UTF_8 = "UTF-8";
	
	protected final String TYPE = "type";
	protected final String ENCODING = "enc";
	protected final String PRODUCT_KEY = "productKey";

	protected final HspFMDB hspFMDB;
	protected final int sessionId;
	protected final String appName;
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	public CBContent(HspJS hspJS, String _appName, int _sessionId)
	{
		hspFMDB = hspJS.getFMDB(_sessionId);
		sessionId = _sessionId;
		appName = _appName;
	}

	/**
	 * Null, empty or whitespace-only contents delete the row for this form and GUID; anything else
	 * is inserted if no row exists yet, otherwise updated in place.
	 */
	public void setFormContent(
		HspForm form, String GUID, String contents, boolean enc, String type)
	{
		enc = false;
		
		logger.entering(GUID, contents, enc, type);
		
		try
		{
			if(contents != null && contents.trim().length() != 0)
			{
				// The decode branch runs only when enc is true.
				HspCBFormContent hspCBFormContent = new HspCBFormContent(
											  GUID, 
											  form.getId(), 
											  enc ? new String(Base64.decodeBase64(contents.getBytes())) : contents);
				if (hspFMDB.getCBFormContent(form.getId(), GUID, sessionId) == null)
					hspFMDB.addCBFormContent(hspCBFormContent, sessionId);
				else
					hspFMDB.updateCBFormContent(hspCBFormContent, sessionId);		
			}
			else
				hspFMDB.deleteCBFormContent(new HspCBFormContent(GUID, form.getId(), null), sessionId);
		}
		catch (Exception e)
		{
			logger.fine(e);
			
			// The original exception is only logged, not chained, so its detail appears only in
			// fine-level logs.
			throw new HspSmartViewProviderException(
							1000 , "MSG_CB_FAILED_TO_ADD_CONTENT_TO_FORM");
		} 

		logger.exiting();
	}
	
	/**
	 * Same insert, update or delete rules as setFormContent, keyed by GUID alone.
	 */
	public void setAppContent(
		String GUID, String contents, boolean enc, String type)
	{
		enc = false;
		
		logger.entering(GUID, contents, enc, type);

		try
		{
			if(contents != null && contents.trim().length() != 0)
			{
				HspCBAppContent hspCBAppContent = new HspCBAppContent(
											  GUID, 
											  enc ? new String(Base64.decodeBase64(contents.getBytes())) : contents);
				
				if (hspFMDB.getCBAppContent(GUID, sessionId) == null)
					hspFMDB.addCBAppContent(hspCBAppContent, sessionId);
				else
					hspFMDB.updateCBAppContent(hspCBAppContent, sessionId);		
			}
			else
				hspFMDB.deleteCBAppContent(new HspCBAppContent(GUID, null), sessionId);
		}
		catch (Exception e)
		{
			logger.fine(e);
			
			throw new HspSmartViewProviderException(
							1000 , "MSG_CB_FAILED_TO_ADD_APPLICATION_CONTENT");
		} 

		logger.exiting();
	}

	/**
	 * Writes productKey, then a form element carrying the form id as an attribute and the form
	 * name as text, then the contents.
	 */
	public void writeFormContent(XMLResponse xmlResponse, HspForm form, String GUID) 
		throws IOException, SAXException
	{
		xmlResponse.data(PRODUCT_KEY, GUID);

		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("","id","","",String.valueOf(form.getId()));
		xmlResponse.dataElement(CUSTOM_CONTENT_TYPE_FORM, atts, form.getName());

		HspCBFormContent hspCBFormContent = getFormContent(form, GUID);
		
		// Null content and whitespace-only content both become an empty contents element.
		if(hspCBFormContent != null && hspCBFormContent.getContent() != null && hspCBFormContent.getContent().trim().length() != 0)
			writeBase64EncodedContent(xmlResponse, hspCBFormContent.getContent());
		else
			xmlResponse.emptyElement(CONTENTS);	
	}

	/**
	 * Marks the element with type="Base64" and enc="1" and writes the stored string unchanged
	 * inside CDATA. The content is logged only when fine logging is enabled.
	 */
	protected void writeBase64EncodedContent(XMLResponse xmlResponse, String content) 
		throws SAXException
	{
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("","type","","",BASE_64);
		atts.addAttribute("",ENCODING,"","","1");
		xmlResponse.startElement(CONTENTS, atts);

		xmlResponse.cdataElement(content);

		if(logger.isLogFineEnabled()) 
		{
			logger.fine("base64 contents:");
			logger.fine(content);
		}

		xmlResponse.endElement(CONTENTS);
	}

	/**
	 * Returns null when no row exists; any lookup exception is turned into a provider exception.
	 */
	protected HspCBFormContent getFormContent(HspForm form, String GUID)
	{
		logger.entering(GUID);

		try
		{
			HspCBFormContent cbFormContent = hspFMDB.getCBFormContent(form.getId(), GUID, sessionId);

			logger.exiting(cbFormContent);
			
			return cbFormContent;
		}
		catch (Exception e)
		{
			logger.fine(e);
			
			throw new HspSmartViewProviderException(
							1000 , "MSG_CB_FAILED_TO_GET_FORM_CONTENT");
		} 
	}

	protected HspCBAppContent getAppContent(String GUID)
	{
		logger.entering(GUID);

		try
		{
			HspCBAppContent cbAppContent = hspFMDB.getCBAppContent(GUID, sessionId);

			logger.exiting(cbAppContent);
			
			return cbAppContent;
		}
		catch (Exception e)
		{
			logger.fine(e);
			
			throw new HspSmartViewProviderException(
							1000 , "MSG_CB_FAILED_TO_GET_APPLICATION_CONTENT");
		} 
	}

	/**
	 * The lookup runs before the application element is written, so a failed lookup throws after
	 * productKey has been written but before the application name.
	 */
	public void writeAppContent(XMLResponse xmlResponse, String GUID) 
		throws IOException, SAXException
	{
		xmlResponse.data(PRODUCT_KEY, GUID);
		
		HspCBAppContent hspCBAppContent = getAppContent(GUID);
		
		xmlResponse.data(APPLICATION, appName);
		
		if(hspCBAppContent != null && hspCBAppContent.getContent() != null && hspCBAppContent.getContent().trim().length() != 0)
			writeBase64EncodedContent(xmlResponse, hspCBAppContent.getContent());
		else
			xmlResponse.emptyElement(CONTENTS);	
	}
}
