/*
 * Sends one HTTP request with the Jersey 1 client and keeps its answer. Query parameters and an
 * optional body are set first. invoke then builds a fresh Client, sends the request, records the
 * status, headers and body in fields, and destroys the client, after which the getters and
 * printResponse read those fields. printResponse needs invoke to have run first, since only invoke
 * sets the headers.
 */
package com.brisanix.rest.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

/**
 * One REST request on the Jersey client. Answers of any status are returned, never thrown.
 */
public class RestClient {

    private final String endpoint;
    private final MediaType contentType;
    private final MediaType acceptType;
    /**
     * Never cleared, so parameters added before one invoke are sent again by the next.
     */
    private final MultivaluedMap<String, String> parameters = new MultivaluedMapImpl();
    /**
     * While null, invoke uses the method overload that sends no entity.
     */
    private Object requestBody;
    private int httpResponseCode;
    private MultivaluedMap<String, String> responseHeaders;
    private String responseContent;

    /**
     * Either media type may be null, and is then not sent.
     */
    public RestClient(String endpoint, MediaType contentType, MediaType acceptType) {
        this.endpoint = endpoint;
        this.contentType = contentType;
        this.acceptType = acceptType;
    }

    /**
     * Adds a query parameter.
     */
    public void addParameter(String name, String value) {
        parameters.add(name, value);
    }

    public void addRequestBody(Object requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Sends the request and returns the answer's body; followRedirects makes the client follow
     * redirect answers.
     */
    public String invoke(HttpMethod method, boolean followRedirects) {
        Client client = Client.create();
        client.setFollowRedirects(followRedirects);
        WebResource.Builder builder = client.resource(endpoint).queryParams(parameters).getRequestBuilder();
        if (contentType != null) {
            builder = builder.type(contentType);
        }
        if (acceptType != null) {
            builder = builder.accept(acceptType);
        }
        // The overload depends only on whether requestBody is null, not on the method, so a GET
        // carries a body if one was added.
        ClientResponse response = requestBody == null
                ? builder.method(method.name(), ClientResponse.class)
                : builder.method(method.name(), ClientResponse.class, requestBody);
        httpResponseCode = response.getStatus();
        responseHeaders = response.getHeaders();
        responseContent = response.getEntity(String.class);
        // Destroyed only after the body has been read, since each call creates its own client.
        client.destroy();
        return responseContent;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public String getResponseContent() {
        return responseContent;
    }

    /**
     * The last answer's status, headers and body.
     */
    public String printResponse() {
        StringBuilder sb = new StringBuilder("HTTP status: " + httpResponseCode + "\n");
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            // Each value is a List, so a header prints as, for example, Content-Type:
            // [application/json]; a blank line then separates the headers from the body.
            sb.append(header.getKey()).append(": ").append(header.getValue()).append("\n");
        }
        return sb.append("\n").append(responseContent).toString();
    }
}
