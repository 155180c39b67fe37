package app.net;

import java.io.IOException;

/** A web request answered with an error status; the message is the body of the answer. */
public final class HttpStatusException extends IOException {

    public final int statusCode;
    /** The body of the error answer. */
    public final String responseBody;

    public HttpStatusException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
        this.responseBody = message;
    }
}
