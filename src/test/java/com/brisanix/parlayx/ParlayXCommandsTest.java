/*
 * Runs each Parlay X command against the gateway started by GatewayTestCase. Parameters are
 * positional, as in a script line: the expected result, the WSDL URL, user and password, then the
 * command's own values. Send commands leave a requestIdentifier in the test's context. sent() uses
 * it to fetch the message the gateway stored, and the delivery-status commands read it too.
 * Failures are checked through the assertion message that failure() returns.
 */
package com.brisanix.parlayx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisanix.GatewayTestCase;
import com.brisanix.parlayx.devicecaps.DeviceCapabilitiesCommand;
import com.brisanix.parlayx.mmsmessaging.GetMmsDeliveryStatusCommand;
import com.brisanix.parlayx.mmsmessaging.SendMmsMessageCommand;
import com.brisanix.parlayx.smsmessaging.GetReceivedSmsCommand;
import com.brisanix.parlayx.smsmessaging.GetSmsDeliveryStatusCommand;
import com.brisanix.parlayx.smsmessaging.SendSmsCommand;
import com.brisanix.parlayx.terminallocation.GetLocationCommand;
import com.brisanix.parlayx.wapmessaging.SendWapMessageCommand;

import gateway.Network;

import org.junit.Test;

/**
 * The Parlay X commands against the stand-in gateway, each run as the script runner runs it.
 */
public class ParlayXCommandsTest extends GatewayTestCase {

    /**
     * For example, wsdl("SendSmsService") gives base plus parlayx/SendSmsService?wsdl, on whatever
     * port the gateway took.
     */
    private static String wsdl(String service) {
        return base + "parlayx/" + service + "?wsdl";
    }

    private Network.Message sent() {
        return gateway.network.message(context.getValueAsString("requestIdentifier"));
    }

    /**
     * The last two values are the receipt parameter (three comma-separated parts) and the charging
     * parameter (four parts), whose counts receiptOrChargingWithoutAllItsPartsFails checks.
     */
    private void sendSms(String address) throws Exception {
        run(new SendSmsCommand(), "SUCCESS", wsdl("SendSmsService"), "user", "secret", "tel:447700900009", address, "Hello",
                "http://localhost/receipts,SmsNotification,sms-1", "Ringtone,GBP,150,RT01");
    }

    @Test
    public void sendSmsKeepsItsRequestIdentifier() throws Exception {
        sendSms("tel:447700900001");
        assertEquals("Hello", sent().text);
    }

    @Test
    public void smsDeliveryStatusOfTheLastSms() throws Exception {
        // 447700900001 is a listed handset and 447700900099 is not, so the gateway records
        // DeliveredToTerminal and then DeliveryImpossible, in sending order, which is the order of
        // the expected list.
        sendSms("tel:447700900001,tel:447700900099");
        run(new GetSmsDeliveryStatusCommand(), "DeliveredToTerminal,DeliveryImpossible", wsdl("SendSmsService"), "user", "secret");
    }

    @Test
    public void deliveryStatusesThatDifferInCountOrValueFail() throws Exception {
        sendSms("tel:447700900001");
        // One address sent but two statuses expected: a count mismatch.
        assertEquals("Status was expected for 2 items, but status only returned for 1",
                failure(new GetSmsDeliveryStatusCommand(), "DeliveredToTerminal,DeliveredToTerminal", wsdl("SendSmsService"), "user", "secret"));
        // Right count, wrong value.
        assertEquals("Delivery statuses are not same as were expected ",
                failure(new GetSmsDeliveryStatusCommand(), "DeliveryImpossible", wsdl("SendSmsService"), "user", "secret"));
    }

    @Test
    public void receivedSmsUnderItsRegistration() throws Exception {
        sendSms("tel:447700900021");
        // The gateway queues a sent message under the destination's number without tel:, so
        // 447700900021 is the registration identifier and 1 the expected count.
        run(new GetReceivedSmsCommand(), "1", wsdl("ReceiveSmsService"), "user", "secret", "447700900021");
    }

    @Test
    public void receivedSmsWithoutRequestIdentifierFails() throws Exception {
        assertEquals("RequestIdentifier parameter is mandatory",
                failure(new GetReceivedSmsCommand(), "1", wsdl("ReceiveSmsService"), "user", "secret"));
    }

