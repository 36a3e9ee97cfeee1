/*
 * Binds a hyphenated inbound-message list reply through JAXB and exposes it read-only. Each
 * inbound-SMS-message element becomes a private nested record, read by position through the index
 * getters. getNumberOfMessagesReceived derives a count from those records, while the pending count
 * and resource URL come straight from the document.
 */
package com.brisanix.rest.sms.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "inbound-SMS-message-list")
public class XMLGetReceivedSmsResponse {

    /**
     * Entries keep document order, which is the position the index getters use.
     */
    @XmlElement(name = "inbound-SMS-message")
    private List<InboundSmsMessage> inSmsMessage;

    @XmlElement(name = "resource-URL")
    private String resourceURL;

    @XmlElement(name = "total-number-of-pending-messages")
    private int numOfPendingMessages;

    private static class InboundSmsMessage {
        @XmlElement(name = "datetime")
        private String dateTime;

        @XmlElement(name = "destination-address")
        private String destinationAddress;

        @XmlElement(name = "message-id")
        private String messageId;

        @XmlElement(name = "message")
        private String message;

        @XmlElement(name = "sender-address")
        private String senderAddress;
    }

    /**
     * Each index getter reads position index of the list, so valid values run from 0 to size minus
     * one; any other value throws IndexOutOfBoundsException.
     */
    public String getDateTime(int index) {
        return inSmsMessage.get(index).dateTime;
    }

    public String getDestinationAddress(int index) {
        return inSmsMessage.get(index).destinationAddress;
    }

    public String getMessageId(int index) {
        return inSmsMessage.get(index).messageId;
    }

    public String getMessage(int index) {
        return inSmsMessage.get(index).message;
    }

    public String getSenderAddress(int index) {
        return inSmsMessage.get(index).senderAddress;
    }

    /**
     * Counts only records that are non-null and carry a date, destination, message id and sender;
     * the message text itself is not checked. With three records where one lacks message-id, the
     * result is 2, so it can be smaller than the list size.
     */
    public int getNumberOfMessagesReceived() {
        int numOfMsgs = 0;
        for (InboundSmsMessage in : inSmsMessage) {
            if (in != null && in.dateTime != null && in.destinationAddress != null && in.messageId != null && in.senderAddress != null) {
                numOfMsgs++;
            }
        }
        return numOfMsgs;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public int getNumOfPendingMessages() {
        return numOfPendingMessages;
    }
}
