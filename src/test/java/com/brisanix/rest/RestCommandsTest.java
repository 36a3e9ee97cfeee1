/*
 * Runs each REST command against the gateway started by GatewayTestCase. Parameters are
 * positional, as in a script line: the expected result, the URL and access token, then the
 * command's own values. sent() reads the requestIdentifier that the last SendSmsCommand left in
 * the context, and the gateway's network is queried for what it stored. The gateway lives for the
 * whole class, so its messages and queues build up across tests.
 */
package com.brisanix.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisanix.GatewayTestCase;
import com.brisanix.rest.payment.NewTransactionCommand;
import com.brisanix.rest.payment.TransactionStatusCommand;
import com.brisanix.rest.sms.GetReceivedSmsCommand;
import com.brisanix.rest.sms.GetSmsDeliveryStatusCommand;
import com.brisanix.rest.sms.SendSmsCommand;
import com.brisanix.rest.wappush.SendWapPushCommand;

import org.junit.Test;

/**
 * The REST commands against the stand-in gateway, each run as the script runner runs it.
 */
public class RestCommandsTest extends GatewayTestCase {

    private String sent() {
        return context.getValueAsString("requestIdentifier");
    }

    @Test
    public void sendSmsInJsonXmlAndFormEncodedBodies() throws Exception {
        // Two addresses give the stored message two delivery statuses.
        run(new SendSmsCommand(), "SUCCESS", base + "rest/sms", "token", "json", "json", "tel:447700900001,tel:447700900002", "json body");
        assertEquals(2, gateway.network.message(sent()).statuses.size());
        run(new SendSmsCommand(), "SUCCESS", base + "rest/sms", "token", "xml", "xml", "tel:447700900001", "xml body");
        assertEquals("xml body", gateway.network.message(sent()).text);
        // A form-encoded body containing an ampersand must reach the gateway unchanged.
        run(new SendSmsCommand(), "SUCCESS", base + "rest/sms", "token", "form-encoded", "json", "tel:447700900001", "a & b");
        assertEquals("a & b", gateway.network.message(sent()).text);
    }

    @Test
    public void deliveryStatusTakesIdentifierAndAddressesFromTheContext() throws Exception {
        run(new SendSmsCommand(), "SUCCESS", base + "rest/sms", "token", "json", "xml", "tel:447700900001,tel:447700900002", "hi");
        // No request identifier or addresses are passed; the command reads the ones the send left
        // in the context.
        run(new GetSmsDeliveryStatusCommand(), "SUCCESS", base + "rest/sms", "token", "xml", "null");
    }

    @Test
    public void deliveryStatusToAnUnlistedAddressIsFailure() throws Exception {
        run(new SendSmsCommand(), "SUCCESS", base + "rest/sms", "token", "json", "json", "tel:447700900001,tel:447700900099", "hi");
        // 447700900099 has no handset, so one status is DeliveryImpossible and the assertion
        // message is FAILURE.
        assertEquals("FAILURE", failure(new GetSmsDeliveryStatusCommand(), "SUCCESS", base + "rest/sms", "token", "xml", "null"));
    }

    @Test
    public void receivedSmsInJsonAndXml() throws Exception {
        // Three messages queue under 447700900011: the JSON call takes two, oldest first, and the
        // XML call takes the one left.
        for (int i = 0; i < 3; i++) {
            run(new SendSmsCommand(), "SUCCESS", base + "rest/sms", "token", "json", "json", "tel:447700900011", "message " + i);
        }
        run(new GetReceivedSmsCommand(), "SUCCESS", base + "rest/inbound", "token", "447700900011", "json", "2");
        run(new GetReceivedSmsCommand(), "SUCCESS", base + "rest/inbound", "token", "447700900011", "xml", "1");
    }

    @Test
    public void receivedCountThatDiffersFromMaxBatchSizeFails() throws Exception {
        run(new SendSmsCommand(), "SUCCESS", base + "rest/sms", "token", "json", "json", "tel:447700900012", "only one");
        // Only one message is queued, but a batch of two is expected.
        assertEquals("Number of expected messages is not equal to the received number of messages.",
                failure(new GetReceivedSmsCommand(), "SUCCESS", base + "rest/inbound", "token", "447700900012", "xml", "2"));
    }

    @Test
    public void wrongAccessTokenFailsWithTheUnauthorizedBody() throws Exception {
        assertEquals("Invalid or missing access_token",
                failure(new SendSmsCommand(), "SUCCESS", base + "rest/sms", "wrong", "json", "json", "tel:447700900001", "hi"));
    }

    @Test
    public void nullEndpointParameterFails() throws Exception {
        // With no URL parameter the endpoint is null, and the message begins with the command's
        // class name.
        assertEquals("GetReceivedSmsCommand: Endpoint parameter must be initialized before sending GET request",
                failure(new GetReceivedSmsCommand(), "SUCCESS"));
    }

    @Test
    public void newTransactionThenItsStatus() throws Exception {
        run(new NewTransactionCommand(), "SUCCESS", base + "rest/payment/transactions", "token", "10.50,true,1", "web,GBP,Ringtone",
                "ext-1,app-1,http://localhost/cancel,http://localhost/done", "product-1,false,http://localhost/callback");
        // The expected result is a fragment of the transaction's JSON. The id is 1 because no
        // other test in this class creates a transaction.
        run(new TransactionStatusCommand(), "\"description\":\"Ringtone\"", base + "rest/payment/transactions", "token", "1");
        // With the id parameter left off, the command takes the id from the context.
        context.putValue("transactionId", "1");
        run(new TransactionStatusCommand(), "\"description\":\"Ringtone\"", base + "rest/payment/transactions", "token");
    }

    @Test
    public void unknownTransactionIdFails() throws Exception {
        // The gateway's text for the unknown id becomes the assertion message.
        assertEquals("Unknown transaction 999", failure(new TransactionStatusCommand(), "Pending", base + "rest/payment/transactions", "token", "999"));
    }

    @Test
    public void wapPushSendsTheAttachmentFromMedia() throws Exception {
        run(new SendWapPushCommand(), "SUCCESS", base + "rest/wappush", "token", "form-encoded", "tel:447700900001", "WapPush_SI.xml", "Offers", "High");
        boolean held = false;
        // The gateway numbers messages req1, req2 and so on with no gaps, so scanning until the
        // first missing id covers every message this class has sent to it.
        for (int i = 1; gateway.network.message("req" + i) != null; i++) {
            held |= "Offers".equals(gateway.network.message("req" + i).subject)
                    && gateway.network.message("req" + i).attachment.contains("<indication");
        }
        assertTrue(held);
    }
}