    @Test
    public void mmsCarriesItsAttachmentAndHasADeliveryStatus() throws Exception {
        run(new SendMmsMessageCommand(), "SUCCESS", wsdl("SendMessageService"), "user", "secret", "tel:447700900001",
                "tel:447700900009", "Pictures", "high");
        // The priority is passed as high, and the gateway holds High.
        assertEquals("High", sent().priority);
        assertTrue(sent().attachment.contains("This is a text plain attachment"));
        run(new GetMmsDeliveryStatusCommand(), "DeliveredToTerminal", wsdl("SendMessageService"), "user", "secret");
    }

    @Test
    public void wapMessage() throws Exception {
        run(new SendWapMessageCommand(), "SUCCESS", wsdl("WAPSendMessageService"), "user", "secret", "tel:447700900002",
                "tel:447700900009", "Low");
        assertEquals("Low", sent().priority);
        assertTrue(sent().attachment.contains("<si>"));
        // Sent again without a priority; the gateway records the second address parameter as the
        // sender.
        run(new SendWapMessageCommand(), "SUCCESS", wsdl("WAPSendMessageService"), "user", "secret", "tel:447700900002",
                "tel:447700900009");
        assertEquals("tel:447700900009", sent().sender);
    }

    @Test
    public void locationWithMaxAgeAndResponseTimer() throws Exception {
        // Time values are an amount and a unit, comma-separated, for example 30,second.
        run(new GetLocationCommand(), "SUCCESS", wsdl("TerminalLocationService"), "user", "secret", "tel:447700900001", "10", "100",
                "LowDelay", "30,second", "5,minute");
    }

    @Test
    public void timeMetricThatIsNotAUnitFails() throws Exception {
        // fortnight is not a unit, and the message names the maximum location age.
        assertEquals("Invalid input for maxLocationAge metric, allowed [second, minute, etc...]",
                failure(new GetLocationCommand(), "SUCCESS", wsdl("TerminalLocationService"), "user", "secret", "tel:447700900001", "10",
                        "100", "LowDelay", "30,fortnight"));
    }

    @Test
    public void deviceCapabilities() throws Exception {
        // The expected result adds the handset's name from the gateway's handsets file after the
        // status.
        run(new DeviceCapabilitiesCommand(), "SUCCESS, Sony Ericsson K800i", wsdl("DeviceCapabilitiesService"), "user", "secret",
                "tel:447700900002");
    }

    @Test
    public void unlistedHandsetFailsWithTheServiceExceptionText() throws Exception {
        // 447700900099 is not in the handsets file; startsWith lets the exception text continue
        // after the handset.
        assertTrue(failure(new DeviceCapabilitiesCommand(), "SUCCESS", wsdl("DeviceCapabilitiesService"), "user", "secret",
                "tel:447700900099").startsWith("ServiceException :Unknown handset tel:447700900099"));
    }

    @Test
    public void wrongPasswordFailsWithThePolicyExceptionText() throws Exception {
        // The gateway was started with the password secret.
        assertTrue(failure(new SendSmsCommand(), "SUCCESS", wsdl("SendSmsService"), "user", "wrong", "tel:447700900009",
                "tel:447700900001", "Hello").startsWith("PolicyExceptionThe WS-Security UsernameToken does not match"));
    }

    @Test
    public void receiptOrChargingWithoutAllItsPartsFails() throws Exception {
        // The receipt has two of its three parts.
        assertEquals("Expected 3 comma separated values for Delivery Receipt parameter in the Request",
                failure(new SendSmsCommand(), "SUCCESS", wsdl("SendSmsService"), "user", "secret", "tel:447700900009",
                        "tel:447700900001", "Hello", "http://localhost/receipts,SmsNotification"));
        // The receipt is whole, but the charging parameter has three of its four parts.
        assertEquals("Expected 4 comma separated values for Charging Referencec parameter in the Request",
                failure(new SendSmsCommand(), "SUCCESS", wsdl("SendSmsService"), "user", "secret", "tel:447700900009",
                        "tel:447700900001", "Hello", "http://localhost/receipts,SmsNotification,sms-1", "Ringtone,GBP,150"));
    }

    @Test
    public void emptyEndpointFails() throws Exception {
        // Parameter 1, right after the expected result, is the endpoint; here it is empty.
        assertEquals("Endpoint URL not provided in parmeter 1",
                failure(new SendWapMessageCommand(), "SUCCESS", "", "user", "secret", "tel:447700900001"));
    }
}
