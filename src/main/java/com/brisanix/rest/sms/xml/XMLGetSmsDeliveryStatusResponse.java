/*
 * Binds a delivery-info-list reply through JAXB so a caller can look up the delivery status
 * reported for one numeric address, along with the resource URL.
 */
package com.brisanix.rest.sms.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "delivery-info-list")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class XMLGetSmsDeliveryStatusResponse {

    @XmlElement(name = "delivery-info")
    private List<DeliveryInfo> deliveryInfo;

    @XmlElement(name = "resource-URL")
    private String url;

    /**
     * The address is bound as a long, so lookups compare numbers rather than text.
     */
    private static class DeliveryInfo {
        @XmlElement(name = "address")
        private long address;

        @XmlElement(name = "delivery-status")
        private String deliveryStatus;
    }

    /**
     * Scans every entry and keeps the last match: with entries 111/Delivered then 111/Failed it
     * returns Failed. It returns null when no address matches.
     */
    public String getDeliveryStatus(long address) {
        String status = null;
        for (DeliveryInfo di : deliveryInfo) {
            if (di.address == address) {
                status = di.deliveryStatus;
            }
        }
        return status;
    }

    public String getUrl() {
        return url;
    }
}
