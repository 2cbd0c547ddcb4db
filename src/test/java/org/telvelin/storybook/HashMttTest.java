/*
 * Checks the keyed map the data layer uses through add, get, has-key and values, then shows that
 * initializing it again empties it; it must be initialized with a BA before any other call.
 */
package org.telvelin.storybook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;

/** J19: hashmtt, the map the data layer keeps its open connections and batch ids in. */
@RunWith(RobolectricTestRunner.class)
public class HashMttTest {

    @Test
    public void addsReplacesGetsChecksAndListsValues() throws Exception {
        hashmtt h = new hashmtt();
        h._initialize(StartApp.startApp());
        h._addobject("ContactDb", 1);
        h._addobject("Stories_Id", "x");
        // Adding to a key that already exists replaces its value in place, so "ContactDb" keeps
        // its first position and _values lists 3 before "x".
        h._addobject("ContactDb", 3);
        assertEquals(3, h._getvalue("ContactDb"));
        assertNull(h._getvalue("BackupDb"));
        assertTrue(h._haskey("Stories_Id"));
        assertFalse(h._haskey("BackupDb"));
        assertEquals(Arrays.asList(3, "x"), Arrays.asList(h._values()));
        // A second _initialize, even with another BA, leaves an empty map.
        h._initialize(b4xpages._mainpageobject.ba);
        assertEquals(0, h._values().length);
    }
}
