/*
 * Static helpers that prepare a JAX-WS port before an operation is invoked: a WS-Security
 * UsernameToken SOAP header, a text attachment and extra HTTP headers. Each one changes the port's
 * outbound headers or its request context, so they take effect only if called before the port
 * method runs. The attachment helper also makes sure a SOAP handler sits in the binding's chain so
 * the attachment is placed in the message.
 */
package com.brisanix.parlayx.core;

import com.sun.xml.ws.api.message.Header;
import com.sun.xml.ws.api.message.Headers;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

//WS-Security Username Token insertion
public class CoreUtils {
    /**
     * Builds Security > UsernameToken > Username and Password with the plain text values and sets
     * it as the port's only outbound header, so each call replaces any token set before.
     */
    public static void addUsernameToken(WSBindingProvider port, String user, String pass) throws SOAPException {
        String wssec = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
        String wssu = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

        SOAPFactory factory = SOAPFactory.newInstance();
        SOAPElement security = factory.createElement("Security", "wsse", wssec);

        SOAPElement uToken = factory.createElement("UsernameToken", "wsse", wssec);
        QName idAttr = new QName(wssu, "Id", "wsu");
        // The Id comes from the current time in milliseconds, so two tokens made in the same
        // millisecond share an Id.
        uToken.addAttribute(idAttr, "Token-" + Calendar.getInstance().getTimeInMillis());

        SOAPElement username = factory.createElement("Username", "wsse", wssec);
        username.addTextNode(user);

        SOAPElement password = factory.createElement("Password", "wsse", wssec);
        password.addTextNode(pass);

        uToken.addChildElement(username);
        uToken.addChildElement(password);
        security.addChildElement(uToken);

        Header header = Headers.create(security);
        port.setOutboundHeaders(new Header[]{header});
    }

    /**
     * Wraps the string in a text/plain DataHandler and stores it in the request context's outbound
     * attachment map, creating and registering that map, and marking the context outbound, only
     * when none exists.
     */
    public static void addAttachment(BindingProvider port, String pushdata) {
        // Create the data handler
        DataHandler dh = new DataHandler(pushdata, "text/plain");

        try {
            // Access the data handler's InputStream
            if (dh.getInputStream() != null) {
                // Prints the wrapped string itself, not a byte count, despite the label.
                System.out.println("attachment size=" + dh.getContent());
            }
        } catch (IOException ex) {
            System.out.println("IOException: " + ex.toString());
        }


        Map<String, Object> requestContext = port.getRequestContext();
        Map<String, DataHandler> attachedFiles = (Map<String, DataHandler>) requestContext.get("javax.xml.ws.binding.attachments.outbound");
        if (attachedFiles == null) {
            attachedFiles = new HashMap<String, DataHandler>();
            // Mark the context as outbound
            requestContext.put(MessageContext.MESSAGE_OUTBOUND_PROPERTY, true);
            requestContext.put("javax.xml.ws.binding.attachments.outbound", attachedFiles);
        }

        // The JAX-WS RI moves outbound attachments into the message only while a SOAP handler runs.
        List<Handler> chain = port.getBinding().getHandlerChain();
        // A no-op handler is added only to an empty chain, and the chain is set back on the
        // binding so it is used.
        if (chain.isEmpty()) {
            chain.add(new SOAPHandler<SOAPMessageContext>() {
                public Set<QName> getHeaders() { return null; }
                // Returning true lets every message and fault continue through the chain
                // unchanged.
                public boolean handleMessage(SOAPMessageContext context) { return true; }
                public boolean handleFault(SOAPMessageContext context) { return true; }
                public void close(MessageContext context) { }
            });
            port.getBinding().setHandlerChain(chain);
        }

        // The same handler goes under a fixed key, replaced on each call, and a time-stamped key;
        // two calls in one millisecond share that key and the later one wins.
        attachedFiles.put("multipart/related", dh);
        attachedFiles.put("contentId" + System.currentTimeMillis(), dh);
    }

    //add specific HTTP headers to a JAX-WS request.
    public static void addHttpHeader(BindingProvider inputPort, String headerName, String headerValue) {
        Map<String, Object> requestContext;
        requestContext = inputPort.getRequestContext();

        Map<String, List<String>> requestHeaders;
        requestHeaders = (Map<String, List<String>>) requestContext.get(MessageContext.HTTP_REQUEST_HEADERS);

        if (requestHeaders == null) {
            requestHeaders = new HashMap<String, List<String>>();
            requestContext.put(MessageContext.HTTP_REQUEST_HEADERS, requestHeaders);
        }
        requestHeaders.put(headerName, Collections.singletonList(headerValue));
    }

}
