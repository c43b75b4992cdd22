/*
 * Maps the JVM's OS name onto a platform type by case-insensitive substring search, which
 * WebStartContainerUtils uses to pick icons, browser commands and sounds.
 */
package com.dorterix.smk.web.start.container.common;

public enum OSTypeEnum {

    WINDOWS(
        "windows"
    ),
    OSX(
        "mac",
        "darwin"
    ),
    LINUX(
        "nix",
        "nux",
        "aix"
    ),
    /**
     * Its identifier holds upper-case letters, so it never matches a lower-cased name; UNKNOWN
     * comes only from the fallbacks.
     */
    UNKNOWN(
        "AIRKEY-UNKNOWN"
    );

    private final String[] expectedIdentifiers;

    OSTypeEnum(final String... expectedIdentifiers) {
        this.expectedIdentifiers = expectedIdentifiers;
    }

    /**
     * Constants are tried in declaration order and the first hit wins, e.g. "Mac OS X" becomes
     * "mac os x", misses "windows" and matches "mac".
     */
    public static OSTypeEnum getOSTypeByName(final String name) {
        if (name == null || name.isEmpty()) {
            // No OS name provided
            return OSTypeEnum.UNKNOWN;
        }
        final String lowerCaseName = name.toLowerCase();

        // Check each OS type for matching identifiers
        for (final OSTypeEnum osType : OSTypeEnum.values()) {
            for (final String expectedIdentifier : osType.expectedIdentifiers) {
                if (lowerCaseName.contains(expectedIdentifier)) {
                    return osType;
                }
            }
        }

        // No OS type found
        return OSTypeEnum.UNKNOWN;
    }
}
