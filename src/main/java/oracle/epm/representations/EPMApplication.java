package oracle.epm.representations;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * An application as a REST service lists it: its name and the name of the collection (the product
 * type, such as "HP") it belongs to.
 */
@XmlRootElement(name = "Application")
public class EPMApplication {

	private String name;
	private String collectionName;

	/**
	 * Required by JAXB. Both names stay null.
	 */
	public EPMApplication() {
	}

	public EPMApplication(String name, String collectionName) {
		setName(name);
		setCollectionName(collectionName);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	public String getCollectionName() {
		return collectionName;
	}
}
