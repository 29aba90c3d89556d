// Stand-in for the core SDK's exception of the same name, which no registry serves.
package com.dorvofen.core.exceptions;

public class NoInternetException extends Exception {

    public NoInternetException(String message) {
        super(message);
    }
}
