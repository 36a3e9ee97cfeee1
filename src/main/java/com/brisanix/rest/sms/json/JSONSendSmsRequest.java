/*
 * Holds the recipients and text of an outbound SMS for JAXB field binding. Recipients are written
 * as repeated address elements and the text as a message element, under a root name JAXB derives
 * from the class name.
 */
package com.brisanix.rest.sms.json;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class JSONSendSmsRequest {

    @XmlElement(name = "address")
    private List<String> address;

    private String message;

    /**
     * JAXB needs this no-argument constructor; it leaves both fields null, so setAddressList must
     * supply a list before addAddress or getAddress is called.
     */
    public JSONSendSmsRequest() {
        this.address = null;
        this.message = null;
    }

    public JSONSendSmsRequest(List<String> address, String message) {
        this.address = address;
        this.message = message;
    }

    public List<String> getAddressList() {
        return address;
    }

    public void setAddressList(List<String> address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddress(int index) {
        return address.get(index);
    }

    /**
     * Appends to the list object that was stored, so a list passed in earlier sees the new entry
     * and must be mutable.
     */
    public void addAddress(String address) {
        this.address.add(address);
    }


}
