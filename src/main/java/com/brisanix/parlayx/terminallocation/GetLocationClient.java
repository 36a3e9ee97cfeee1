/*
 * Wraps one SOAP terminal-location port. A constructor reads the WSDL from the given URL and
 * obtains the port. The fields hold the request arguments, and getLocation sends a single location
 * request and turns the outcome into a status string. The reply is kept in info, so after a call
 * that returned "SUCCESS" callers read the coordinates through getInfo. Fields changed after
 * construction feed the next getLocation call, but the port stays bound to the URL given to the
 * constructor.
 */
package com.brisanix.parlayx.terminallocation;

import com.brisanix.parlayx.core.CoreUtils;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import org.csapi.schema.parlayx.common.v2_1.TimeMetric;
import org.csapi.schema.parlayx.terminal_location.v2_2.DelayTolerance;
import org.csapi.schema.parlayx.terminal_location.v2_2.LocationInfo;
import org.csapi.wsdl.parlayx.terminal_location.v2_2.service.PolicyException;
import org.csapi.wsdl.parlayx.terminal_location.v2_2.service.ServiceException;
import org.csapi.wsdl.parlayx.terminal_location.v2_2.service.TerminalLocationService;
import org.csapi.wsdl.parlayx.terminal_location.v2_2.service.TerminalLocationServicePortType;

public class GetLocationClient {

    /**
     * Namespace and local name must match the service declared in the WSDL, or creating the JAX-WS
     * service fails.
     */
    static final QName SERVICE_NAME = new QName("http://www.csapi.org/wsdl/parlayx/terminal_location/v2_2/service", "TerminalLocationService");
    String wsdlURL;
    TerminalLocationService ss;
    /**
     * Created once per instance and reused by every getLocation call, so request-context entries
     * put on it persist between calls.
     */
    TerminalLocationServicePortType port;
    String userName;
    String password;
    String address;
    int requestedAccuracy;
    int acceptableAccuracy;
    DelayTolerance tolerance;
    TimeMetric maxLocationAge;
    TimeMetric responseTimer;
    /**
     * Set only by a call that returns normally; a call that throws leaves the earlier value in
     * place, which is null on a fresh client.
     */
    LocationInfo info;

    /**
     * Credentials, address and request options stay null or 0 here, so set them through the
     * setters before calling getLocation.
     */
    public GetLocationClient(String endpoint) throws MalformedURLException {
        this.wsdlURL = endpoint;
        // JAX-WS reads the WSDL while building the service, so the URL must be reachable now and
        // not only at request time.
        ss = new TerminalLocationService(new URL(wsdlURL), SERVICE_NAME);
        port = ss.getTerminalLocationServiceCopyEndPoint();
    }
  
    public GetLocationClient(String wsdlURL, String userName, String password, String address,
            int requestedAccuracy, int acceptableAccuracy, DelayTolerance tolerance, TimeMetric maxLocationAge, TimeMetric responseTimer) throws MalformedURLException {
        this.wsdlURL = wsdlURL;
        this.userName = userName;
        this.password = password;
        this.address = address;
        this.requestedAccuracy = requestedAccuracy;
        this.acceptableAccuracy = acceptableAccuracy;
        this.tolerance = tolerance;
        this.maxLocationAge = maxLocationAge;
        this.responseTimer = responseTimer;
        ss = new TerminalLocationService(new URL(wsdlURL), SERVICE_NAME);
        port = ss.getTerminalLocationServiceCopyEndPoint();
    }

    public String getWsdlURL() {
        return wsdlURL;
    }

    /**
     * Only the stored string changes; the existing port keeps the endpoint it was created with.
     */
    public void setWsdlURL(String wsdlURL) {
        this.wsdlURL = wsdlURL;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRequestedAccuracy() {
        return requestedAccuracy;
    }

    public void setRequestedAccuracy(int requestedAccuracy) {
        this.requestedAccuracy = requestedAccuracy;
    }

    public int getAcceptableAccuracy() {
        return acceptableAccuracy;
    }

    public void setAcceptableAccuracy(int acceptableAccuracy) {
        this.acceptableAccuracy = acceptableAccuracy;
    }

    public DelayTolerance getTolerance() {
        return tolerance;
    }

    public void setTolerance(DelayTolerance tolerance) {
        this.tolerance = tolerance;
    }

    public TimeMetric getMaxLocationAge() {
        return maxLocationAge;
    }

    public void setMaxLocationAge(TimeMetric maxLocationAge) {
        this.maxLocationAge = maxLocationAge;
    }

    public TimeMetric getResponseTimer() {
        return responseTimer;
    }

    public void setResponseTimer(TimeMetric responseTimer) {
        this.responseTimer = responseTimer;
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

    public LocationInfo getInfo() {
        return info;
    }

    public void setInfo(LocationInfo info) {
        this.info = info;
    }
    
    /**
     * Returns "SUCCESS" when the reply is non-null, "FAILURE" when it is null, or a message
     * starting with the caught exception's kind; callers check the result by substring, so the
     * prefixes matter.
     */
    public String getLocation() {
        //Add a timeout to the Request Context
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.request.timeout", 5000);
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.connect.timeout", 15000);
        try {
            //call method to set up the Username and Password
            CoreUtils.addUsernameToken(((WSBindingProvider) port), userName, password);
            info = port.getLocation(address, requestedAccuracy, acceptableAccuracy, maxLocationAge, responseTimer, tolerance);
        } catch (PolicyException e) {
            // Combines the fault's own text with the exception string so both show in the
            // assertion message.
            return "PolicyException" + e.getFaultInfo().getText() + "\n" + e.toString();
        } catch (ServiceException e) {
            return "ServiceException :" + e.getFaultInfo().getText() + "\n" + e.toString();
        } catch (SOAPFaultException e) {
            return "SOAPFaultException:" + e.toString();
        } catch (Exception e) {
            return "Exception:" + e.toString();
        }
        // A normal return with no location body is reported as FAILURE rather than as an
        // exception.
        if (info == null) {
            return "FAILURE";
        } else {
            return "SUCCESS";
        }
    }
}
