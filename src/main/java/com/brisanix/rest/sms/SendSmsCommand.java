/*
 * Builds an SMS send request from comma-separated addresses and a message, POSTs it, and records
 * the result for later commands. Positional parameters are: 0 expected text, 1 endpoint, 2 token,
 * 3 body format, 4 response format, 5 addresses, 6 message. The body is form-encoded, XML, or JSON
 * for any other body format. On HTTP 201 the returned id is stored as "requestIdentifier" and the
 * raw addresses as "addresses" in the test context. GetSmsDeliveryStatusCommand reads both values
 * there.
 */
package com.brisanix.rest.sms;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.brisanix.rest.client.HttpMethod;
import com.brisanix.rest.client.RestClient;
import com.brisanix.rest.sms.json.JSONSendSmsRequest;
import com.brisanix.rest.sms.json.JSONSendSmsResponse;
import com.brisanix.rest.sms.xml.XMLSendSmsRequest;
import com.brisanix.rest.sms.xml.XMLSendSmsResponse;
import com.sun.jersey.api.json.JSONJAXBContext;
import com.sun.jersey.api.json.JSONMarshaller;
import com.sun.jersey.api.json.JSONUnmarshaller;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.tools.ant.filters.StringInputStream;

public class SendSmsCommand extends AbstractCommand {

	public void execute(TestContext context) throws Exception {

		String expectedResponse = getParameters().get(0);
		String endpoint = getParameters().get(1);
		assertFalse("SendSmsCommand: Endpoint parameter must be initialized before sending POST request", endpoint == null);
		String accessToken = getParameters().getThirdAsString();
		if (accessToken.equalsIgnoreCase("null")) {
			accessToken = this.getTestContext()
					.getValueAsString("access_token");
		}
		String contentBodyFormat = getParameters().get(3);
		assertFalse("SendSmsCommand: Content-Type parameter must be initialized before sending POST request", contentBodyFormat == null);
		String responseFormat = getParameters().get(4);
		MediaType responseFormatType = null;
		if (responseFormat != null && responseFormat.equalsIgnoreCase("json")) {
			responseFormatType = MediaType.APPLICATION_JSON_TYPE;
		} else if (responseFormat != null
				&& responseFormat.equalsIgnoreCase("xml")) {
			responseFormatType = MediaType.APPLICATION_XML_TYPE;
		}
		String addresses = getParameters().get(5);
		String message = getParameters().get(6);
		List<String> addressList = new ArrayList<String>();
		// Entries are neither trimmed nor parsed here, so "tel:" prefixes go out unchanged, and
		// "a, b" yields " b" with a leading space.
		String[] addressArray = addresses.split(",");
		for (String addr: addressArray){
			addressList.add(addr);
		}
		
		String requestBody =  "";
		MediaType contentBodyType = null;
		// Each address becomes its own pair. For example, addresses "tel:1,tel:2" and message "hi
		// there" encode to "address=tel%3A1&address=tel%3A2&message=hi+there".
		if (contentBodyFormat != null && contentBodyFormat.equalsIgnoreCase("form-encoded")) {
			contentBodyType = MediaType.APPLICATION_FORM_URLENCODED_TYPE;
			for (String addr:addressList){
				requestBody += "address=" + URLEncoder.encode(addr, "UTF-8") +"&"; 
			}
		    requestBody += "message=" + URLEncoder.encode(message, "UTF-8");
		
		} else if (contentBodyFormat != null && contentBodyFormat.equalsIgnoreCase("xml")) {
			JAXBContext ctx = JAXBContext.newInstance(XMLSendSmsRequest.class);
			Marshaller m = ctx.createMarshaller();
			// Formatted output only adds whitespace to the XML body sent to the server.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);	
	        XMLSendSmsRequest request = new XMLSendSmsRequest(addressList, message);
			ByteArrayOutputStream xmlRequest = new ByteArrayOutputStream();
			m.marshal(request, xmlRequest);
			xmlRequest.flush();
			contentBodyType = MediaType.APPLICATION_XML_TYPE;
			// JAXB writes UTF-8 by default, so the bytes are decoded with the same charset.
			requestBody = xmlRequest.toString("UTF-8");
		}
			else {
			// Reached for any body format other than form-encoded or xml, including "json" and
			// unrecognised values.
			JSONJAXBContext ctx = new JSONJAXBContext(JSONSendSmsRequest.class);
			JSONMarshaller m = ctx.createJSONMarshaller();
			m.setProperty(JSONMarshaller.FORMATTED, true);
			JSONSendSmsRequest request = new JSONSendSmsRequest(addressList, message);
			ByteArrayOutputStream jsonRequest = new ByteArrayOutputStream();
			m.marshallToJSON(request, jsonRequest);
			jsonRequest.flush();
			contentBodyType = MediaType.APPLICATION_JSON_TYPE;
			requestBody = jsonRequest.toString("UTF-8");
		} 
		
		// The body type chosen above becomes the request content type, and the response format
		// becomes the accept type, which may be null.
		RestClient client = new RestClient(endpoint, contentBodyType,
				responseFormatType);
		if (accessToken != null) {
			client.addParameter("access_token", accessToken);
		}
		System.out.println("access_token is:" + accessToken +".");
		
		if (responseFormat != null) {
			client.addParameter("format", responseFormat);
		}
		if (requestBody != null) {
			client.addRequestBody(requestBody);
		}

		String response = client.invoke(HttpMethod.POST, true);
		// Only 201 Created counts as a successful send; any other code leaves the raw body for the
		// assertion.
		if (client.getHttpResponseCode() == 201) {
			if ("json".equalsIgnoreCase(responseFormat)) {
				JSONJAXBContext ctx = new JSONJAXBContext(
						JSONSendSmsResponse.class);
				JSONUnmarshaller um = ctx.createJSONUnmarshaller();
				JSONSendSmsResponse unmarshalled = um
						.unmarshalFromJSON(new StringInputStream(client
								.getResponseContent()),
								JSONSendSmsResponse.class);
				// This id is what GetSmsDeliveryStatusCommand uses when its request id parameter
				// is "null".
				getTestContext().putValue("requestIdentifier",
						unmarshalled.getId());
				
			} else if ("xml".equalsIgnoreCase(responseFormat)) {
				JAXBContext ctx = JAXBContext
						.newInstance(XMLSendSmsResponse.class);
				Unmarshaller um = ctx.createUnmarshaller();
				XMLSendSmsResponse unmarshalled = (XMLSendSmsResponse) um
						.unmarshal(new StringInputStream(client
								.getResponseContent()));
				getTestContext().putValue("requestIdentifier",
						unmarshalled.getId());
				System.out.println("ID put into test context is:" + unmarshalled.getId());
			}
			// The addresses are stored for any 201 reply, even when the format is neither json nor
			// xml and no id was written.
			getTestContext().putValue("addresses", addresses);
			// Any 201 reply is reported as success, whatever the response format.
			response = "SUCCESS";
			
		} 
		if ("on".equalsIgnoreCase(System.getProperty("framework.debug"))) {
			System.out.println("=============== SendSms Response Dump ===============\n"
							+ client.printResponse());
		}
		assertTrue(response, response.contains(expectedResponse));
	}

}
