package oracle.epm.representations;

import java.util.List;

/**
 * What EPMUtils.createEPMResponse fills in on a response object it creates by reflection: the
 * converted items, the error and the response type.
 */
public interface EPMResponseIF {

	public void setItems(List items);

	public void setError(EPMException error);

	public void setType(String type);
}
