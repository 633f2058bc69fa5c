/*
 * Holds, as one constant string, the salt used when signing API requests; the class cannot be
 * instantiated.
 */
package app.common;

/**
 * The signing salt the shop's API server shares with the app.
 * PLACEHOLDER: the real salt is not part of this repository. This plain value is shared with the
 * stub API server in stubs/, which signs by the same rule.
 */
public final class CharCodeTable {
    public static final String text = "PLACEHOLDER-SIGNING-SALT";

    private CharCodeTable() {
    }
}
