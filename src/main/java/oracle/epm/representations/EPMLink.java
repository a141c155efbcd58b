package oracle.epm.representations;

import java.util.Properties;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A link from a REST representation to a related resource: the URI, the action it stands for
 * ("read", "update"), a title for display and, for links that submit a form, the form parameters
 * to send (null when there are none).
 */
@XmlRootElement(name = "Link")
public class EPMLink {

	private String href;
	private String action;
	private String title;
	private Properties formParams;

	/**
	 * Required by JAXB.
	 */
	public EPMLink() {
	}

	public EPMLink(String href, String action, String title, Properties formParams) {
		this.href = href;
		this.action = action;
		this.title = title;
		this.formParams = formParams;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getHref() {
		return href;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setFormParams(Properties formParams) {
		this.formParams = formParams;
	}

	public Properties getFormParams() {
		return formParams;
	}
}
