/*
 * Test command that sends an SMS through SendSmsClient using positional parameters and passes when
 * the client's reply contains the expected text. The parameters are expected reply, endpoint, user
 * name, password, source address, comma-separated destinations and message text, followed by an
 * optional delivery receipt and optional charging information. On a "SUCCESS, id" reply it stores
 * the identifier in the test context under requestIdentifier, where GetSmsDeliveryStatusCommand
 * reads it.
 */
package com.brisanix.parlayx.smsmessaging;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.csapi.schema.parlayx.common.v2_1.ChargingInformation;
import org.csapi.schema.parlayx.common.v2_1.SimpleReference;

public class SendSmsCommand extends AbstractCommand {

    @Override
    public void execute(TestContext context) throws Exception {
        String expectedResponse = getParameters().getFirst();
        String wsdlEndPoint = getParameters().getSecond();
        String userName = getParameters().getThird();
        String password = getParameters().get(3);
        String srcAddress = getParameters().get(4);
        String destAddresses = getParameters().get(5);
        String message = getParameters().get(6);
        // These stay empty when the optional parameters are absent; the later branches test the
        // parameter count, not these strings.
        String deliveryReceipt = "";
        String charging = "";
        int no_Parameters = getParameters().size();
        if (no_Parameters > 7) {
            deliveryReceipt = getParameters().get(7);
        }
        if (no_Parameters > 8) {
            charging = getParameters().get(8);
        }

        List<String> dstAddrList = new ArrayList<String>();
        SimpleReference delReceipt = new SimpleReference();
        ChargingInformation chargingReq = new ChargingInformation();

        if (wsdlEndPoint.isEmpty()) {
            assertTrue("Endpoint URL not provided in parmeter 1", Boolean.FALSE);
            return;
        }

        // Empty values below are skipped, so the matching client fields stay null.
        SendSmsClient smsClient = new SendSmsClient(wsdlEndPoint);

        if (!userName.isEmpty()) {
            smsClient.setUserName(userName);
        }

        if (!password.isEmpty()) {
            smsClient.setPassword(password);
        }

        if (!srcAddress.isEmpty()) {
            smsClient.setSourceAddress(srcAddress);
        }

        if (!destAddresses.isEmpty()) {

            // The parts are not trimmed, so "a, b" yields "a" and " b".
            String[] dstAddrArr = destAddresses.split(",");

            for (int i = 0; i < dstAddrArr.length; i++) {
                dstAddrList.add(dstAddrArr[i]);
            }
            smsClient.setDestAddresses(dstAddrList);
        }

        if (!message.isEmpty()) {
            smsClient.setSmsMessage(message);
        }

        if (no_Parameters > 7) {
            // The receipt parameter is endpoint,interfaceName,correlator. Java's split drops
            // trailing empty parts, so "ep,if," gives only two parts and fails this check.
            String[] delRcptArr = deliveryReceipt.split(",");
            if (delRcptArr.length != 3) {
                assertTrue("Expected 3 comma separated values for Delivery Receipt parameter in the Request", delRcptArr.length == 3);
                return;
            } else {
                delReceipt.setEndpoint(delRcptArr[0]);
                delReceipt.setInterfaceName(delRcptArr[1]);
                delReceipt.setCorrelator(delRcptArr[2]);
                smsClient.setReceiptRequest(delReceipt);
            }
        }

        if (no_Parameters > 8) {
            // The charging parameter is description,currency,amount,code. A non-numeric amount
            // makes BigDecimal throw NumberFormatException, which propagates out of execute.
            String[] chargInfoArr = charging.split(",");
            if (chargInfoArr.length != 4) {
                assertTrue("Expected 4 comma separated values for Charging Referencec parameter in the Request", chargInfoArr.length == 4);
                return;
            } else {
                chargingReq.setDescription(chargInfoArr[0]);
                chargingReq.setCurrency(chargInfoArr[1]);
                // The amount is a decimal, e.g. "150" or "1.50".
                chargingReq.setAmount(new BigDecimal(chargInfoArr[2]));
                chargingReq.setCode(chargInfoArr[3]);
                smsClient.setSmsCharging(chargingReq);
            }
        }

        String actualResponse = smsClient.send();
        // "SUCCESS, 42" splits into "SUCCESS" and " 42"; the stored value keeps its leading space,
        // which GetSmsDeliveryStatusCommand trims.
        String[] response = actualResponse.split(",");
        if (response.length == 2) {
            getTestContext().putValue("requestIdentifier", response[1]);
        }
        // This checks containment, not equality: an expected "SUCCESS" matches "SUCCESS, 42", and
        // an expected "PolicyException" matches that fault's reply.
        assertTrue(actualResponse, actualResponse.contains(expectedResponse));
    }
}
