/*
 * Base node of a parsed XML element tree. Each node keeps its tag name, the name, comment, oldName
 * and product-validity attributes copied from its start tag, a position, and child nodes added
 * through AddChild. The validity checks read the product strings, and clearAll empties the tree
 * from the bottom up.
 */
package com.brinera.planning.xml;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspXMLelement {
	/**
	 * Stays -1 until setPosition is called.
	 */
	protected int nPosition = -1;

	private String name = "";

	private String description = "";

	private String validOnlyForProducts = "";

	private String validForDataTransfer = "";

	protected String Qname = "";

	/**
	 * Holds only non-null HspXMLelement children, since AddChild is the only method here that adds
	 * to it.
	 */
	protected Vector children;

	protected String oldname = null;

	// setters and getters for oldname
	public void setoldname(String oldname) {
		this.oldname = oldname;
	}

	public String getoldname() {
		return oldname;
	}

	protected HspXMLelement() {
		children = new Vector();
	}

	public void setPosition(int nPos) {
		this.nPosition = nPos;
	}

	public String getName() {
		return name.toString();
	}

	public String getDescription() {
		return description.toString();
	}

	protected void AddChild(HspXMLelement pElement) {

		if (pElement != null) {
			children.addElement(pElement);
		}
	}

	public void handleStartElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		this.Qname = qName;
		AssignAttributes(atts);
	}

	/**
	 * Attribute names are matched exactly and case-sensitively; other attributes are ignored. A
	 * field whose attribute is absent keeps its previous value.
	 */
	private void AssignAttributes(Attributes atts) {
		int n;

		for (n = 0; n < atts.getLength(); n++) {
			if (atts.getQName(n).equals("name")) {
				name = atts.getValue(n);
			} else if (atts.getQName(n).equals("comment")) {
				description = atts.getValue(n);
			} else if (atts.getQName(n).equals("oldName")) {
				oldname = atts.getValue(n);
			} else if (atts.getQName(n).equals("onlyValidForProds")) {
				validOnlyForProducts = atts.getValue(n);
			} else if (atts.getQName(n).equals("validForDataTrans")) {
				validForDataTransfer = atts.getValue(n);
			}
		}
	}

	/**
	 * Valid for Planning unless the valid-only-for products list starts
	 * with HP
	 * 
	 * @return If valid for Planning
	 */
	public boolean bValidForPlanning() {
		boolean bValidForPlanning = true;
		// For example, "HP,ESS" gives false, while "ESS,HP" gives true because HP must be at index
		// 0.
		if (validOnlyForProducts.compareTo("") != 0) {
			// starts with HP
			if (validOnlyForProducts.indexOf("HP") == 0) {
				bValidForPlanning = false;
			}
		}
		return bValidForPlanning;
	}

	/**
	 * Valid for Data transfer if there is no valid for data transfer list,
	 * or if it contains HP
	 * 
	 * @return If valid for Data transfer
	 */
	public boolean bValidForDataTransfer() {
		boolean bValidForDataTransfer = true;
		// For example, "ESS" gives false and "ESS,HP" gives true; HP counts anywhere in the
		// string, even inside a longer token.
		if (validForDataTransfer.compareTo("") != 0) {
			// if doesnt contain HP
			if (validForDataTransfer.indexOf("HP") == -1) {
				bValidForDataTransfer = false;
			}
		}
		return bValidForDataTransfer;
	}

	public boolean hasChildren() {
		return (children.size() != 0);
	}

	public Vector getChildren() {
		// Returns a shallow copy of the Vector, so callers can read the children but cannot change
		// which ones this node holds.
		return (Vector) children.clone();
	}

	protected void Charactes(String string) {
	}

	public void handleEndElement(String namespaceURI, String localName,
			String qName) throws SAXException {
	}

	public String getQName() {
		return this.Qname.toString();
	}

	protected void setName(String Name) {
		this.name = Name;
	}

	/**
	 * Repeatedly clears and then removes the first child, so each subtree is emptied before its
	 * node leaves the list.
	 */
	public void clearAll() {
		if ((this.children != null) && (this.children.size() > 0)) {
			while (this.children.size() - 1 >= 0) {
				if (this.children.get(0) instanceof HspXMLelement) {
					((HspXMLelement) this.children.get(0)).clearAll();
					this.children.remove(0);
				}
			}
		}
	}
}
// ~ HspXMLelement.java, Class END.
