// Stand-in for Fast Android Networking's request error (the library is not served here): a failed
// connection, an HTTP error status or a reply that is not a JSON object.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;

    public ANError(String message, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorBody = errorBody;
    }

    /** The reply text the server sent with an HTTP error or a non-JSON reply; null when none came. */
    public String getErrorBody() {
        return errorBody;
    }
}
