// Stand-in operator gateway: its REST APIs for SMS, received SMS, WAP push and payment. Payment is a
// billing stand-in: every transaction stays Pending (unpaid).
package gateway;

import com.sun.jersey.multipart.FormDataBodyPart;
import com.sun.jersey.multipart.FormDataMultiPart;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

@Path("/")
public class RestApi {

    private static final ObjectMapper JSON = new ObjectMapper();
    private final Network network;
    private final String accessToken;

    public RestApi(Network network, String accessToken) {
        this.network = network;
        this.accessToken = accessToken;
    }

    @POST
    @Path("sms")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Response sendSmsForm(@QueryParam("access_token") String token, @QueryParam("format") String format,
            @Context HttpHeaders headers, @Context UriInfo uri, MultivaluedMap<String, String> form) throws Exception {
        return sendSms(token, format, headers, uri, form.get("address"), form.getFirst("message"));
    }

    @POST
    @Path("sms")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response sendSmsJson(@QueryParam("access_token") String token, @QueryParam("format") String format,
            @Context HttpHeaders headers, @Context UriInfo uri, String body) throws Exception {
        Map<?, ?> request = JSON.readValue(body, Map.class);
        Object address = request.get("address");
        // Mapped JSON writes a one-item list as a plain value.
        List<String> addresses = address == null ? null
                : address instanceof List ? (List<String>) address : Collections.singletonList(address.toString());
        return sendSms(token, format, headers, uri, addresses, (String) request.get("message"));
    }

    @POST
    @Path("sms")
    @Consumes(MediaType.APPLICATION_XML)
    public Response sendSmsXml(@QueryParam("access_token") String token, @QueryParam("format") String format,
            @Context HttpHeaders headers, @Context UriInfo uri, String body) throws Exception {
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        List<String> addresses = new ArrayList<String>();
        NodeList nodes = request.getElementsByTagName("address");
        for (int i = 0; i < nodes.getLength(); i++) {
            addresses.add(nodes.item(i).getTextContent());
        }
        NodeList message = request.getElementsByTagName("message");
        return sendSms(token, format, headers, uri, addresses, message.getLength() == 0 ? null : message.item(0).getTextContent());
    }

    private Response sendSms(String token, String format, HttpHeaders headers, UriInfo uri, List<String> addresses,
            String message) throws Exception {
        if (!accessToken.equals(token)) {
            return unauthorized();
        }
        if (addresses == null || addresses.isEmpty()) {
            return Response.status(400).entity("No address given").build();
        }
        Network.Message sent = network.send(addresses, "anonymous", message);
        String url = uri.getBaseUri() + "sms/" + sent.id;
        boolean json = format != null ? format.equalsIgnoreCase("json")
                : headers.getAcceptableMediaTypes().contains(MediaType.APPLICATION_JSON_TYPE);
        if (json) {
            return Response.status(201).type(MediaType.APPLICATION_JSON).entity(JSON.writeValueAsString(Collections.singletonMap("id", sent.id))).build();
        }
        return Response.status(201).type(MediaType.APPLICATION_XML).entity("<sms-response id=\"" + sent.id
                + "\"><resource-reference><resource-URL>" + url + "</resource-URL></resource-reference></sms-response>").build();
    }

    @GET
    @Path("sms/{id}")
    public Response deliveryStatus(@QueryParam("access_token") String token, @QueryParam("format") String format,
            @PathParam("id") String id, @Context UriInfo uri) throws Exception {
        if (!accessToken.equals(token)) {
            return unauthorized();
        }
        Network.Message message = network.message(id);
        if (message == null) {
            return Response.status(404).entity("Unknown request identifier " + id).build();
        }
        String url = uri.getBaseUri() + "sms/" + message.id;
        List<Map<String, String>> infos = new ArrayList<Map<String, String>>();
        StringBuilder xml = new StringBuilder("<delivery-info-list>");
        for (Map.Entry<String, String> status : message.statuses.entrySet()) {
            String address = Network.number(status.getKey());
            Map<String, String> info = new LinkedHashMap<String, String>();
            info.put("address", address);
            info.put("deliveryStatus", status.getValue());
            infos.add(info);
            xml.append("<delivery-info><address>").append(escape(address)).append("</address><delivery-status>")
                    .append(status.getValue()).append("</delivery-status></delivery-info>");
        }
        if ("json".equalsIgnoreCase(format)) {
            Map<String, Object> list = new LinkedHashMap<String, Object>();
            list.put("deliveryInfo", infos);
            list.put("resourceURL", url);
            return Response.ok(JSON.writeValueAsString(Collections.singletonMap("deliveryInfoList", list)), MediaType.APPLICATION_JSON).build();
        }
        return Response.ok(xml.append("<resource-URL>").append(url).append("</resource-URL></delivery-info-list>").toString(),
                MediaType.APPLICATION_XML).build();
    }

