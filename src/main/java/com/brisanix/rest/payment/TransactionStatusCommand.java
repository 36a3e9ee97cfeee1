package com.brisanix.rest.payment;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.brisanix.rest.client.HttpMethod;
import com.brisanix.rest.client.RestClient;

import javax.ws.rs.core.MediaType;

/**
 * A command which sends a Get Transaction Status request and checks that the
 * response contains the expected value.<br>
 * 
 * Expected parameters:<br>
 * <ul>
 * <li>ExpectedResponse</li>
 * <li>Endpoint</li>
 * <li>AccessToken</li>
 * <li>TransactionID</li>
 * </ul>
 */
public class TransactionStatusCommand extends AbstractCommand {

	/*
	 * (non-Javadoc)
	 * @see
	 * com.exoftware.act.commands.AbstractCommand#execute(com.exoftware.act
	 * .TestContext)
	 */
	@Override
	public void execute(TestContext context) throws Exception {
		// get test parameters
		// % for expected response
		String expectedResponse = getParameters().get(0);
		this.assertFalse("TransactionStatusCommand: ExpectedResponse parameter must be initialized before sending any request",
				expectedResponse == null);

		// % for endpoint
		String endpoint = getParameters().get(1);
		this.assertFalse("TransactionStatusCommand: Endpoint parameter must be initialized before sending GET request",
				endpoint == null);

		// % for access token
		String accessToken = getParameters().get(2);
		// This command has no "null" lookup for the token. The literal text "null" is sent as the
		// token value.
		this.assertFalse("TransactionStatusCommand: AccessToken parameter must be initialized before sending GET request",
				accessToken == null);

		// check transactionId
		String transactionId = getParameters().get(3);
		if (transactionId == null) {
			transactionId = getTestContext().getValueAsString("transactionId");
			this.assertFalse(
					"TransactionStatusCommand: TransactionID parameter must be initialized before sending GET request",
					transactionId == null);
		}

		// The ID becomes the last path segment, unescaped. For example, endpoint
		// ".../transactions" with ID "42" requests ".../transactions/42". No request body type is
		// given because a GET sends no body.
		RestClient client = new RestClient(endpoint + "/" + transactionId, null, MediaType.APPLICATION_JSON_TYPE);
		client.addParameter("access_token", accessToken);
		// The raw body is matched. Unlike NewTransactionCommand, a 200 status is not turned into
		// "SUCCESS".
		String response = client.invoke(HttpMethod.GET, true);
		System.out.println("=============== TransactionStatus Response Dump ===============\n" + client.printResponse());

		// assert response
		this.assertTrue(response, response.contains(expectedResponse));
	}
}
