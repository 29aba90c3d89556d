// Stand-in for the core SDK's exception of the same name, which no registry serves.
package com.dorvofen.core.exceptions;

public class DecryptionException extends Exception {

    public DecryptionException(String message) {
        super(message);
    }
}
