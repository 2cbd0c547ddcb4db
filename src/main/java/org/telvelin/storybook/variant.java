/*
 * Holds one value in two forms, text and integer, set independently.
 */
package org.telvelin.storybook;

/**
 * A value as text (dbmanager writes it into SQL as given, e.g. an IN list) and as an integer
 * (recordsetmtt._copy1 filters rows on it).
 */
public class variant {
public String _stringvalue = "";
public int _integervalue = 0;
}
