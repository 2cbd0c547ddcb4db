// Stand-in for the XUI Views utilities module the BASIC-for-Android toolchain compiles into the
// app; the app only declares fields of this type.
package org.telvelin.storybook;

/**
 * Empty, unlike the library module.
 */
public class xuiviewsutils {
}
