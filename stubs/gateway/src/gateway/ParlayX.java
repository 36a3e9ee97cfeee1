// Stand-in operator gateway: its Parlay X SOAP services, published with the JAX-WS RI on the
// gateway's server. Every request's WS-Security UsernameToken must match the gateway's user and
// password.
package gateway;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.csapi.schema.parlayx.common.v2_1.ChargingInformation;
import org.csapi.schema.parlayx.common.v2_1.PolicyException;
import org.csapi.schema.parlayx.common.v2_1.ServiceException;
import org.csapi.schema.parlayx.common.v2_1.SimpleReference;
import org.csapi.schema.parlayx.common.v2_1.TimeMetric;
import org.csapi.schema.parlayx.device_capabilities.v3_0.DeviceCapabilities;
import org.csapi.schema.parlayx.multimedia_messaging.v2_4.MessagePriority;
import org.csapi.schema.parlayx.sms.v2_2.DeliveryInformation;
import org.csapi.schema.parlayx.sms.v2_2.DeliveryStatus;
import org.csapi.schema.parlayx.sms.v2_2.SmsMessage;
import org.csapi.schema.parlayx.terminal_location.v2_2.DelayTolerance;
import org.csapi.schema.parlayx.terminal_location.v2_2.LocationInfo;

public class ParlayX {

    private static final String AUTHORIZED = "gateway.authorized";
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String DENIED = "The WS-Security UsernameToken does not match the gateway's user and password";

    public static void publish(HttpServer server, Network network, String user, String password) {
        Base[] services = {new SendSms(), new ReceiveSms(), new SendMessage(), new WAPSendMessage(),
                new TerminalLocation(), new Capabilities()};
        for (Base service : services) {
            service.network = network;
            Endpoint endpoint = Endpoint.create(service);
            List<Handler> chain = new ArrayList<Handler>();
            chain.add(new UsernameTokenCheck(user, password));
            endpoint.getBinding().setHandlerChain(chain);
            WebService ws = service.getClass().getAnnotation(WebService.class);
            endpoint.publish(server.createContext("/parlayx/" + ws.serviceName()));
        }
    }

    /** Marks each request whose UsernameToken matches as authorized. */
    static class UsernameTokenCheck implements SOAPHandler<SOAPMessageContext> {
        private final String user, password;

        UsernameTokenCheck(String user, String password) {
            this.user = user;
            this.password = password;
        }

        public boolean handleMessage(SOAPMessageContext context) {
            if (!(Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
                boolean authorized = false;
                try {
                    SOAPHeader header = context.getMessage().getSOAPHeader();
                    authorized = header != null
                            && user.equals(text(header.getElementsByTagNameNS(WSSE, "Username")))
                            && password.equals(text(header.getElementsByTagNameNS(WSSE, "Password")));
                } catch (javax.xml.soap.SOAPException e) {
                    authorized = false;
                }
                context.put(AUTHORIZED, authorized);
                context.setScope(AUTHORIZED, MessageContext.Scope.APPLICATION);
            }
            return true;
        }

        private static String text(org.w3c.dom.NodeList nodes) {
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
        }

        public boolean handleFault(SOAPMessageContext context) {
            return true;
        }

        public void close(MessageContext context) {
        }

        public Set<QName> getHeaders() {
            return Collections.emptySet();
        }
    }

    static class Base {
        Network network;
        @Resource
        WebServiceContext context;

        boolean denied() {
            return !Boolean.TRUE.equals(context.getMessageContext().get(AUTHORIZED));
        }

        static PolicyException policy() {
            PolicyException fault = new PolicyException();
            fault.setMessageId("POL0001");
            fault.setText(DENIED);
            return fault;
        }

        static ServiceException service(String text, String... variables) {
            ServiceException fault = new ServiceException();
            // Every service fault here gets message ID SVC0001, which Parlay X defines as a
            // generic service error, and the given text replaces the standard's own wording; the
            // stub never raises SVC0002 or any other more specific service fault, even where it
            // fills in the text of SVC0002 (invalid input value for message part %1).
            fault.setMessageId("SVC0001");
            fault.setText(text);
            Collections.addAll(fault.getVariables(), variables);
            return fault;
        }

