/*
 * Runs a test step that reads parameters (0 the expected text, 1 the endpoint, 2 the user, 3 the
 * password, 4 comma-separated recipients, then an optional 5 source and 6 priority) and sends one
 * WAP message through SendWapMessageClient. It stores the returned identifier in the test context
 * under "requestIdentifier" and asserts that the status string contains the expected text.
 */
package com.brisanix.parlayx.wapmessaging;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

import org.csapi.schema.parlayx.multimedia_messaging.v2_4.MessagePriority;

public class SendWapMessageCommand extends AbstractCommand {

    @Override
    public void execute(TestContext testContext) throws Exception {
        String expectedResponse = getParameters().getFirst();

        //From ACT interface
        String wsdlEndPoint = getParameters().getSecond();
        String userName = getParameters().getThird();
        String password = getParameters().get(3);
        String destAddresses = getParameters().get(4);
        String srcAddress = null;
        String messagePriorityStr = null; //Optional
        MessagePriority messagePriorityStruct = null;
        int no_Parameters = getParameters().size();
        // The source address is read when there are at least 6 parameters.
        if (no_Parameters > 5) {
            srcAddress = getParameters().get(5);
        }
        // The priority is read only when there are exactly seven parameters; an unknown word such
        // as "urgent" falls back to DEFAULT.
        if (no_Parameters == 7) {
            messagePriorityStr = getParameters().get(6);
            if (messagePriorityStr.equalsIgnoreCase("Low")) {
                messagePriorityStruct = MessagePriority.LOW;
            } else if (messagePriorityStr.equalsIgnoreCase("Normal")) {
                messagePriorityStruct = MessagePriority.NORMAL;
            } else if (messagePriorityStr.equalsIgnoreCase("High")) {
                messagePriorityStruct = MessagePriority.HIGH;
            } else {
                messagePriorityStruct = MessagePriority.DEFAULT;
            }
        }

        if (wsdlEndPoint.isEmpty()) {
            assertTrue("Endpoint URL not provided in parmeter 1", false);
            return;
        }
        // "a,b" becomes [a, b] and an empty string gives an empty list; spaces around the commas
        // are kept.
        List<String> dstAddrList = new ArrayList<>();
        if (!destAddresses.isEmpty()) {
            String dstAddrArr[] = destAddresses.split(",");
            for (int i = 0; i < dstAddrArr.length; i++) {
                dstAddrList.add(dstAddrArr[i]);
            }
        }

        //Create a SendWapMessageClient object
        SendWapMessageClient sendWapMessageClient = new SendWapMessageClient(wsdlEndPoint, userName, password, dstAddrList);
        // The setters are called only for values that were given, so absent ones remain null in
        // the request.
        if (srcAddress != null) {
            sendWapMessageClient.setSourceAddress(srcAddress);
        }
        if (messagePriorityStruct != null) {
            sendWapMessageClient.setMessagePriority(messagePriorityStruct);
        }

        //call the client method to retrieve the result
        String actualResponse = sendWapMessageClient.sendWapMessage();
        // "SUCCESS, 42" splits into "SUCCESS" and " 42", so the stored value keeps its leading
        // space; error messages without exactly one comma leave "requestIdentifier" unset.
        String[] response = actualResponse.split(",");
        if (response.length == 2) {
            getTestContext().putValue("requestIdentifier", response[1]);
        }


        assertTrue(actualResponse, actualResponse.contains(expectedResponse));
    }
}
