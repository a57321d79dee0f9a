// Stands in for rxhttp's ParseException: a failure message read from a response (the failure
// code is taken, as rxhttp's constructor takes it, but not kept).
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class ParseException extends IOException {
    public ParseException(String errorCode, String message, Response response) {
        super(message);
    }
}
