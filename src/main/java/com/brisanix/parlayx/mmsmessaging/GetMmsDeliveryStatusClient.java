/*
 * Queries a Parlay X MMS send service for the delivery status of an earlier message, identified by
 * a request identifier, and reduces the outcome to a string. A constructor builds the service
 * proxy from a WSDL URL once. The credentials and identifier held in fields are read only when
 * getDeliveryStatus runs, which stores the returned list in statusList for callers to read
 * afterwards. Faults become prefixed text instead of propagating.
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

import org.csapi.schema.parlayx.multimedia_messaging.v2_4.DeliveryInformation;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.PolicyException;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.SendMessageService;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.SendMessageServicePortType;
import org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException;

public class GetMmsDeliveryStatusClient {

	static final QName SERVICE_NAME = new QName(
			"http://www.csapi.org/wsdl/parlayx/multimedia_messaging/send/v2_4/service",
			"SendMessageService");
	String wsdlURL;
	SendMessageService ss;
	SendMessageServicePortType port;
	/**
	 * Starts as the empty string, so the single-argument constructor sends an empty identifier
	 * unless setRequestIdentifier is called.
	 */
	String requestIdentifier = "";
	String userName;
	String password;
	List<DeliveryInformation> statusList;

	public GetMmsDeliveryStatusClient(String endpoint)
			throws MalformedURLException {
		wsdlURL = endpoint;
		ss = new SendMessageService(new URL(wsdlURL), SERVICE_NAME);
		port = ss.getSendMessageServiceCopyEndPoint();
	}

	public GetMmsDeliveryStatusClient(String wsdlURL, String userName,
			String password, String requestIdentifier)
			throws MalformedURLException {
		this.wsdlURL = wsdlURL;
		this.userName = userName;
		this.password = password;
		this.requestIdentifier = requestIdentifier;
		ss = new SendMessageService(new URL(wsdlURL), SERVICE_NAME);
		port = ss.getSendMessageServiceCopyEndPoint();
	}

	public String getWsdlURL() {
		return wsdlURL;
	}

	/**
	 * Changes only the stored string; the port built in the constructor keeps talking to the
	 * original endpoint.
	 */
	public void setWsdlURL(String wsdlURL) {
		this.wsdlURL = wsdlURL;
	}

	public String getRequestIdentifier() {
		return requestIdentifier;
	}

	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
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

	public List<DeliveryInformation> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<DeliveryInformation> statusList) {
		this.statusList = statusList;
	}

	/**
	 * Applies a 5000 ms response timeout and a 15000 ms connect timeout through the JAX-WS
	 * reference implementation's request-context keys, attaches a username token, then fetches the
	 * status list. Returns "SUCCESS" when at least one entry comes back and "FAILURE" for an empty
	 * list. When the call throws, it returns the exception type and its text, and statusList keeps
	 * its previous value.
	 */
	public String getDeliveryStatus() {
		((BindingProvider) port).getRequestContext().put(
				"com.sun.xml.ws.request.timeout", 5000);
		((BindingProvider) port).getRequestContext().put(
				"com.sun.xml.ws.connect.timeout", 15000);
		try {
			CoreUtils.addUsernameToken((WSBindingProvider) port, userName,
					password);
			statusList = port.getMessageDeliveryStatus(requestIdentifier);

		} catch (PolicyException e) {
			return ("PolicyException" + e.getFaultInfo().getText() + "\n" + e
					.toString());
		} catch (ServiceException e) {
			return ("ServiceException :" + e.getFaultInfo().getText() + "\n" + e
					.toString());
		} catch (SOAPFaultException e) {
			return ("SOAPFaultException:" + e.toString());
		} catch (Exception e) {
			return ("Exception:" + e.toString());
		}
		
		if (statusList.isEmpty())
			return "FAILURE";
		else
			return "SUCCESS";
	}
}
