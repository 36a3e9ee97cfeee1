package com.brisanix.rest.client;

/**
 * The HTTP methods that RestClient sends.
 */
public enum HttpMethod {
    GET, POST
}
