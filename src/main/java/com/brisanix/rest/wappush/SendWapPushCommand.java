/*
 * Acceptance-test command that posts a WAP push as a two-part multipart form and asserts on the
 * outcome. execute reads eight positional parameters and builds a URL-encoded root-fields part and
 * a push part holding the first attachment file. It sends both through RestClient with
 * access_token and format parameters, then checks the result against the expected response.
 */
package com.brisanix.rest.wappush;

import com.exoftware.act.TestContext;
import com.exoftware.act.commands.AbstractCommand;
import com.brisanix.rest.client.HttpMethod;
import com.brisanix.rest.client.RestClient;
import com.sun.jersey.core.header.FormDataContentDisposition;
import com.sun.jersey.multipart.FormDataBodyPart;
import com.sun.jersey.multipart.MultiPart;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;

public class SendWapPushCommand extends AbstractCommand {

    public void execute(TestContext testContext) throws Exception {
        String expectedResponse = getParameters().get(0);
        assertFalse("SendWapPushCommand: ExpectedResponse parameter must be initialized before sending any request", expectedResponse == null);

        String endpoint = getParameters().get(1);
        assertFalse("SendWapPushCommand: Endpoint parameter must be initialized before sending POST request", endpoint == null);

        // Parameter 2 may be the literal text null in any letter case; that means the token saved
        // under access_token in the test context is used instead.
        String accessToken = getParameters().getThirdAsString();
        if (accessToken.equalsIgnoreCase("null"))
            accessToken = getTestContext().getValueAsString("access_token");

        String contentBodyFormat = getParameters().get(3);
        assertFalse("SendWapPushCommand: Content-Type parameter must be initialized before sending POST request", contentBodyFormat == null);

        String addresses = getParameters().get(4);
        assertFalse("SendWapPushCommand: Address parameter must be initialized before sending POST request", addresses == null);

        // Addresses are split on commas with no trimming, so "tel:1, tel:2" yields a second entry
        // with a leading space.
        List<String> addressList = new ArrayList<String>();
        for (String addr : addresses.split(",")) {
            addressList.add(addr);
        }

        String attachmentsStr = getParameters().get(5);
        assertFalse("SendWapPushCommand: Attachment parameter must be initialized before sending WapPush POST request", attachmentsStr == null);
        // Only attachments[0] is read below; any further names in the list play no part in the
        // request.
        String[] attachments = attachmentsStr.split(",");

        String subject = getParameters().get(6);
        assertFalse("SendMessageCommand: Subject parameter must be initialized before sending MMS POST request", subject == null);

        String priority = getParameters().get(7);
        assertFalse("SendMessageCommand: Priority parameter must be initialized before sending MMS POST request", priority == null);

        MediaType contentBodyType = null;
        String requestBody = "";

        // Root fields are built only for form-encoded; for any other format the root-fields part
        // is sent with an empty body. For addresses tel:1,tel:2, priority High and subject Hi
        // there, the text is address=tel%3A1&address=tel%3A2&priority=High&subject=Hi+there
        // followed by CRLF.
        if (contentBodyFormat != null && contentBodyFormat.equalsIgnoreCase("form-encoded")) {
            contentBodyType = MediaType.MULTIPART_FORM_DATA_TYPE;
            for (String addr : addressList)
                requestBody += "address=" + URLEncoder.encode(addr, "UTF-8") + "&";
            requestBody += "priority=" + URLEncoder.encode(priority, "UTF-8") + "&";
            requestBody += "subject=" + URLEncoder.encode(subject, "UTF-8") + "\r\n";
        }

        //Prepare multipart body
        BufferedReader reader = new BufferedReader(new FileReader(new File("media/" + attachments[0])));
        // The file comes from the media directory relative to the working directory. readLine
        // strips line breaks, so the lines are joined with no separator.
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            reader.close();
        }

        final MultiPart multipart = new MultiPart(MediaType.MULTIPART_FORM_DATA_TYPE);
        FormDataBodyPart reqBody = new FormDataBodyPart(
                new FormDataContentDisposition("form-data; name=\"root-fields\""),
                requestBody, MediaType.APPLICATION_FORM_URLENCODED_TYPE);

        // The push part always carries the fixed file name WapPush_SI.xml, whatever the attachment
        // was called, and is typed as octet-stream.
        FormDataBodyPart content = new FormDataBodyPart(
                new FormDataContentDisposition("form-data; name=\"push\"; filename=\"WapPush_SI.xml\""),
                sb.toString(), MediaType.APPLICATION_OCTET_STREAM_TYPE);

        multipart.bodyPart(reqBody);
        multipart.bodyPart(content);
        // Set to multipart here whatever the format parameter said, because the body sent is
        // always a MultiPart.
        contentBodyType = MediaType.MULTIPART_FORM_DATA_TYPE;

        RestClient client = new RestClient(endpoint, contentBodyType, MediaType.APPLICATION_JSON_TYPE);
        client.addParameter("access_token", accessToken);
        client.addParameter("format", "JSON");
        client.addRequestBody(multipart);
        String response = client.invoke(HttpMethod.POST, true);
        // A 200 status replaces the body with SUCCESS, so an expected value of SUCCESS passes on
        // any 200. For other statuses, the raw response must contain the expected text.
        if (client.getHttpResponseCode() == 200) response = "SUCCESS";

        System.out.println("=============== SendWapPush Response Dump ===============\n" + client.printResponse());
        // The assertion message is the response itself, so a failure reports what came back.
        assertTrue(response, response.contains(expectedResponse));
    }

}
