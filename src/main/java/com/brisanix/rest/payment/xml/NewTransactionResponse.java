/*
 * JAXB bean read from a newTransactionResponse XML element, holding only the redirect URL.
 */
package com.brisanix.rest.payment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wrapper class for mapping NewTransactionResponse XML object.
 */
@XmlRootElement(name = "newTransactionResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class NewTransactionResponse {

	/**
	 * Binds the redirectUrl element to the differently named url field.
	 */
	@XmlElement(name = "redirectUrl")
	private String url;

	public String getURL() {
		return url;
	}
}
