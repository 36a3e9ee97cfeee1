/*
 * Acceptance test command that reads five positional parameters, calls the Device Capabilities
 * service through DeviceCapabilitiesClient and checks the returned status string. On a non-null
 * reply the device id is printed through a PrintCommand and id, name and profile reference go to
 * standard output. The test passes when the status string contains the expected text.
 */
package com.brisanix.parlayx.devicecaps;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.exoftware.act.commands.utility.PrintCommand;
import com.exoftware.act.parameters.Parameters;

public class DeviceCapabilitiesCommand extends AbstractCommand {

    @Override
    public void execute(TestContext testContext) throws Exception {
        // Parameter order is expected response, WSDL address, user name, password and target
        // address, at positions 0 to 4.
        String expectedResponse = this.getParameters().getFirst();
        String wsdlEndPoint = this.getParameters().getSecond();
        String userName = this.getParameters().getThird();
        String password = this.getParameters().get(3);
        String destAddress = this.getParameters().get(4);

        // An empty WSDL address fails the assertion before any client is created.
        if (wsdlEndPoint.isEmpty()) {
            assertTrue("Endpoint URL not provided in parmeter 1", false);
            return;
        }

        DeviceCapabilitiesClient deviceCapabilitiesClient = new DeviceCapabilitiesClient(wsdlEndPoint, userName, password, destAddress);

        String actualResponse = deviceCapabilitiesClient.getCapabilities();
        // No capabilities are available when the request failed
        if (deviceCapabilitiesClient.getDeviceCapabilitiesInfo() != null) {
            PrintCommand pc = new PrintCommand();
            pc.setParameters(Parameters.create(this.getTestContext(), String.valueOf(deviceCapabilitiesClient.getDeviceCapabilitiesInfo().getDeviceId())));
            pc.execute(getTestContext());
        }
        if (actualResponse.contains("SUCCESS")) {
            System.out.println(deviceCapabilitiesClient.getDeviceCapabilitiesInfo().getDeviceId() + ", " + deviceCapabilitiesClient.getDeviceCapabilitiesInfo().getName() + ", " + deviceCapabilitiesClient.getDeviceCapabilitiesInfo().getUserAgentProfileReference());
        }
        // Substring check: an expected value of "SUCCESS" matches "SUCCESS, <device name>", and
        // "Exception" matches every error string the client returns.
        assertTrue(actualResponse, actualResponse.contains(expectedResponse));
    }
}