        /** The text of the request's first attachment, or null without one. */
        String attachment() throws java.io.IOException {
            Map<String, DataHandler> attachments = (Map<String, DataHandler>) context.getMessageContext().get(MessageContext.INBOUND_MESSAGE_ATTACHMENTS);
            if (attachments == null || attachments.isEmpty()) {
                return null;
            }
            return new String(attachments.values().iterator().next().getInputStream().readAllBytes());
        }

        Network.Message sendMessage(List<String> addresses, String sender, String subject, MessagePriority priority) throws Exception {
            Network.Message sent = network.send(addresses, sender, subject);
            sent.subject = subject;
            sent.priority = priority == null ? null : priority.value();
            sent.attachment = attachment();
            return sent;
        }
    }

    @WebService(endpointInterface = "org.csapi.wsdl.parlayx.sms.send.v2_2.service.SendSmsServicePortType",
            serviceName = "SendSmsService", portName = "SendSmsServiceCopyEndPoint",
            targetNamespace = "http://www.csapi.org/wsdl/parlayx/sms/send/v2_2/service", wsdlLocation = "wsdl/sms_send_service.wsdl")
    public static class SendSms extends Base implements org.csapi.wsdl.parlayx.sms.send.v2_2.service.SendSmsServicePortType {
        /**
         * The charging information and the receipt request are accepted but never read, unlike
         * Parlay X, where the receipt request names an application endpoint that must be notified
         * when the message is delivered or cannot be delivered; here no notification is ever sent,
         * so a caller can only poll getSmsDeliveryStatus.
         */
        public String sendSms(List<String> addresses, String senderName, ChargingInformation charging, String message,
                SimpleReference receiptRequest) throws org.csapi.wsdl.parlayx.sms.send.v2_2.service.PolicyException,
                org.csapi.wsdl.parlayx.sms.send.v2_2.service.ServiceException {
            if (denied()) {
                throw new org.csapi.wsdl.parlayx.sms.send.v2_2.service.PolicyException(DENIED, policy());
            }
            if (addresses.isEmpty()) {
                throw new org.csapi.wsdl.parlayx.sms.send.v2_2.service.ServiceException("No address", service("No address given", "addresses"));
            }
            return network.send(addresses, senderName, message).id;
        }

        public List<DeliveryInformation> getSmsDeliveryStatus(String requestIdentifier)
                throws org.csapi.wsdl.parlayx.sms.send.v2_2.service.PolicyException,
                org.csapi.wsdl.parlayx.sms.send.v2_2.service.ServiceException {
            if (denied()) {
                throw new org.csapi.wsdl.parlayx.sms.send.v2_2.service.PolicyException(DENIED, policy());
            }
            Network.Message message = network.message(requestIdentifier);
            if (message == null) {
                throw new org.csapi.wsdl.parlayx.sms.send.v2_2.service.ServiceException("Unknown request",
                        service("Unknown request identifier " + requestIdentifier, requestIdentifier));
            }
            List<DeliveryInformation> statuses = new ArrayList<DeliveryInformation>();
            for (Map.Entry<String, String> status : message.statuses.entrySet()) {
                DeliveryInformation info = new DeliveryInformation();
                info.setAddress(status.getKey());
                info.setDeliveryStatus(DeliveryStatus.fromValue(status.getValue()));
                statuses.add(info);
            }
            return statuses;
        }
    }

