// Stand-in for the core SDK's factory, which no registry serves. Its test mode is never turned on
// here, so requests always go to the server.
package com.dorvofen.core.internal;

public final class CoreFactory {

    private static final CoreFactory INSTANCE = new CoreFactory();

    public static CoreFactory getInstance() {
        return INSTANCE;
    }

    public static Cryptor createCryptor() {
        return new Cryptor();
    }

    public boolean isTestEnabled() {
        return false;
    }

    public Boolean getTestServerIsSuccess() {
        return null;
    }

    public Object getTestServerResponse() {
        return null;
    }
}
