/* Stand-in for the management server's API (the host cannot be had here): a query that cannot be run. */
package com.zenrivio.orion.core.query.sexp;

public class SerializationException extends SexpException {
    public SerializationException(String message) {
        super(message);
    }
}