    @WebService(endpointInterface = "org.csapi.wsdl.parlayx.sms.receive.v2_2.service.ReceiveSmsServicePortType",
            serviceName = "ReceiveSmsService", portName = "ReceiveSmsServiceCopyEndPoint",
            targetNamespace = "http://www.csapi.org/wsdl/parlayx/sms/receive/v2_2/service", wsdlLocation = "wsdl/sms_receive_service.wsdl")
    public static class ReceiveSms extends Base implements org.csapi.wsdl.parlayx.sms.receive.v2_2.service.ReceiveSmsServicePortType {
        public List<SmsMessage> getReceivedSms(String registrationIdentifier)
                throws org.csapi.wsdl.parlayx.sms.receive.v2_2.service.PolicyException,
                org.csapi.wsdl.parlayx.sms.receive.v2_2.service.ServiceException {
            if (denied()) {
                throw new org.csapi.wsdl.parlayx.sms.receive.v2_2.service.PolicyException(DENIED, policy());
            }
            List<SmsMessage> messages = new ArrayList<SmsMessage>();
            for (Network.Received r : network.receive(registrationIdentifier, Integer.MAX_VALUE)) {
                SmsMessage m = new SmsMessage();
                m.setMessage(r.text);
                m.setSenderAddress(r.sender);
                m.setSmsServiceActivationNumber(r.destination);
                messages.add(m);
            }
            return messages;
        }
    }

    @WebService(endpointInterface = "org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.SendMessageServicePortType",
            serviceName = "SendMessageService", portName = "SendMessageServiceCopyEndPoint",
            targetNamespace = "http://www.csapi.org/wsdl/parlayx/multimedia_messaging/send/v2_4/service",
            wsdlLocation = "wsdl/multimedia_messaging_send_service.wsdl")
    public static class SendMessage extends Base implements org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.SendMessageServicePortType {
        /**
         * As with SMS, the charging information and the receipt request are ignored here, so no
         * delivery notification is sent to the endpoint a Parlay X caller names.
         */
        public String sendMessage(List<String> addresses, String senderAddress, String subject, MessagePriority priority,
                ChargingInformation charging, SimpleReference receiptRequest)
                throws org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.PolicyException,
                org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException {
            if (denied()) {
                throw new org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.PolicyException(DENIED, policy());
            }
            try {
                if (addresses.isEmpty() || attachment() == null) {
                    String missing = addresses.isEmpty() ? "addresses" : "attachment";
                    throw new org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException("Missing " + missing,
                            service("No " + missing + " given", missing));
                }
                return sendMessage(addresses, senderAddress, subject, priority).id;
            } catch (org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException e) {
                throw e;
            } catch (Exception e) {
                throw new org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException(e.toString(), service(e.toString()));
            }
        }

        public List<org.csapi.schema.parlayx.multimedia_messaging.v2_4.DeliveryInformation> getMessageDeliveryStatus(String requestIdentifier)
                throws org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.PolicyException,
                org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException {
            if (denied()) {
                throw new org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.PolicyException(DENIED, policy());
            }
            Network.Message message = network.message(requestIdentifier);
            if (message == null) {
                throw new org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.ServiceException("Unknown request",
                        service("Unknown request identifier " + requestIdentifier, requestIdentifier));
            }
            List<org.csapi.schema.parlayx.multimedia_messaging.v2_4.DeliveryInformation> statuses = new ArrayList<>();
            for (Map.Entry<String, String> status : message.statuses.entrySet()) {
                org.csapi.schema.parlayx.multimedia_messaging.v2_4.DeliveryInformation info = new org.csapi.schema.parlayx.multimedia_messaging.v2_4.DeliveryInformation();
                info.setAddress(status.getKey());
                info.setDeliveryStatus(org.csapi.schema.parlayx.multimedia_messaging.v2_4.DeliveryStatus.fromValue(status.getValue()));
                statuses.add(info);
            }
            return statuses;
        }
    }

    @WebService(endpointInterface = "org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.WAPSendMessageServicePortType",
            serviceName = "WAPSendMessageService", portName = "WAPSendMessageServiceCopyEndPoint",
            targetNamespace = "http://www.csapi.org/wsdl/parlayx/multimedia_messaging/send/v2_4/service/WAPSendMessageService",
            wsdlLocation = "wsdl/wap_send_message_service.wsdl")
    public static class WAPSendMessage extends Base implements org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.WAPSendMessageServicePortType {
        public String sendMessage(List<String> addresses, String senderAddress, String subject, MessagePriority priority,
                ChargingInformation charging, SimpleReference receiptRequest)
                throws org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.PolicyException,
                org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.ServiceException {
            if (denied()) {
                throw new org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.PolicyException(DENIED, policy());
            }
            if (addresses.isEmpty()) {
                throw new org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.ServiceException("No address",
                        service("Invalid input value for message part %1", "addresses"));
            }
            try {
                return sendMessage(addresses, senderAddress, subject, priority).id;
            } catch (Exception e) {
                throw new org.csapi.wsdl.parlayx.multimedia_messaging.send.v2_4.service.wapsendmessageservice.ServiceException(e.toString(), service(e.toString()));
            }
        }
    }

