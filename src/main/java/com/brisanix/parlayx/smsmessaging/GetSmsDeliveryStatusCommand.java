/*
 * Test command that asks a send-SMS service for the delivery statuses of a request and compares
 * them, in order, with a comma-separated expected list. The request identifier comes from a fifth
 * parameter or, when there is none, from the test context value that SendSmsCommand stores after a
 * send.
 */
package com.brisanix.parlayx.smsmessaging;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;

import java.util.List;

import org.csapi.schema.parlayx.sms.v2_2.DeliveryInformation;

public class GetSmsDeliveryStatusCommand extends AbstractCommand {

    @Override
    public void execute(TestContext context) throws Exception {

        int paramSize = getParameters().size();
        assertTrue("Minimum parameters should be 4", paramSize >= 4);

        String expectedResponse = getParameters().getFirst();
        String wsdlEndPoint = getParameters().getSecond();
        String userName = getParameters().getThird();
        String password = getParameters().get(3);
        String requestIdentifier;
        // Any parameter count other than five, including four, reads the context value instead.
        if (paramSize == 5) {
            requestIdentifier = getParameters().get(4);
        } else {
            requestIdentifier = getTestContext().getValueAsString("requestIdentifier");
        }
        if (wsdlEndPoint.isEmpty()) {
            assertTrue("Endpoint URL not provided in parmeter 1", false);
            return;
        }
        // An empty user name or password is not passed on, so the client field stays null rather
        // than empty.
        GetSmsDeliveryStatusClient smsDeliveryStatusClient = new GetSmsDeliveryStatusClient(wsdlEndPoint);

        if (!userName.isEmpty()) {
            smsDeliveryStatusClient.setUserName(userName);
        }

        if (!password.isEmpty()) {
            smsDeliveryStatusClient.setPassword(password);
        }

        // Trimming removes the space after the comma in SendSmsClient's "SUCCESS, id" reply, which
        // SendSmsCommand splits and stores with that leading space.
        smsDeliveryStatusClient.setRequestIdentifier(requestIdentifier.trim());

        String actualResponse = smsDeliveryStatusClient.getDeliveryStatus();
        boolean comparisonFlag = true;
        if (actualResponse.startsWith("SUCCESS")) {
            List<DeliveryInformation> statuses = smsDeliveryStatusClient.getStatusList();
            // An expected list of "A,B" needs exactly two status entries: entry 0 is compared with
            // A and entry 1 with B, ignoring case, using the text from the status value().
            String[] expResults = expectedResponse.split(",");
            if (expResults.length != statuses.size()) {
                assertTrue("Status was expected for " + expResults.length + " items, but status only returned for " + statuses.size(), false);
                return;
            }
            // compare all results with the expected
            for(int i= 0 ; i< statuses.size(); i++) {
                if (!statuses.get(i).getDeliveryStatus().value().equalsIgnoreCase(expResults[i])) {
                    comparisonFlag = false;

                }
            }
            assertTrue("Delivery statuses are not same as were expected ", comparisonFlag);
        } else {
            assertTrue("No delivery status info returned: " + actualResponse + "\n" , false);
        }
    }
}
