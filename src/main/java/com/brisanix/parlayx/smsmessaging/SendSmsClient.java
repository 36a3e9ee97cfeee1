/*
 * Sends one SMS text to a list of destination addresses through a Parlay X send-SMS SOAP service
 * and turns the outcome into a status string. A constructor builds the service and port from the
 * WSDL URL. The message fields come either from the longer constructors or from the setters, and
 * must be in place before send runs. send sets timeouts, attaches the stored credentials as a
 * username token, passes destinations, sender, charging, text and receipt request to the port, and
 * stores the identifier the service returns.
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

import org.csapi.schema.parlayx.common.v2_1.ChargingInformation;
import org.csapi.schema.parlayx.common.v2_1.SimpleReference;
import org.csapi.wsdl.parlayx.sms.send.v2_2.service.PolicyException;
import org.csapi.wsdl.parlayx.sms.send.v2_2.service.SendSmsService;
import org.csapi.wsdl.parlayx.sms.send.v2_2.service.SendSmsServicePortType;
import org.csapi.wsdl.parlayx.sms.send.v2_2.service.ServiceException;

public class SendSmsClient {

    static final QName SERVICE_NAME = new QName("http://www.csapi.org/wsdl/parlayx/sms/send/v2_2/service", "SendSmsService");

    String wsdlURL;
    SendSmsService ss;
    SendSmsServicePortType port;

    /**
     * Passed to the port as given; SendSmsCommand fills it by splitting a comma-separated
     * parameter.
     */
    List<String> destAddresses;
    String sourceAddress;
    String smsMessage;
    /**
     * Stays null unless it is set, and null is then what sendSms receives.
     */
    SimpleReference receiptRequest = null;
    /**
     * Null unless it is set; in that case sendSms receives null for charging.
     */
    ChargingInformation smsCharging = null;
    /**
     * Empty until the first successful send and replaced by each later one; a send that throws
     * leaves the previous value in place.
     */
    String requestIdentifier = "";

    String userName;
    String password;

    /**
     * Only the endpoint is set; both credentials and every message field stay null until their
     * setters run.
     */
    public SendSmsClient(String endpoint) throws MalformedURLException {
        this.wsdlURL = endpoint;
        ss = new SendSmsService(new URL(wsdlURL), SERVICE_NAME);
        port = ss.getSendSmsServiceCopyEndPoint();
    }

    /**
     * Full form, which also takes the receipt request and the charging information; either of
     * these may be null.
     */
    public SendSmsClient(String wsdlURL, String userName, String password, String sourceAddress, List<String> destAddresses, String smsMessage, SimpleReference receiptRequest, ChargingInformation smsCharging) throws MalformedURLException {
        this.wsdlURL = wsdlURL;
        this.userName = userName;
        this.password = password;
        this.sourceAddress = sourceAddress;
        this.destAddresses = destAddresses;
        this.smsMessage = smsMessage;
        this.receiptRequest = receiptRequest;
        this.smsCharging = smsCharging;

        ss = new SendSmsService(new URL(this.wsdlURL), SERVICE_NAME);
        port = ss.getSendSmsServiceCopyEndPoint();
    }

    /**
     * Short form: the receipt request and charging information keep their null defaults.
     */
    public SendSmsClient(String wsdlURL, String userName, String password, String sourceAddress, List<String> destAddresses, String smsMessage) throws MalformedURLException {
        this.wsdlURL = wsdlURL;
        this.userName = userName;
        this.password = password;
        this.sourceAddress = sourceAddress;
        this.destAddresses = destAddresses;
        this.smsMessage = smsMessage;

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

    public String getSmsMessage() {
        return smsMessage;
    }

    public void setSmsMessage(String smsMessage) {
        this.smsMessage = smsMessage;
    }

    public SimpleReference getReceiptRequest() {
        return receiptRequest;
    }

    public void setReceiptRequest(SimpleReference receiptRequest) {
        this.receiptRequest = receiptRequest;
    }

    public ChargingInformation getSmsCharging() {
        return smsCharging;
    }

    public void setSmsCharging(ChargingInformation smsCharging) {
        this.smsCharging = smsCharging;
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
     * Returns "SUCCESS, " plus the identifier the service gave, FAILURE when that identifier is
     * empty, or a prefix naming the exception type plus the fault text when the call throws. For
     * identifier 42 the reply is "SUCCESS, 42", and splitting it on the comma gives "SUCCESS" and
     * " 42".
     */
    public String send() {
        int requestTimeout = 5000;
        // The timeouts are in milliseconds under the JAX-WS reference implementation keys and
        // remain set on the port for later sends.
        int connectTimeout = 15000;
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.request.timeout", requestTimeout);
        ((BindingProvider)port).getRequestContext().put("com.sun.xml.ws.connect.timeout", connectTimeout);
        try {
            // The credentials are read from the fields at call time, so setters called after
            // construction take effect.
            CoreUtils.addUsernameToken((WSBindingProvider) port, userName, password);
            requestIdentifier = port.sendSms(destAddresses, sourceAddress, smsCharging, smsMessage, receiptRequest);
        } catch (PolicyException e) {
            return "PolicyException" + e.getFaultInfo().getText() + "\n" + e.toString();
        } catch (ServiceException e) {
            return "ServiceException :" + e.getFaultInfo().getText() + "\n" + e.toString();
        } catch (SOAPFaultException e) {
            return "SOAPFaultException:" + e.toString();
        } catch (Exception e) {
            return "Exception:" + e.toString();
        }
        // Only an empty identifier counts as failure here. SendSmsCommand relies on the one-comma
        // format of the success reply to pull the identifier out.
        if ("".equals(requestIdentifier)) {
            return "FAILURE";
        }
        return "SUCCESS, " + requestIdentifier;
    }
}
