// Stand-in for the core SDK's module base class, which no registry serves: keeps the values that a
// module hands in.
package com.dorvofen.core;

public class CoreModule {

    protected final String name;
    protected final String version;
    protected final String coreRequiredVersion;
    protected final String environment;

    protected CoreModule(String name, String version, String coreRequiredVersion, String environment) {
        this.name = name;
        this.version = version;
        this.coreRequiredVersion = coreRequiredVersion;
        this.environment = environment;
    }
}
