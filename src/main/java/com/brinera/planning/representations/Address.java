/*
 * Holds a postal address as four string fields (stree1, stree2, zip, state) mapped to the JAXB
 * root element Address. The no-arg constructor leaves every field null, while the four-argument
 * one assigns each field through its setter.
 */
package com.brinera.planning.representations;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Address")
public class Address {

	private String stree1;
	private String stree2;
	private String zip;
	private String state;
	
	public Address() {
		
	}
	
	public Address(String st1, String st2, String zip, String state) {
		setStree1(st1);
		setStree2(st2);
		setZip(zip);
		setState(state);
	}
	
	public void setStree1(String st1) {
		this.stree1 = st1;
	}
	
	public String getStree1() {
		return this.stree1;
	}
	
	public void setStree2(String st2) {
		this.stree2 = st2;
	}
	
	public String getStree2() {
		return this.stree2;
	}
	
	public void setZip(String zip) {
		this.zip = zip;
	}
	
	public String getZip() {
		return this.zip;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getState() {
		return this.state;
	}
}
