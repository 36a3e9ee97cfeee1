/*
 * Test command that sends one MMS built from its parameters and asserts that the client's result
 * string contains the expected text. It stores the returned request identifier in the test context
 * for a later status check.
 */
package com.brisanix.parlayx.mmsmessaging;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

import org.csapi.schema.parlayx.multimedia_messaging.v2_4.MessagePriority;

public class SendMmsMessageCommand extends AbstractCommand {

	@Override
	public void execute(TestContext context) throws Exception {

		String expectedResponse = getParameters().getFirst();
		String wsdlEndPoint = getParameters().getSecond();
		String userName = getParameters().getThird();
		String password = getParameters().get(3);
		String destAddresses = getParameters().get(4);
		String sourceAddress = getParameters().get(5);
		String subject = getParameters().get(6);
		String messagePriorityStr = null;
		MessagePriority messagePriorityStruct = null;
		int	no_Parameters = getParameters().size();
		// An eighth parameter names the priority, ignoring case; any other word maps to DEFAULT,
		// and without an eighth parameter the client keeps a null priority.
		if (no_Parameters > 7 ) {
			messagePriorityStr = getParameters().get(7);
			if (messagePriorityStr.equalsIgnoreCase("Low"))
				messagePriorityStruct = MessagePriority.LOW;
			else if (messagePriorityStr.equalsIgnoreCase("Normal"))
				messagePriorityStruct = MessagePriority.NORMAL;
			else if (messagePriorityStr.equalsIgnoreCase("High"))
				messagePriorityStruct = MessagePriority.HIGH;
			else messagePriorityStruct = MessagePriority.DEFAULT;
		}

		if (wsdlEndPoint.isEmpty()) {
			assertTrue("Endpoint URL not provided in parmeter 1", false);
			return;
		}

		List<String > dstAddrList = new ArrayList<String>();
		// An empty string yields an empty list; otherwise each comma-separated piece is kept
		// untrimmed, so "a, b" gives "a" and " b".
		if (!destAddresses.isEmpty()) {
			String [] dstAddrArr = destAddresses.split(",");
			for (int i = 0; i < dstAddrArr.length; i++) {
				dstAddrList.add(dstAddrArr[i]);
			}
		} 

		SendMmsMessageClient sendMmsClient = new SendMmsMessageClient(
				wsdlEndPoint, userName, password, dstAddrList,
				sourceAddress, subject);
		if (messagePriorityStruct != null)
			sendMmsClient.setMessagePriority(messagePriorityStruct);

		String actualResponse = sendMmsClient.sendMmsMessage();
		String[] response = actualResponse.split(",");
		// Only a result with exactly one comma is stored, as the text after it, leading space
		// included.
		if (response.length == 2) {
			getTestContext().putValue("requestIdentifier",
					response[1]);
		}
		// A substring test, so an expected value of SUCCESS passes for any successful send,
		// whatever its identifier.
		assertTrue(actualResponse, actualResponse.contains(expectedResponse));

	}

}
