/*
 * Sends an MMS through a Parlay X send-message service and reports the outcome as a string. A
 * constructor builds the service proxy from a WSDL URL. The destination list, sender, subject,
 * priority and credentials sit in fields that sendMmsMessage reads when it is called, so any
 * setters must run before it. Each send carries the same fixed plain-text MIME attachment, and a
 * successful call returns the service's request identifier after "SUCCESS, ".
 */
package com.brisanix.parlayx.mmsmessaging;

import com.brisanix.parlayx.core.CoreUtils;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import org.csapi.schema.parlayx.multimedia_messaging.v2_4.MessagePriority;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.PolicyException;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.SendMessageService;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.SendMessageServicePortType;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException;

public class SendMmsMessageClient {

	static final QName SERVICE_NAME = new QName(
			"http://www.csapi.org/wsdl/parlayx/multimedia_messaging/send/v2_4/service",
			"SendMessageService");
	String wsdlURL;
	SendMessageService ss;
	SendMessageServicePortType port;
	List<String> destAddresses;
	String sourceAddress;
	String subject;
	/**
	 * Stays null unless setMessagePriority is called, in which case null is passed as the priority
	 * argument.
	 */
	MessagePriority messagePriority;
	String userName;
	String password;
	String sendMessageResponse;

	public SendMmsMessageClient(String endpoint) throws MalformedURLException {
		wsdlURL = endpoint;
		ss = new SendMessageService(new URL(wsdlURL), SERVICE_NAME);
		port = ss.getSendMessageServiceCopyEndPoint();
	}

	public SendMmsMessageClient(String wsdlURL, String userName,
			String password, List<String> destAddresses, String sourceAddress,
			String subject) throws MalformedURLException {
		this.wsdlURL = wsdlURL;
		this.userName = userName;
		this.password = password;
		this.destAddresses = destAddresses;
		this.sourceAddress = sourceAddress;
		this.subject = subject;
		ss = new SendMessageService(new URL(wsdlURL), SERVICE_NAME);
		port = ss.getSendMessageServiceCopyEndPoint();
	}

	public String getWsdlURL() {
		return wsdlURL;
	}

	/**
	 * Changes only the stored string; the port built in the constructor keeps the original
	 * endpoint.
	 */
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Sets a 5000 ms response timeout and a 15000 ms connect timeout, adds the username token and
	 * the attachment, then calls sendMessage with its last two arguments null. Faults come back as
	 * text prefixed with their type rather than being thrown.
	 */
	public String sendMmsMessage() {
		((BindingProvider) port).getRequestContext().put(
				"com.sun.xml.ws.request.timeout", 5000);
		((BindingProvider) port).getRequestContext().put(
				"com.sun.xml.ws.connect.timeout", 15000);
		try {
			CoreUtils.addUsernameToken((WSBindingProvider) port, userName,
					password);
			// Headers and body of one MIME part, separated by the blank CRLF line; the same text
			// goes with every message.
			String pushdata = "Content-Type: text/plain; name=text.txt\r\nContent-Transfer-Encoding: binary\r\nContent-ID: <text.txt>\r\n\r\nThis is a text plain attachment";
			CoreUtils.addAttachment((BindingProvider) port, pushdata);
			sendMessageResponse = port.sendMessage(destAddresses, sourceAddress, subject, messagePriority, null,
					null);

		} catch (PolicyException e) {
			return("PolicyException: " + e.getFaultInfo().getText()
					+ e.toString());
		} catch (ServiceException e) {
			return("ServiceException: " + e.getFaultInfo().getText()
					+ e.toString());
		} catch (SOAPFaultException e) {
			return("SOAPFaultException: " + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return("Exception: " + e.toString());
		}
		
		// An empty identifier counts as failure. Otherwise the comma and space after SUCCESS let
		// SendMmsMessageCommand split off the identifier: "SUCCESS, 42" gives " 42", which the
		// status command later trims.
		if ("".equals(sendMessageResponse)) {
			return "FAILURE";
		} else {
			return "SUCCESS, "+ sendMessageResponse;
		}
	}

}
