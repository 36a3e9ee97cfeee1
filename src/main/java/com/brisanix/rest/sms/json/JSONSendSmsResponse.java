package com.brisanix.rest.sms.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The JSON answer to a sent SMS: its request identifier under "id".
 */
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class JSONSendSmsResponse {

    private String id;

    public String getId() {
        return this.id;
    }
}
