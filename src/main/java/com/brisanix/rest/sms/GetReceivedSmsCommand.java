/*
 * A test command that sends a GET to an SMS receive endpoint and asserts on what comes back.
 * Positional parameters are: 0 expected text, 1 endpoint, 2 access token, 3 registration id, 4
 * response format, 5 message count. The token, registration id and count become query parameters.
 * On HTTP 200 with an xml or json format, the body is unmarshalled and its message count compared
 * with the requested count, so the result becomes "SUCCESS" or a mismatch message. Otherwise the
 * raw body is kept for the final contains-assertion.
 */
package com.brisanix.rest.sms;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.brisanix.rest.client.HttpMethod;
import com.brisanix.rest.client.RestClient;
import com.brisanix.rest.sms.json.JSONGetReceivedSmsResponse;
import com.brisanix.rest.sms.xml.XMLGetReceivedSmsResponse;
import com.sun.jersey.api.json.JSONJAXBContext;
import com.sun.jersey.api.json.JSONUnmarshaller;

import javax.ws.rs.core.MediaType;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.tools.ant.filters.StringInputStream;

public class GetReceivedSmsCommand extends AbstractCommand {

	public void execute(TestContext context) throws Exception {

        String expectedResponse = getParameters().get(0);
        assertFalse("GetReceivedSmsCommand: ExpectedResponse parameter must be initialized before sending any request", expectedResponse == null);
		String endpoint = getParameters().get(1);
		assertFalse("GetReceivedSmsCommand: Endpoint parameter must be initialized before sending GET request", endpoint == null);
		String accessToken = getParameters().getThirdAsString();
        // The literal text "null", in any case, means no token was given, so the token is read
        // from the test context under "access_token".
        if(accessToken.equalsIgnoreCase("null")){
            accessToken = this.getTestContext().getValueAsString("access_token");
        }
		String registrationId = getParameters().get(3);
		assertFalse("GetReceivedSmsCommand: RegistrationIdentifier parameter must be initialized before sending GET request", registrationId == null);
		String responseFormat = getParameters().get(4);
		// Stays null when the format is absent or neither json nor xml; then no accept type is
		// passed to the client and no unmarshalling happens below.
		MediaType responseFormatType = null;
        if (responseFormat != null && responseFormat.equalsIgnoreCase("json")) {
        	responseFormatType = MediaType.APPLICATION_JSON_TYPE;
        } else if (responseFormat != null && responseFormat.equalsIgnoreCase("xml")) {
        	responseFormatType = MediaType.APPLICATION_XML_TYPE;
        } 	
		int numberOfMsgsToRetrieve = getParameters().getAsInteger(5);
		// Only negative counts are rejected; zero passes and is sent as maxBatchSize=0.
		assertFalse("GetReceivedSmsCommand: maxBatchSize or Count parameter must be initialized to positive integer", numberOfMsgsToRetrieve < 0);
	
		RestClient client = new RestClient(endpoint, null, responseFormatType);
		client.addParameter("access_token",accessToken);
		client.addParameter("registrationID",registrationId);
		client.addParameter("maxBatchSize", String.valueOf(numberOfMsgsToRetrieve));
		String response = client.invoke(HttpMethod.GET, true);
		
		if (client.getHttpResponseCode() == 200) {
			// Comparing by reference works because responseFormatType was only ever assigned these
			// exact constants above.
			if (responseFormat != null && responseFormatType == MediaType.APPLICATION_XML_TYPE) {
		        JAXBContext ctx = JAXBContext.newInstance(XMLGetReceivedSmsResponse .class);
				Unmarshaller um = ctx.createUnmarshaller();
				XMLGetReceivedSmsResponse getReceivedSmsObject = (XMLGetReceivedSmsResponse) um
						.unmarshal(new StringInputStream(response));
				// For example, a request for 3 messages with 2 received yields the mismatch
				// message, which fails the assertion unless the expected text is part of that
				// message.
				if (numberOfMsgsToRetrieve == getReceivedSmsObject.getNumberOfMessagesReceived()) {
					response = "SUCCESS";
				} else {
					response = "Number of expected messages is not equal to the received number of messages.";
				}
			} else if (responseFormat != null && responseFormatType == MediaType.APPLICATION_JSON_TYPE) {
				JSONJAXBContext ctx = new JSONJAXBContext(JSONGetReceivedSmsResponse.class);
				JSONUnmarshaller um = ctx.createJSONUnmarshaller();
				JSONGetReceivedSmsResponse jsonGetReceivedSmsObj = um.unmarshalFromJSON(new StringInputStream (response), JSONGetReceivedSmsResponse .class);
				// The JSON response reports its count through the batch getter, while the XML
				// response uses the received-messages getter.
				if (numberOfMsgsToRetrieve == jsonGetReceivedSmsObj.getNumberOfMessagesInThisBatch()) {
					response = "SUCCESS";
				} else {
					response = "Number of expected messages is not equal to the received number of messages.";
				}
			}
		}
		// This dump is printed on every run, unlike the other commands, which print only when
		// framework.debug is "on".
		System.out.println("=============== GetReceivedSms Response Dump ===============\n"
				+ client.printResponse());
		// A substring match, so an expected value of "SUCCESS" passes; on a non-200 reply the raw
		// body is kept, so the expected text can be a fragment of an error body.
		assertTrue(response, response.contains(expectedResponse));
    }

}
