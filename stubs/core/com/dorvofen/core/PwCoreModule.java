// Stand-in for the core SDK's session, which no registry serves. The app's keys come from the
// settings dorvofen.accessKey, dorvofen.signatureKey and dorvofen.encryptionKey (Java system
// properties), read on each call; an unset key is null.
package com.dorvofen.core;

public final class PwCoreModule {

    private static final PwCoreModule INSTANCE = new PwCoreModule();

    private final CoreSession coreSession = new CoreSession();

    public static PwCoreModule getInstance() {
        return INSTANCE;
    }

    public CoreSession getCoreSession() {
        return coreSession;
    }

    public static final class CoreSession {

        private final SessionData sessionData = new SessionData();

        public SessionData getSessionData() {
            return sessionData;
        }

        public String getSignatureKey() {
            return System.getProperty("dorvofen.signatureKey");
        }

        public String getEncryptionKey() {
            return System.getProperty("dorvofen.encryptionKey");
        }
    }

    public static final class SessionData {

        public String getAppAccessKey() {
            return System.getProperty("dorvofen.accessKey");
        }
    }
}
