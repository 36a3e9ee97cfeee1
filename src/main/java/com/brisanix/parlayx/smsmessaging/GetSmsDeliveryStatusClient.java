/*
 * Asks a Parlay X send-SMS service for the delivery status of an earlier send, identified by its
 * request identifier, and reduces the outcome to a status string. A constructor builds the service
 * and port once. getDeliveryStatus sets timeouts, attaches the stored credentials as a username
 * token, calls the port and keeps the returned entries in statusList. Callers read that list
 * through getStatusList after seeing SUCCESS.
 */
package com.brisanix.parlayx.smsmessaging;

import com.brisanix.parlayx.core.CoreUtils;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import org.csapi.schema.parlayx.sms.v2_2.DeliveryInformation;
import org.csapi.wsdl.parlayx.sms.send.v2_2.service.PolicyException;
import org.csapi.wsdl.parlayx.sms.send.v2_2.service.SendSmsService;
import org.csapi.wsdl.parlayx.sms.send.v2_2.service.SendSmsServicePortType;
import org.csapi.wsdl.parlayx.sms.send.v2_2.service.ServiceException;

public class GetSmsDeliveryStatusClient {

    /**
     * This is the same send-SMS service name that SendSmsClient uses, because delivery status is
     * an operation of the send service, not the receive service.
     */
    static final QName SERVICE_NAME = new QName("http://www.csapi.org/wsdl/parlayx/sms/send/v2_2/service", "SendSmsService");

    String wsdlURL;
    SendSmsService ss;
    SendSmsServicePortType port;
    /**
     * Must hold the identifier returned by the send being checked; an empty value is still sent
     * unchanged.
     */
    String requestIdentifier = "";

    String userName;
    String password;

    /**
     * Set only by a successful call; when a call throws, it keeps the previous call's list, or
     * null if there was none.
     */
    List<DeliveryInformation> statusList;

    public GetSmsDeliveryStatusClient(String endpoint) throws MalformedURLException {
        this.wsdlURL = endpoint;
        ss = new SendSmsService(new URL(wsdlURL), SERVICE_NAME);
        port = ss.getSendSmsServiceCopyEndPoint();
    }

    /**
     * Unlike the one-argument form, this constructor sets everything getDeliveryStatus reads, so
     * no setter call is needed before it.
     */
    public GetSmsDeliveryStatusClient(String wsdlURL, String userName, String password, String requestIdentifier) throws MalformedURLException {
        this.wsdlURL = wsdlURL;
        this.userName = userName;
        this.password = password;
        this.requestIdentifier = requestIdentifier;

        ss = new SendSmsService(new URL(this.wsdlURL), SERVICE_NAME);
        port = ss.getSendSmsServiceCopyEndPoint();
    }

    public String getWsdlURL() {
        return wsdlURL;
    }

    /**
     * Changes only the stored string; the port keeps the address it was given at construction.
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

    /**
     * Returns SUCCESS for one or more entries and FAILURE for an empty list. When the call throws,
     * it returns a prefix naming the exception type plus the fault text; here the fault text and
     * the exception text are joined with no newline between them.
     */
    public String getDeliveryStatus()
    {
        int requestTimeout = 5000;
        int connectTimeout = 15000;
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.request.timeout", requestTimeout);
        ((BindingProvider)port).getRequestContext().put("com.sun.xml.ws.connect.timeout", connectTimeout);
        try
        {
            // The credentials are read from the fields at call time, so setters called after
            // construction take effect.
            CoreUtils.addUsernameToken((WSBindingProvider) port, userName, password);
            statusList = port.getSmsDeliveryStatus(requestIdentifier);
        } catch (PolicyException e)
        {
            return "PolicyException" + e.getFaultInfo().getText() + e.toString();
        } catch (ServiceException e)
        {
            return "ServiceException :" + e.getFaultInfo().getText() + e.toString();
        } catch (SOAPFaultException e)
        {
            return "SOAPFaultException:" + e.toString();
        } catch (Exception e)
        {
            return "Exception:" + e.toString();
        }
        if (statusList.isEmpty())
        {
            return "FAILURE";
        }
        return "SUCCESS";
    }

    public List<DeliveryInformation> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<DeliveryInformation> statusList) {
        this.statusList = statusList;
    }
}
