/*
 * Immutable pair of a database row id and a name; because toString returns only the name, an
 * ArrayAdapter can show profiles directly.
 */
package com.valderel.android.data;

/**
 * A VPN profile kept on the device.
 */
public class VpnProfile {
    private final long id;
    private final String name;

    public VpnProfile(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name, as the profile list shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
