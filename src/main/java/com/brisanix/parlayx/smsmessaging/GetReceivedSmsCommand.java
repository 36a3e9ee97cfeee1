/*
 * Test command that checks how many mobile-originated messages a receive-SMS service returns. It
 * builds a GetReceivedSmsClient from its parameters and compares the size of the returned list
 * with the expected count.
 */
package com.brisanix.parlayx.smsmessaging;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;

import java.util.List;

import org.csapi.schema.parlayx.sms.v2_2.SmsMessage;

public class GetReceivedSmsCommand extends AbstractCommand {

    @Override
    public void execute(TestContext context) throws Exception {
        int paramSize = getParameters().size();

        assertTrue("Minimum parameters should be 4", paramSize >= 4);
        int expectedResponse = getParameters().getFirstAsInteger();
        String wsdlEndPoint = getParameters().getSecond();
        String userName = getParameters().getThird();
        String password = getParameters().get(3);

        // Exactly five parameters are needed: expected count, endpoint, user name, password and
        // request identifier. Four, or more than five, fall through to the mandatory-identifier
        // failure.
        if (paramSize == 5) {
            String requestIdentifier = getParameters().get(4);
            if (wsdlEndPoint.isEmpty()) {
                assertTrue("Endpoint URL not provided in parmeter 1", false);
                return;
            }

            GetReceivedSmsClient getRecvSmsClient = new GetReceivedSmsClient(wsdlEndPoint, userName, password, requestIdentifier);
            String actualResponse = getRecvSmsClient.getReceivedSms();
            // With an expected count of 3, a SUCCESS carrying 3 messages passes, while 2 messages
            // reports "Only 2 messages were received, originally requested 3". An empty list comes
            // back as FAILURE and ends in the else branch.
            if (actualResponse.startsWith("SUCCESS")) {
                List<SmsMessage> moMessages = getRecvSmsClient.getMoMessageList();
                if (expectedResponse != moMessages.size()) {
                    assertTrue("Only " + moMessages.size() + " messages were received, originally requested " + expectedResponse, false);
                    return;
                }
            } else {
                assertTrue("No mobile originated messages received: " + actualResponse, false);
            }

        } else {
            assertTrue("RequestIdentifier parameter is mandatory", false);
        }

    }
}