    @WebService(endpointInterface = "org.csapi.wsdl.parlayx.terminal_location.v2_2.service.TerminalLocationServicePortType",
            serviceName = "TerminalLocationService", portName = "TerminalLocationServiceCopyEndPoint",
            targetNamespace = "http://www.csapi.org/wsdl/parlayx/terminal_location/v2_2/service",
            wsdlLocation = "wsdl/terminal_location_service.wsdl")
    public static class TerminalLocation extends Base implements org.csapi.wsdl.parlayx.terminal_location.v2_2.service.TerminalLocationServicePortType {
        /**
         * Only the address and acceptableAccuracy affect the answer; requestedAccuracy,
         * maximumAge, responseTime and the delay tolerance are ignored, whereas Parlay X uses
         * maximumAge to bound how old a returned location may be and responseTime with the
         * tolerance to decide how long the gateway may wait.
         */
        public LocationInfo getLocation(String address, int requestedAccuracy, int acceptableAccuracy, TimeMetric maximumAge,
                TimeMetric responseTime, DelayTolerance tolerance)
                throws org.csapi.wsdl.parlayx.terminal_location.v2_2.service.PolicyException,
                org.csapi.wsdl.parlayx.terminal_location.v2_2.service.ServiceException {
            if (denied()) {
                throw new org.csapi.wsdl.parlayx.terminal_location.v2_2.service.PolicyException(DENIED, policy());
            }
            Network.Handset handset = network.handset(address);
            if (handset == null) {
                throw new org.csapi.wsdl.parlayx.terminal_location.v2_2.service.ServiceException("Unknown address",
                        service("Unknown handset " + address, address));
            }
            if (handset.accuracy > acceptableAccuracy) {
                throw new org.csapi.wsdl.parlayx.terminal_location.v2_2.service.ServiceException("Accuracy not available",
                        service("Location of " + address + " is known to " + handset.accuracy + " m, coarser than the acceptable "
                                + acceptableAccuracy + " m", address));
            }
            LocationInfo info = new LocationInfo();
            info.setLatitude(handset.latitude);
            info.setLongitude(handset.longitude);
            info.setAltitude(handset.altitude);
            info.setAccuracy(handset.accuracy);
            return info;
        }
    }

    @WebService(endpointInterface = "org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.DeviceCapabilitiesServicePortType",
            serviceName = "DeviceCapabilitiesService", portName = "DeviceCapabilitiesServiceCopyEndPoint",
            targetNamespace = "http://www.csapi.org/wsdl/parlayx/device_capabilities/v3_0/service",
            wsdlLocation = "wsdl/device_capabilities_service.wsdl")
    public static class Capabilities extends Base implements org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.DeviceCapabilitiesServicePortType {
        public DeviceCapabilities getCapabilities(String address)
                throws org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.PolicyException,
                org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.ServiceException {
            if (denied()) {
                throw new org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.PolicyException(DENIED, policy());
            }
            Network.Handset handset = network.handset(address);
            if (handset == null) {
                throw new org.csapi.wsdl.parlayx.device_capabilities.v3_0.service.ServiceException("Unknown address",
                        service("Unknown handset " + address, address));
            }
            DeviceCapabilities capabilities = new DeviceCapabilities();
            capabilities.setDeviceId(handset.deviceId);
            capabilities.setName(handset.name);
            capabilities.setUserAgentProfileReference(handset.userAgentProfile);
            return capabilities;
        }
    }
}
