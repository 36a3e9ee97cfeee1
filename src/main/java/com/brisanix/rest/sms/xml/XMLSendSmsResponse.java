/*
 * Binds an sms-response reply through JAXB: the id attribute on the root, and the resource-URL
 * held inside a nested resource-reference element.
 */
package com.brisanix.rest.sms.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sms-response")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class XMLSendSmsResponse {

    @XmlAttribute
    private String id;

    @XmlElement(name="resource-reference")
    private ResourceReference rf;

    private static class ResourceReference {
        @XmlElement(name = "resource-URL")
        private String url;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Reads through the nested reference, so it throws NullPointerException when the reply had no
     * resource-reference element.
     */
    public String getURL() {
        return this.rf.url;
    }
}
