// Stand-in for the core SDK's exception of the same name, which no registry serves.
package com.dorvofen.core.exceptions;

public class EncryptionException extends Exception {

    public EncryptionException(String message) {
        super(message);
    }
}
