/*
 * Loads menu definitions for a planning session by checking that the session is valid, reading a
 * stream from the base loader's getResource and passing it to an XML menu parser. The no-argument
 * load() calls load(false). If no stream is returned, a load-failure exception is thrown.
 */
package com.brinera.planning;

import com.brinera.planning.xml.HspXMLMenu;

import java.io.BufferedInputStream;
import java.util.Properties;

/**
 * This class loads menu definitions from the menu XML resource.
 *
 */
public class  HspMenuLoader extends HspBaseLoader implements HspLoader {

public HspMenuLoader (HyperionPlanningBean planning) {
	super(planning);
	setName("Menu");
	setType(HspConstants.gObjType_Menu);
}
@Override
public void load () throws Exception
{

	if (planning == null || planning.IsValid() == false) 
		throw new HspRuntimeException("MSG_INVALID_SESSION");	

	load(false);
}


public void load (boolean menusOnly) throws Exception {
	if (planning == null || planning.IsValid() == false) 
		throw new HspRuntimeException("MSG_INVALID_SESSION");	

	BufferedInputStream bufInStream = getResource();

	if(bufInStream!=null) {
	    HspXMLMenu menuXML = new HspXMLMenu(planning);
	    // The flag is set before parse so that it applies to this parse.
	    menuXML.setMenusOnly(menusOnly);
	    menuXML.parse(bufInStream);
		HspLogger.trace("Done loading menu: " + this.getFileName());
		return;
	}
	// This is reached only when getResource returned null. The properties carry the "Menu" name
	// set in the constructor and the file name for the failure message.
	Properties props = new Properties();
	props.setProperty("OBJTYPE", this.getName());
	props.setProperty("FILE", getFileName());
	throw new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED", props);
}

}
