/*
 * Runs a test step that turns positional parameters into one terminal-location request through
 * GetLocationClient, then asserts that the client's status string contains the expected text. The
 * parameters are: 0 the expected text, 1 the endpoint, 2 the user, 3 the password, 4 the address,
 * 5 and 6 the integer accuracies, 7 the delay tolerance, and optionally 8 and 9 as "units,metric"
 * pairs. When a location comes back, the longitude is printed through a PrintCommand and all
 * coordinates are written to standard output.
 */
package com.brisanix.parlayx.terminallocation;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.exoftware.act.commands.utility.PrintCommand;
import com.exoftware.act.parameters.Parameters;

import org.csapi.schema.parlayx.common.v2_1.TimeMetric;
import org.csapi.schema.parlayx.common.v2_1.TimeMetrics;
import org.csapi.schema.parlayx.terminal_location.v2_2.DelayTolerance;

public class GetLocationCommand extends AbstractCommand {

    @Override
    public void execute(TestContext testContext) throws Exception {
        String expectedResponse = getParameters().getFirst();
        //From ACT interface
        String wsdlEndPoint = getParameters().getSecond();
        String userName = getParameters().getThird();
        String password = getParameters().get(3);

        String destAddress = getParameters().get(4);
        // getAsInteger converts the raw parameter text, so positions 5 and 6 must hold whole
        // numbers.
        int requestedAccuracy = getParameters().getAsInteger(5);
        int acceptableAccuracy = getParameters().getAsInteger(6);
        String tolerance_str = getParameters().get(7);
        DelayTolerance tolerance_dr;
        // Matching ignores case, and any unrecognised word falls back to NO_DELAY: "lowdelay"
        // gives LOW_DELAY, while "fast" gives NO_DELAY.
        if (tolerance_str.equalsIgnoreCase("DelayTolerant")) {
            tolerance_dr = DelayTolerance.DELAY_TOLERANT;
        } else if (tolerance_str.equalsIgnoreCase("NoDelay")) {
            tolerance_dr = DelayTolerance.NO_DELAY;
        } else if (tolerance_str.equalsIgnoreCase("LowDelay")) {
            tolerance_dr = DelayTolerance.LOW_DELAY;
        } else {
            tolerance_dr = DelayTolerance.NO_DELAY;
        }
        TimeMetric maxLocationAgeMetric = new TimeMetric();
        TimeMetric responseTimerMetric = new TimeMetric();
        // The count selects the optional parts: nine parameters bring in maxLocationAge only, and
        // ten bring in both it and responseTimer.
        int no_Parameters = getParameters().size();


        //Optional maxLocationAge and responseTimer, each given as "units,metric"
        if (no_Parameters > 8) {
            String maxLocationAge = getParameters().get(8);
            // "30,minute" splits into ["30", "minute"], giving 30 MINUTE; "30" alone gives one
            // element, so the step fails here before contacting the service.
            String[] values = maxLocationAge.split(",");
            if (values.length != 2) {
                assertTrue("Invalid input for maxLocationAge, example format 10,second", false);
                return;
            }
            // No trimming is done, so "30, minute" leaves " minute" in values[1], which matches no
            // unit below, and " 30" would make parseInt throw.
            maxLocationAgeMetric.setUnits(Integer.parseInt(values[0]));
            if (values[1].equalsIgnoreCase("second")) {
                maxLocationAgeMetric.setMetric(TimeMetrics.SECOND);
            } else if (values[1].equalsIgnoreCase("minute")) {
                maxLocationAgeMetric.setMetric(TimeMetrics.MINUTE);
            } else if (values[1].equalsIgnoreCase("millisecond")) {
                maxLocationAgeMetric.setMetric(TimeMetrics.MILLISECOND);
            } else if (values[1].equalsIgnoreCase("month")) {
                maxLocationAgeMetric.setMetric(TimeMetrics.MONTH);
            } else if (values[1].equalsIgnoreCase("hour")) {
                maxLocationAgeMetric.setMetric(TimeMetrics.HOUR);
            } else if (values[1].equalsIgnoreCase("year")) {
                maxLocationAgeMetric.setMetric(TimeMetrics.YEAR);
            } else if (values[1].equalsIgnoreCase("day")) {
                maxLocationAgeMetric.setMetric(TimeMetrics.DAY);
            } else if (values[1].equalsIgnoreCase("week")) {
                maxLocationAgeMetric.setMetric(TimeMetrics.WEEK);
            } else {
                assertTrue("Invalid input for maxLocationAge metric, allowed [second, minute, etc...]", false);
            }
        }

        // Uses the same "units,metric" format and unit words as maxLocationAge.
        if (no_Parameters > 9) {
            String responseTimer = getParameters().get(9);
            String[] values = responseTimer.split(",");
            if (values.length != 2) {
                assertTrue("Invalid input for responseTimer, example format 10,seconds", false);
                return;
            }
            responseTimerMetric.setUnits(Integer.parseInt(values[0]));
            if (values[1].equalsIgnoreCase("second")) {
                responseTimerMetric.setMetric(TimeMetrics.SECOND);
            } else if (values[1].equalsIgnoreCase("minute")) {
                responseTimerMetric.setMetric(TimeMetrics.MINUTE);
            } else if (values[1].equalsIgnoreCase("millisecond")) {
                responseTimerMetric.setMetric(TimeMetrics.MILLISECOND);
            } else if (values[1].equalsIgnoreCase("month")) {
                responseTimerMetric.setMetric(TimeMetrics.MONTH);
            } else if (values[1].equalsIgnoreCase("hour")) {
                responseTimerMetric.setMetric(TimeMetrics.HOUR);
            } else if (values[1].equalsIgnoreCase("year")) {
                responseTimerMetric.setMetric(TimeMetrics.YEAR);
            } else if (values[1].equalsIgnoreCase("day")) {
                responseTimerMetric.setMetric(TimeMetrics.DAY);
            } else if (values[1].equalsIgnoreCase("week")) {
                responseTimerMetric.setMetric(TimeMetrics.WEEK);
            } else {
                assertTrue("Invalid input for responseTimer metric, allowed [second, minute, etc...]", false);
            }
        }
        // This check runs only after all parameter parsing, so parsing problems are reported
        // first.
        if (wsdlEndPoint.isEmpty()) {
            assertTrue("Endpoint URL not provided in parmeter 1", Boolean.FALSE);
            return;
        }
        //Create an instance of GetLocationClient
        GetLocationClient getLocationClient = new GetLocationClient(wsdlEndPoint, userName, password, destAddress, requestedAccuracy, acceptableAccuracy, tolerance_dr, no_Parameters > 8 ? maxLocationAgeMetric : null, no_Parameters > 9 ? responseTimerMetric : null);
        //Call the Client method to retrieve the response
        String actualResponse = getLocationClient.getLocation();
        // getInfo is non-null only when the call returned a location, so the longitude is printed
        // only in that case.
        if (getLocationClient.getInfo() != null) {
            PrintCommand pc = new PrintCommand();
            pc.setParameters(Parameters.create(getTestContext(), String.valueOf(getLocationClient.getInfo().getLongitude())));
            pc.execute(getTestContext());
        }
        // SUCCESS is returned only when info is non-null, so the getters here have a reply to
        // read.
        if (actualResponse.equalsIgnoreCase("SUCCESS")) {
            System.out.println(getLocationClient.getInfo().getAltitude() + ", " + getLocationClient.getInfo().getLatitude() + ", "
                    + getLocationClient.getInfo().getLongitude() + ", " + getLocationClient.getInfo().getAccuracy());
        }
        // This is a substring test: an expected "SUCCESS" matches a good reply, and an expected
        // "Exception" matches every error message the client returns.
        assertTrue(actualResponse, actualResponse.contains(expectedResponse));
    }
}
