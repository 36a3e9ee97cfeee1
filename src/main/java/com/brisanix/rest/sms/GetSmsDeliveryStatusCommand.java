/*
 * Fetches the delivery status of an earlier SMS request from endpoint/requestIdentifier and checks
 * that each listed address reports DeliveredToTerminal. Positional parameters are: 0 expected
 * text, 1 endpoint, 2 token, 3 format, 4 request id, 5 addresses. The request id and addresses can
 * instead come from the test context, where SendSmsCommand stores them after a successful send.
 * That send must therefore run earlier in the same context. Only XML bodies are inspected; a 200
 * JSON reply keeps its raw body, and any other status code gives "FAILURE".
 */
package com.brisanix.rest.sms;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.brisanix.rest.client.HttpMethod;
import com.brisanix.rest.client.RestClient;
import com.brisanix.rest.sms.xml.XMLGetSmsDeliveryStatusResponse;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.tools.ant.filters.StringInputStream;

public class GetSmsDeliveryStatusCommand extends AbstractCommand {

    public void execute(TestContext context) throws Exception {
    	
    	// Unlike the other parameters, the expected text is not checked for null.
    	String expectedResponse = getParameters().get(0);
		String endpoint = getParameters().get(1);
		assertFalse("GetSmsDeliveryStatusCommand: Endpoint parameter must be initialized before sending GET request", endpoint == null);
		String accessToken = getParameters().getThirdAsString();
        if(accessToken.equalsIgnoreCase("null")){
            accessToken = this.getTestContext().getValueAsString("access_token");
        }
		String responseFormat = getParameters().get(3);
		MediaType responseFormatType = null;
        if (responseFormat != null && responseFormat.equalsIgnoreCase("json")) {
        	responseFormatType = MediaType.APPLICATION_JSON_TYPE;
        } else if (responseFormat != null && responseFormat.equalsIgnoreCase("xml")) {
        	responseFormatType = MediaType.APPLICATION_XML_TYPE;
        } 	
		String requestIdentifier = getParameters().get(4);
		// The literal "null" selects the id that SendSmsCommand stored under "requestIdentifier"
		// after a 201 reply.
		if(requestIdentifier.equalsIgnoreCase("null")){
			requestIdentifier = this.getTestContext().getValueAsString("requestIdentifier");
		}
		System.out.println("request identifier is:" + requestIdentifier);
		String addresses = getParameters().get(5);
		// Here only a truly missing parameter triggers the fallback, not the text "null". The
		// context value is the raw comma-separated string SendSmsCommand was given.
		if (addresses == null) {
			addresses = this.getTestContext().getValueAsString("addresses");
			assertFalse(
					"GetSmsDeliveryStatusCommand: Addresses parameter must be initialized before sending GET request",
					addresses == null);
			
		}
		
        // Entries are trimmed and parsed as numbers.
        String[] addressArray = addresses.split(",");
        List<Long> addressList = new ArrayList<Long>();
		if (addressArray.length >= 1) {
			for (String addr : addressArray) {
				addr = addr.trim();
				// A "tel:" prefix is dropped, so " tel:12345" trims to "tel:12345", splits to
				// ["tel","12345"] and adds 12345. A non-numeric entry throws NumberFormatException
				// and ends the command.
				if (addr.startsWith("tel:")) {
					String[] elements = addr.split(":");
					addressList.add(Long.parseLong(elements[1]));
				} else {
					addressList.add(Long.parseLong(addr));
				}
			}

		}
		// The request id is appended as the last path segment of the endpoint.
		RestClient client = new RestClient(endpoint+"/"+requestIdentifier, null, responseFormatType);
		if (accessToken != null) {
			client.addParameter("access_token", accessToken);
		}
		if (responseFormat != null) {
			client.addParameter("format", responseFormat);
		}
		
		String response = client.invoke(HttpMethod.GET, true);
		if (client.getHttpResponseCode() == 200) {
			List<Boolean> deliveryStatusList = new ArrayList<Boolean>();
			// unMarshall the response object
			if ("xml".equalsIgnoreCase(responseFormat)) {
				JAXBContext ctx = JAXBContext
						.newInstance(XMLGetSmsDeliveryStatusResponse.class);

				Unmarshaller um = ctx.createUnmarshaller();
				// This parses the client's stored response content rather than the response string
				// returned by invoke.
				XMLGetSmsDeliveryStatusResponse unmarshalled = (XMLGetSmsDeliveryStatusResponse) um
						.unmarshal(new StringInputStream(client
								.getResponseContent()));
				if (addressList.size() >= 1) {
					System.out
							.println("=============== Delivery Status Information ===============");
					for (Long addr : addressList) {
						String deliveryStatus = unmarshalled
								.getDeliveryStatus(addr);
						System.out.println("Mobile phone: " + addr
								+ " , Status: " + deliveryStatus);
						// A null status, as for an address the reply does not mention, counts as
						// not delivered.
						if (deliveryStatus != null && deliveryStatus.equalsIgnoreCase("DeliveredToTerminal")) {
							deliveryStatusList.add(true);
						}else{
							deliveryStatusList.add(false);
						}
					}
				}
			}
			
			// Any false gives "FAILURE" and stops the loop, and all true gives "SUCCESS". An empty
			// list, as with a JSON format, leaves the raw body in place.
			if (deliveryStatusList.size() >= 1) {
				for (Boolean b : deliveryStatusList) {
					if (b == false) {
						response = "FAILURE";
						break;
					}else{
						response = "SUCCESS";
					}
				}
			}
		}else{
			response = "FAILURE";
		}
	
		// The dump appears only when the system property framework.debug equals "on", in any case.
		if ("on".equalsIgnoreCase(System.getProperty("framework.debug"))) {
			System.out.println("=============== GetSmsDeliveryStatus Response Dump ===============\n"
							+ client.printResponse());
		}
		
		assertTrue(response, response.contains(expectedResponse));
  
    }

}
