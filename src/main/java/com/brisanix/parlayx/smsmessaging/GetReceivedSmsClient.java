/*
 * Fetches the mobile-originated SMS messages held for one request identifier from a Parlay X
 * receive-SMS SOAP service, and reduces the outcome to a status string. A constructor builds the
 * service from the WSDL URL and keeps its port. getReceivedSms then sets timeouts, attaches a
 * username token built from the stored credentials, calls the port and leaves any messages in
 * moMessageList. Callers must check the returned status before reading that list through
 * getMoMessageList.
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

import org.csapi.schema.parlayx.sms.v2_2.SmsMessage;
import org.csapi.wsdl.parlayx.sms.receive.v2_2.service.PolicyException;
import org.csapi.wsdl.parlayx.sms.receive.v2_2.service.ReceiveSmsService;
import org.csapi.wsdl.parlayx.sms.receive.v2_2.service.ReceiveSmsServicePortType;
import org.csapi.wsdl.parlayx.sms.receive.v2_2.service.ServiceException;

public class GetReceivedSmsClient {


    /**
     * The namespace and local part must match the service element in the WSDL found at wsdlURL,
     * because the generated service class is looked up by this name.
     */
    static final QName SERVICE_NAME = new QName("http://www.csapi.org/wsdl/parlayx/sms/receive/v2_2/service", "ReceiveSmsService");

    String wsdlURL;
    ReceiveSmsService ss;
    ReceiveSmsServicePortType port;
    /**
     * Sent as the request identifier of each call; it stays empty when the one-argument
     * constructor is used and the setter is never called.
     */
    String requestIdentifier = "";

    String userName;
    String password;

    /**
     * Set only by a successful getReceivedSms call. It is null before the first call and keeps its
     * earlier value when a call throws.
     */
    List<SmsMessage> moMessageList;

    /**
     * Only the endpoint is set here; userName and password stay null until their setters run, and
     * getReceivedSms reads them at call time.
     */
    public GetReceivedSmsClient(String endpoint) throws MalformedURLException {
        this.wsdlURL = endpoint;

        ss = new ReceiveSmsService(new URL(wsdlURL), SERVICE_NAME);
        port = ss.getReceiveSmsServiceCopyEndPoint();
    }


    public GetReceivedSmsClient(String wsdlURL, String userName, String password, String requestIdentifier) throws MalformedURLException {
        this.wsdlURL = wsdlURL;
        this.userName = userName;
        this.password = password;
        this.requestIdentifier = requestIdentifier;

        ss = new ReceiveSmsService(new URL(wsdlURL), SERVICE_NAME);
        port = ss.getReceiveSmsServiceCopyEndPoint();
    }

    public String getWsdlURL() {
        return wsdlURL;
    }

    /**
     * Changes only the stored string; the port was bound when the object was constructed and keeps
     * using that address.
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

    public List<SmsMessage> getMoMessageList() {
        return moMessageList;
    }

    public void setMoMessageList(List<SmsMessage> moMessageList) {
        this.moMessageList = moMessageList;
    }

    /**
     * Returns SUCCESS when the service returned one or more messages and FAILURE for an empty
     * list. When the call throws, it returns a prefix naming the exception type, followed by the
     * fault text.
     */
    public String getReceivedSms() {
        // The timeouts go into the port's request context under the JAX-WS reference
        // implementation keys, in milliseconds, and they stay there for every later call on this
        // port.
        int requestTimeout = 5000;
        int connectTimeout = 15000;
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.request.timeout", requestTimeout);
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.connect.timeout", connectTimeout);
        try {
            // The current userName and password are passed on every call, so values set through
            // the setters after construction are used.
            CoreUtils.addUsernameToken((WSBindingProvider)port, userName, password);
            moMessageList = port.getReceivedSms(requestIdentifier);
        } catch (PolicyException e) {
            return "PolicyException" + e.getFaultInfo().getText() + "\n" + e.toString();
        } catch (ServiceException e) {
            return "ServiceException :" + e.getFaultInfo().getText() + "\n" + e.toString();
        } catch (SOAPFaultException e) {
            return "SOAPFaultException:" + e.toString();
        } catch (Exception e) {
            return "Exception:" + e.toString();
        }
        if (moMessageList.isEmpty()) {
            return "FAILURE";
        }
        return "SUCCESS";
    }
}
