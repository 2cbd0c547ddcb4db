package org.telvelin.storybook;

/**
 * The starter service module; the app only declares fields of this type.
 */
public class starter {
}
