// Stand-in for the core SDK's exception of the same name, which no registry serves.
package com.dorvofen.core.exceptions;

public class PwException extends Exception {

    public PwException(String message) {
        super(message);
    }

    public PwException(Throwable cause) {
        super(cause);
    }
}
