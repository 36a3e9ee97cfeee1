/*
 * Sends a WAP push message through a SOAP send-message port. A constructor reads the WSDL and
 * obtains the port. Fields set before the call supply the recipients, sender and priority.
 * sendWapMessage sets timeouts, credentials, a fixed push payload as an attachment and a multipart
 * content-type header, then calls sendMessage and turns the outcome into a status string. On
 * success the string is "SUCCESS, " followed by the identifier the service returned, which
 * SendWapMessageCommand splits on the comma.
 */
package com.brisanix.parlayx.wapmessaging;

import com.brisanix.parlayx.core.CoreUtils;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import org.csapi.schema.parlayx.multimedia_messaging.v2_4.MessagePriority;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.PolicyException;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.ServiceException;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.WAPSendMessageService;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.WAPSendMessageServicePortType;

public class SendWapMessageClient {

    /**
     * Must match the service name and namespace declared in the WSDL, or creating the service
     * fails.
     */
    static final QName SERVICE_NAME = new QName("http://www.csapi.org/wsdl/parlayx/multimedia_messaging/send/v2_4/service/WAPSendMessageService", "WAPSendMessageService");
    String wsdlURL;
    WAPSendMessageService ss;
    /**
     * Built once per instance; every header, attachment and timeout set on it applies to the
     * shared proxy.
     */
    WAPSendMessageServicePortType port;
    List<String> destAddresses;
    String sourceAddress;
    MessagePriority messagePriority;
    String userName;
    String password;
    /**
     * Holds the identifier returned by the last sendMessage; the status check after the try block
     * reads it.
     */
    String sendMessageResponse;

    /**
     * Recipients, sender, priority and credentials stay null, so set them before calling
     * sendWapMessage.
     */
    public SendWapMessageClient(String endpoint) throws MalformedURLException {
        this.wsdlURL = endpoint;
        ss = new WAPSendMessageService(new URL(wsdlURL), SERVICE_NAME);
        port = ss.getWAPSendMessageServiceCopyEndPoint();
    }

    public SendWapMessageClient(String wsdlURL, String userName, String password, List<String> destAddresses) throws MalformedURLException {
        this.wsdlURL = wsdlURL;
        this.userName = userName;
        this.password = password;
        this.destAddresses = destAddresses;
        ss = new WAPSendMessageService(new URL(wsdlURL), SERVICE_NAME);
        port = ss.getWAPSendMessageServiceCopyEndPoint();
    }

    public String getWsdlURL() {
        return wsdlURL;
    }

    public void setWsdlURL(String wsdlURL) {
        this.wsdlURL = wsdlURL;
    }

    public List<String> getDestAddresses() {
        return destAddresses;
    }

    public void setDestAddresses(List<String> destAddresses) {
        this.destAddresses = destAddresses;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public MessagePriority getMessagePriority() {
        return messagePriority;
    }

    public void setMessagePriority(MessagePriority messagePriority) {
        this.messagePriority = messagePriority;
    }

    /**
     * Returns "FAILURE" for an empty identifier, "SUCCESS, " plus the identifier otherwise, or a
     * message starting with the caught exception's kind.
     */
    public String sendWapMessage() {
        //Add a timeout to the Request Context
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.request.timeout", 5000);
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.connect.timeout", 15000);
        try {
            //call method to set up the Username and Password
            CoreUtils.addUsernameToken(((WSBindingProvider) port), userName, password);
            //Add attachment to a request
            String pushdata = "Content-Type: text/vnd.wap.si\r\n\r\n<?xml version=\"1.0\"?>\r\n<!DOCTYPE si PUBLIC \"-//WAPFORUM//DTD SI 1.0//EN\" \"http://www.wapforum.org/DTD/si.dtd\">"
                    + "<si><indication href=\"www.google.com\" created=\"2011-01-25T15.23.15Z\">Please visit google</indication></si>";

            CoreUtils.addAttachment(((BindingProvider) port), pushdata);
            //add HTTP header to Wap message
            String contentType = "Content-Type";
            String value = "multipart/related; type=\"text/xml\"; boundary=\"wap_boundary\"";
            // The multipart/related type with an XML root lets the attachment travel next to the
            // SOAP envelope in one request.
            CoreUtils.addHttpHeader(((BindingProvider) port), contentType, value);
            // The three null arguments send no value for those optional parts; the recipients,
            // sender and priority come from the fields.
            sendMessageResponse = port.sendMessage(destAddresses, sourceAddress, null, messagePriority, null, null);
        } catch (PolicyException e) {
            return "PolicyException: " + e.getFaultInfo().getText() + "\n" + e.toString();
        } catch (ServiceException e) {
            // The fault's variables are printed to standard output before the message is returned,
            // since they are not part of the returned string.
            List<String> variables = e.getFaultInfo().getVariables();
            if (!variables.isEmpty()) {
                System.out.println("Variables:");
                for (String v : variables) {
                    System.out.println(v);
                }
            }
            return "ServiceException: " + e.getFaultInfo().getText() + "\n" + e.toString();
        } catch (SOAPFaultException e) {
            return "SOAPFaultException: " + e.toString();
        } catch (Exception e) {
            // Includes the localized message as well as toString so that the cause is visible in
            // the assertion text.
            return "Exception: " + e.getLocalizedMessage() + "\n" + e.toString() + "\n";
        }
        // An empty identifier counts as FAILURE; any other value is appended after "SUCCESS, ".
        if ("".equals(sendMessageResponse)) {
            return "FAILURE";
        } else {
            return "SUCCESS, " + sendMessageResponse;

        }
    }
}
