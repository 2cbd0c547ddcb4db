// Stand-in for the B4XCollections library module the BASIC-for-Android toolchain compiles into the
// app; the app only declares fields of this type.
package org.telvelin.storybook;

/**
 * Empty here, unlike the B4XCollections module, which has subs that create collections.
 */
public class b4xcollections {
}
