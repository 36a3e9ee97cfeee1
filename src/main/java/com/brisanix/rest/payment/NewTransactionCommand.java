/*
 * Runs one test step that builds a new-transaction request from comma-grouped test parameters,
 * writes it as JSON and POSTs it. It then asserts on the reply. Parameters are read by position: 0
 * is the expected text, 1 the endpoint, 2 the access token, and 3 to 6 the grouped request fields.
 * The filled JSONNewTransactionRequest is marshalled by Jersey, and the resulting bytes become the
 * RestClient body.
 */
package com.brisanix.rest.payment;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.brisanix.rest.client.HttpMethod;
import com.brisanix.rest.client.RestClient;
import com.brisanix.rest.payment.json.JSONNewTransactionRequest;
import com.sun.jersey.api.json.JSONConfiguration;
import com.sun.jersey.api.json.JSONJAXBContext;
import com.sun.jersey.api.json.JSONMarshaller;

import java.io.ByteArrayOutputStream;

import javax.ws.rs.core.MediaType;

/**
 * A command which sends a new transaction request as JSON and checks that the
 * response contains the expected value.<br>
 * 
 * Expected parameters:<br>
 * <ul>
 * <li>ExpectedResponse</li>
 * <li>Endpoint</li>
 * <li>AccessToken - "null" to take it from the test context</li>
 * <li>Amount, AutoCommit, Category</li>
 * <li>Channel, Currency, Description</li>
 * <li>ExternalMerchantTransactionID, MerchantApplicationID,
 * MerchantCancelRedirectUrl, MerchantFulfillmentRedirectUrl</li>
 * <li>MerchantProductID, PurchaseOnNoActiveSubscription,
 * TransactionStatusCallbackUrl</li>
 * </ul>
 * Grouped parameters are given as one comma separated value.
 */
public class NewTransactionCommand extends AbstractCommand {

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
		// A null ExpectedResponse fails the step here, before any request is built or sent.
		this.assertFalse("NewTransactionCommand: ExpectedResponse parameter must be initialized before sending any request",
				expectedResponse == null);

		// % for endpoint
		String endpoint = getParameters().get(1);
		this.assertFalse("NewTransactionCommand: Endpoint parameter must be initialized before sending GET request",
				endpoint == null);

		// % for access token
		String accessToken = getParameters().getThirdAsString();
		// The literal text null, in any case such as NULL, means reuse the token an earlier step
		// stored in the test context under access_token.
		if (accessToken.equalsIgnoreCase("null")) {
			accessToken = getTestContext().getValueAsString("access_token");
		}

		// % for request body
		JSONNewTransactionRequest request = new JSONNewTransactionRequest();

		// Amount, AutoCommit, Category
		String amountAutoCommitCategory = getParameters().get(3);
		String[] amountAutoCommitCategoryArr = { "" };

		// An absent group leaves its fields at Java defaults: amount 0.0, autoCommit false,
		// category 0.
		if (amountAutoCommitCategory != null) {
			// Values are split on bare commas and are not trimmed. "9.99,true,3" gives 9.99, true
			// and 3, but "9.99, true, 3" gives false for autoCommit and a NumberFormatException
			// for category. Fewer than three values throws ArrayIndexOutOfBoundsException.
			amountAutoCommitCategoryArr = amountAutoCommitCategory.split(",");
			request.setAmount(Double.parseDouble(amountAutoCommitCategoryArr[0]));
			request.setAutoCommit(Boolean.parseBoolean(amountAutoCommitCategoryArr[1]));
			request.setCategory(Integer.parseInt(amountAutoCommitCategoryArr[2]));
		}

		// Channel, Currency, Description
		String channelCurrencyDescription = getParameters().get(4);
		String[] channelCurrencyDescriptionArr = { "" };

		if (channelCurrencyDescription != null) {
			// String.split drops trailing empty values, so "web,EUR," yields only two entries and
			// reading the description throws. A description containing commas is cut at its first
			// comma.
			channelCurrencyDescriptionArr = channelCurrencyDescription.split(",");
			request.setChannel(channelCurrencyDescriptionArr[0]);
			request.setCurrency(channelCurrencyDescriptionArr[1]);
			request.setDescription(channelCurrencyDescriptionArr[2]);
		}
		// ExternalMerchantTransactionID, MerchantApplicationID,
		// MerchantCancelRedirectUrl, MerchantFulfillmentRedirectUrl
		String merchantRedirectParams = getParameters().get(5);
		String[] merchantRedirectParamsArr = { "" };

		if (merchantRedirectParams != null) {
			// Needs four values in this order; a URL that itself holds a comma would shift every
			// later value.
			merchantRedirectParamsArr = merchantRedirectParams.split(",");
			request.setExternalMerchantTransactionID(merchantRedirectParamsArr[0]);
			request.setMerchantApplicationID(merchantRedirectParamsArr[1]);
			request.setMerchantCancelRedirectUrl(merchantRedirectParamsArr[2]);
			request.setMerchantFulfillmentRedirectUrl(merchantRedirectParamsArr[3]);
		}
		// MerchantProductID, PurchaseOnNoActiveSubscription,
		// TransactionStatusCallbackUrl
		String productPurchaseStatus = getParameters().get(6);
		String[] productPurchaseStatusArr = { "" };

		if (productPurchaseStatus != null) {
			productPurchaseStatusArr = productPurchaseStatus.split(",");
			request.setMerchantProductID(productPurchaseStatusArr[0]);
			// Any text other than true, ignoring case, sets purchaseOnNoActiveSubscription to
			// false.
			request.setPurchaseOnNoActiveSubscription(Boolean.parseBoolean(productPurchaseStatusArr[1]));
			request.setTransactionStatusCallbackUrl(productPurchaseStatusArr[2]);
		}

		// In mapped notation only the listed amount is written as a bare JSON number. The other
		// values, the booleans and category included, come out as quoted strings.
		JSONJAXBContext ctx = new JSONJAXBContext(JSONConfiguration.mapped().nonStrings("amount").build(),
				JSONNewTransactionRequest.class);

		JSONMarshaller marshaller = ctx.createJSONMarshaller();
		marshaller.setProperty(JSONMarshaller.FORMATTED, true);
		ByteArrayOutputStream jsonRequest = new ByteArrayOutputStream();
		marshaller.marshallToJSON(request, jsonRequest);
		jsonRequest.flush();

		RestClient client = new RestClient(endpoint, MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
		client.addParameter("access_token", accessToken);
		client.addRequestBody(jsonRequest.toByteArray());
		System.out.println("Before transaction call.");
		String response = client.invoke(HttpMethod.POST, true);
		System.out.println("After transaction call.");
		// On HTTP 200 the body is discarded and replaced by SUCCESS, so a passing call only
		// matches an ExpectedResponse that is a substring of SUCCESS. Other status codes keep the
		// raw body for the check.
		if (client.getHttpResponseCode() == 200) {
			response = "SUCCESS";
		}

		// dump response
		System.out.println("=============== NewTransaction Response Dump ===============\n" + client.printResponse());
		// assert response
		this.assertTrue(response, response.contains(expectedResponse));
	}
}
