/*
 * Supplies Spanish text for a handful of messages by assigning the inherited message fields in the
 * constructor, while every other field keeps the value HspBaseMsgs gives it.
 */
package com.brinera.planning;

public class HspMsgsSpanish extends HspBaseMsgs{

	public HspMsgsSpanish() {
		MSG_VERSION_COPIED	     = "Su versión se ha copiado con éxito.";
		
		MSG_SELECT_SV_CLICK_GO      = "Seleccione un decorado y la versión y el tecleo van a extraer la lista de entidades";
        MSG_SAME_SOURCE_DEST_VERSION  = "La fuente y las versiones de la destinación pueden no ser igual";
        MSG_CONFIRM_COPY_VER          = "Usted está a punto de copiar las versiones, que podrían cambiar "+
                                       "sus valores actuales de los datos. Es usted seguro usted desea continuar?";
        MSG_NO_ENTITY_SELECTED        = "Seleccione por favor por lo menos una entidad.";

	}
	
}
