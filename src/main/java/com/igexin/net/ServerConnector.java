/*
 * Validates a URL and a request config, parses the trimmed URL into an Endpoint, and runs it
 * through Requester.execute to produce a Response. The private constructor means callers go
 * through create, which builds and executes in one step.
 */
package com.igexin.net;

import com.igexin.core.net.config.RequestConfig;
import com.igexin.core.net.util.Validator;

public class ServerConnector {

    private final Endpoint connection;
    private final RequestConfig config;

    private ServerConnector(String url, RequestConfig config) {
        Validator.checkNotNull(url);
        // Trimming happens before the emptiness check, so a whitespace-only url reaches
        // checkNotEmpty as an empty string.
        String _url = url.trim();
        Validator.checkNotEmpty(_url);
        Validator.checkNotNull(config);
        this.connection = EndpointParser.parse(_url);
        this.config = config;
    }

    private Response build() {
        return Requester.execute(this.connection, this.config);
    }

    public static Response create(String url, RequestConfig config) {
        return new ServerConnector(url, config).build();
    }

}
