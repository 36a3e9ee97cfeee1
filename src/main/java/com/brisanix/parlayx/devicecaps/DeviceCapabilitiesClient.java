/*
 * Client for the Parlay X Device Capabilities web service. A constructor turns the WSDL address
 * into a service and port once; getCapabilities then sets timeouts, attaches a username token from
 * the stored credentials, asks for the capabilities of the stored address and returns a status
 * string. The returned DeviceCapabilities object is kept in a field for callers to read
 * afterwards. The setters change only fields, so a new WSDL address has no effect on the port
 * already created.
 */
package com.brisanix.parlayx.devicecaps;

import com.brisanix.parlayx.core.CoreUtils;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import org.csapi.schema.parlayx.device_capabilities.v3_0.DeviceCapabilities;
import org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.DeviceCapabilitiesService;
import org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.DeviceCapabilitiesServicePortType;
import org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.PolicyException;
import org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.ServiceException;

public class DeviceCapabilitiesClient {

    /**
     * Qualified name of the service inside the WSDL, passed with the WSDL URL when the service is
     * built.
     */
    static final QName SERVICE_NAME = new QName("http://www.csapi.org/wsdl/parlayx/device_capabilities/v3_0/service", "DeviceCapabilitiesService");
    //Input parameters
    String wsdlURL, userName, password, address;
    DeviceCapabilitiesService ss;
    DeviceCapabilitiesServicePortType port;
    //getCapabilities response
    DeviceCapabilities deviceCapabilitiesInfo;

    /**
     * Leaves user name, password and address null; they must be set through the setters before
     * getCapabilities is called.
     */
    public DeviceCapabilitiesClient(String wsdlURL) throws MalformedURLException {
        this.wsdlURL = wsdlURL;
        ss = new DeviceCapabilitiesService(new URL(this.wsdlURL), SERVICE_NAME);
        port = ss.getDeviceCapabilitiesServiceCopyEndPoint();
    }

    public DeviceCapabilitiesClient(String wsdlURL, String userName, String password, String address) throws MalformedURLException {
        this.wsdlURL = wsdlURL;
        this.userName = userName;
        this.password = password;
        this.address = address;
        ss = new DeviceCapabilitiesService(new URL(this.wsdlURL), SERVICE_NAME);
        port = ss.getDeviceCapabilitiesServiceCopyEndPoint();
    }

    public String getWsdlURL() {
        return wsdlURL;
    }

    /**
     * Only the field changes; the port built in the constructor keeps its original endpoint.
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

    public DeviceCapabilities getDeviceCapabilitiesInfo() {
        return deviceCapabilitiesInfo;
    }

    public void setDeviceCapabilitiesInfo(DeviceCapabilities deviceCapabilitiesInfo) {
        this.deviceCapabilitiesInfo = deviceCapabilitiesInfo;
    }

    /**
     * Sets a 5000 ms request timeout and a 15000 ms connect timeout on the port, then replaces its
     * outbound header with a new username token on every call.
     */
    public String getCapabilities() {
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.request.timeout", 5000);
        ((BindingProvider) port).getRequestContext().put("com.sun.xml.ws.connect.timeout", 15000);

        // Each failure is caught and turned into a string starting with its exception type, so
        // this method never throws; the field keeps its previous value when the call fails.
        try {
            //Set WS-Security username token
            CoreUtils.addUsernameToken((WSBindingProvider) port, userName, password);
            //Returns DeviceCapabilities
            deviceCapabilitiesInfo = port.getCapabilities(address);

        } catch (PolicyException pe) {
            // No separator follows the prefix, giving e.g. "PolicyException" directly followed by
            // the fault text.
            return "PolicyException" + pe.getFaultInfo().getText() + "\n" + pe.toString();
        } catch (ServiceException se) {
            return "ServiceException :" + se.getFaultInfo().getText() + "\n" + se.toString();
        } catch (SOAPFaultException soapfault) {
            return "SOAPFaultException:" + soapfault.toString();
        } catch (Exception e) {
            return "Exception:" + e.toString();
        }
        // A null reply yields "FAILURE"; otherwise the string is "SUCCESS, " followed by the
        // device name.
        if (deviceCapabilitiesInfo == null)
            return "FAILURE";
        else
            return "SUCCESS, " + deviceCapabilitiesInfo.getName();
    }
}
