/*
 * Maps an inbound-message list reply, rooted at inboundSMSMessageList, onto fields through JAXB
 * field access and exposes it read-only. Each received message becomes a private nested record,
 * and callers read its values by position through the index getters. The batch count, pending
 * count and resource URL are top-level values read directly.
 */
package com.brisanix.rest.sms.json;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "inboundSMSMessageList")
@XmlAccessorType(XmlAccessType.FIELD)
public class JSONGetReceivedSmsResponse {

    /**
     * One entry per inboundSMSMessage element, kept in document order; that order is the position
     * the index getters address.
     */
    @XmlElement(name = "inboundSMSMessage")
    private List<InboundSmsMessage> inboundSmsMessageList;

    @XmlElement(name = "numberOfMessagesInThisBatch")
    private int numberOfMessagesInThisBatch;

    @XmlElement(name = "resourceURL")
    private String resourceURL;

    @XmlElement(name = "totalNumberOfPendingMessages")
    private int totalNumberOfPendingMessages;

    /**
     * Only the index getters below can read a record's fields.
     */
    private static class InboundSmsMessage {
        @XmlElement(name = "dateTime")
        private String dateTime;

        @XmlElement(name = "destinationAddress")
        private String destinationAddress;

        @XmlElement(name = "messageId")
        private String messageId;

        @XmlElement(name = "message")
        private String message;

        @XmlElement(name = "senderAddress")
        private String senderAddress;
    }

    /**
     * Each index getter reads position index of the message list, so index runs from 0 to size
     * minus one, and any other value throws IndexOutOfBoundsException from List.get.
     */
    public String getDateTime(int index) {
        return inboundSmsMessageList.get(index).dateTime;
    }

    public String getDestinationAddress(int index) {
        return inboundSmsMessageList.get(index).destinationAddress;
    }

    public String getMessageId(int index) {
        return inboundSmsMessageList.get(index).messageId;
    }

    public String getMessage(int index) {
        return inboundSmsMessageList.get(index).message;
    }

    public String getSenderAddress(int index) {
        return inboundSmsMessageList.get(index).senderAddress;
    }

    public int getNumberOfMessagesInThisBatch() {
        return numberOfMessagesInThisBatch;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public int getTotalNumberOfPendingMessages() {
        return totalNumberOfPendingMessages;
    }
}
