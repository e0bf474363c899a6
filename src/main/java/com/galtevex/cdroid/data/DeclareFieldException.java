/*
 * Unchecked exception raised when an entity's fields cannot serve as table columns; the
 * no-argument form uses a fixed message.
 */
package com.galtevex.cdroid.data;

public class DeclareFieldException extends RuntimeException {
    public DeclareFieldException() {
        super("Error declare fields");
    }

    public DeclareFieldException(String message) {
        super(message);
    }

    public DeclareFieldException(String message, Throwable cause) {
        super(message, cause);
    }
}