    @GET
    @Path("inbound")
    public Response receivedSms(@QueryParam("access_token") String token, @QueryParam("registrationID") String registrationId,
            @QueryParam("maxBatchSize") int maxBatchSize, @Context HttpHeaders headers, @Context UriInfo uri) throws Exception {
        if (!accessToken.equals(token)) {
            return unauthorized();
        }
        List<Network.Received> batch = network.receive(registrationId, maxBatchSize);
        String url = uri.getRequestUri().toString();
        if (headers.getAcceptableMediaTypes().contains(MediaType.APPLICATION_JSON_TYPE)) {
            List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
            for (Network.Received r : batch) {
                Map<String, String> m = new LinkedHashMap<String, String>();
                m.put("dateTime", r.dateTime);
                m.put("destinationAddress", r.destination);
                m.put("messageId", r.id);
                m.put("message", r.text);
                m.put("senderAddress", r.sender);
                messages.add(m);
            }
            Map<String, Object> list = new LinkedHashMap<String, Object>();
            list.put("inboundSMSMessage", messages);
            list.put("numberOfMessagesInThisBatch", batch.size());
            list.put("resourceURL", url);
            list.put("totalNumberOfPendingMessages", network.pending(registrationId));
            return Response.ok(JSON.writeValueAsString(list), MediaType.APPLICATION_JSON).build();
        }
        StringBuilder xml = new StringBuilder("<inbound-SMS-message-list>");
        for (Network.Received r : batch) {
            xml.append("<inbound-SMS-message><datetime>").append(r.dateTime).append("</datetime><destination-address>")
                    .append(escape(r.destination)).append("</destination-address><message-id>").append(r.id)
                    .append("</message-id><message>").append(escape(r.text)).append("</message><sender-address>")
                    .append(escape(r.sender)).append("</sender-address></inbound-SMS-message>");
        }
        xml.append("<resource-URL>").append(escape(url)).append("</resource-URL><total-number-of-pending-messages>")
                .append(network.pending(registrationId)).append("</total-number-of-pending-messages></inbound-SMS-message-list>");
        return Response.ok(xml.toString(), MediaType.APPLICATION_XML).build();
    }

    @POST
    @Path("wappush")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Response wapPush(@QueryParam("access_token") String token, FormDataMultiPart request) throws Exception {
        if (!accessToken.equals(token)) {
            return unauthorized();
        }
        FormDataBodyPart rootFields = request.getField("root-fields");
        FormDataBodyPart push = request.getField("push");
        List<String> addresses = new ArrayList<String>();
        String subject = null, priority = null;
        for (String field : rootFields == null ? new String[0] : rootFields.getEntityAs(String.class).trim().split("&")) {
            String[] pair = field.split("=", 2);
            String value = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
            if (pair[0].equals("address")) {
                addresses.add(value);
            } else if (pair[0].equals("subject")) {
                subject = value;
            } else if (pair[0].equals("priority")) {
                priority = value;
            }
        }
        if (addresses.isEmpty() || push == null) {
            return Response.status(400).entity(addresses.isEmpty() ? "No address given" : "No push part given").build();
        }
        Network.Message sent = network.send(addresses, "anonymous", subject);
        sent.subject = subject;
        sent.priority = priority;
        sent.attachment = push.getEntityAs(String.class);
        return Response.ok(JSON.writeValueAsString(Collections.singletonMap("id", sent.id)), MediaType.APPLICATION_JSON).build();
    }

    @POST
    @Path("payment/transactions")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response newTransaction(@QueryParam("access_token") String token, String body) throws Exception {
        if (!accessToken.equals(token)) {
            return unauthorized();
        }
        // Booleans and numbers may arrive as strings.
        Map<?, ?> request = JSON.readValue(body, Map.class);
        Object amount = request.get("amount");
        Object product = request.get("merchantProductID");
        if (amount == null || Double.parseDouble(amount.toString()) <= 0 || product == null || product.toString().isEmpty()) {
            return Response.status(400).entity("A transaction needs an amount above 0 and a merchantProductID").build();
        }
        Network.Transaction t = network.newTransaction(amount.toString(), (String) request.get("currency"), (String) request.get("description"));
        return Response.ok(JSON.writeValueAsString(transaction(t, false)), MediaType.APPLICATION_JSON).build();
    }

    @GET
    @Path("payment/transactions/{id}")
    public Response transactionStatus(@QueryParam("access_token") String token, @PathParam("id") String id) throws Exception {
        if (!accessToken.equals(token)) {
            return unauthorized();
        }
        Network.Transaction t = network.transaction(id);
        if (t == null) {
            return Response.status(404).entity("Unknown transaction " + id).build();
        }
        return Response.ok(JSON.writeValueAsString(transaction(t, true)), MediaType.APPLICATION_JSON).build();
    }

    private static Map<String, Object> transaction(Network.Transaction t, boolean details) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("transactionId", t.id);
        answer.put("status", "Pending");
        if (details) {
            answer.put("amount", Double.parseDouble(t.amount));
            answer.put("currency", t.currency);
            answer.put("description", t.description);
        }
        return answer;
    }

    private static Response unauthorized() {
        return Response.status(401).entity("Invalid or missing access_token").build();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
