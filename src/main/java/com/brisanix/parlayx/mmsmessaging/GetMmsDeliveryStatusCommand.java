/*
 * Test command that checks the delivery statuses for one request identifier against a
 * comma-separated list of expected status values, matched by position.
 */
package com.brisanix.parlayx.mmsmessaging;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;

import java.util.List;

import org.csapi.schema.parlayx.multimedia_messaging.v2_4.DeliveryInformation;

public class GetMmsDeliveryStatusCommand extends AbstractCommand {

	@Override
	public void execute(TestContext context) throws Exception {

		int paramSize = getParameters().size();
		assertTrue("Minimum parameters should be 4",paramSize >= 4);
		
		String expectedResponse = getParameters().getFirst();
		String wsdlEndPoint = getParameters().getSecond();
		String userName = getParameters().getThird();
		String password = getParameters().get(3);

		String requestIdentifier;

		 // With exactly five parameters the identifier is given directly; with four, or with six
		 // or more, it is read from the test context, where SendMmsMessageCommand stores it after
		 // a send.
		 if (paramSize == 5) {
			requestIdentifier = getParameters().get(4);
		} else {
			requestIdentifier = getTestContext().getValueAsString(
					"requestIdentifier");
		}
		

		if (wsdlEndPoint.isEmpty()) {
			assertTrue("Endpoint URL not provided in parmeter 1", false);
			return;
		}
		// trim removes the leading space that the send command's "SUCCESS, id" format leaves on
		// the stored identifier.
		GetMmsDeliveryStatusClient mmsDeliveryStatusClient = new GetMmsDeliveryStatusClient(
				wsdlEndPoint, userName, password, requestIdentifier.trim());

		String actualResponse = mmsDeliveryStatusClient.getDeliveryStatus();
		boolean comparisonFlag = true;

		if (actualResponse.startsWith("SUCCESS")) {
			List<DeliveryInformation> statuses = mmsDeliveryStatusClient
					.getStatusList();
			 String[] expResults = expectedResponse.split(",");
			// If expected result and status counts differ, assert and
			// return
			if (expResults.length != statuses.size()) {
				assertTrue("Status was expected for " + expResults.length
						+ " items, but status only returned for "
						+ statuses.size(), false);
				return;
			}
			// Compares item i with expected entry i, ignoring case; for expected "x,y" and
			// returned statuses y then x, both pairs differ, so the order of the service's list
			// matters.
			for (int i = 0; i < statuses.size(); i++) {
				if (!statuses.get(i).getDeliveryStatus().value()
						.equalsIgnoreCase(expResults[i]))
					comparisonFlag = false;
			}
			// Compare expected status against actual status. 
			assertTrue(
					"Delivery statuses are not same as were expected ",comparisonFlag);

		} else {
			assertTrue("No delivery status info returned: " + actualResponse,
					false);

		}
	}
}
