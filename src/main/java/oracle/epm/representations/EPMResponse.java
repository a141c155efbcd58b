package oracle.epm.representations;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A response of an EPM REST service: the list of items it returns, the error when the request
 * failed, and the type of application that answered (for example "HP").
 */
@XmlRootElement(name = "Response")
public class EPMResponse<T> implements EPMResponseIF {

	private List<T> items;
	private EPMException error;
	private String type;

	/**
	 * Needed by JAXB and by EPMUtils.createEPMResponse; items, error and type stay null.
	 */
	public EPMResponse() {
	}

	public EPMResponse(List<T> items, EPMException error, String type) {
		this.items = items;
		this.error = error;
		this.type = type;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}

	public void setError(EPMException error) {
		this.error = error;
	}

	public EPMException getError() {
		return error;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
