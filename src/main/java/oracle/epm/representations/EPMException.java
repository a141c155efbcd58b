package oracle.epm.representations;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The error part of an EPM response. It is a plain bean rather than a Throwable so that JAXB can
 * write it inside a response and JSONBeanSerializationHelper can fill it from the "error" object
 * of a JSON response, through the no-argument constructor and the setters.
 */
@XmlRootElement(name = "Error")
public class EPMException {

	private String code;
	private String message;

	public EPMException() {
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
