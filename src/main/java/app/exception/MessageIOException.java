/*
 * A final IOException subtype that carries only a caller-supplied message.
 */
package app.exception;

import java.io.IOException;

public final class MessageIOException extends IOException {

    public MessageIOException(String message) {
        super(message);
    }

}
