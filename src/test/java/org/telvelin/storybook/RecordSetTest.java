/*
 * Checks recordsetmtt, the in-memory table of rows and typed columns that selects return and that
 * callers also build by hand with _initialize, _addcolumn and _addrow. It covers cursor moves and
 * bounds, and reading a field as string, number, bool or date. It also covers _find and _findnext
 * with up to three column and value pairs, and _sort and _revsort, whose order depends on each
 * column's type. The rest covers renaming and editing columns, removing rows, and _copy1 with and
 * without append and filter.
 */
package org.telvelin.storybook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: record sets selected from a SQLite file or built by hand, as the data layer's callers use them. */
@RunWith(RobolectricTestRunner.class)
public class RecordSetTest {
    private BA ba;

    @Before
    public void start() throws Exception {
        ba = StartApp.startApp();
    }

    private realsqldatabase db() throws Exception {
        realsqldatabase db = new realsqldatabase();
        db._initialize(ba);
        // A bare file name, with no folder.
        db._databasefile = "people.db";
        assertTrue(db._connect());
        return db;
    }

    /** People in a SQLite file of the files dir, selected in insert order. */
    private recordsetmtt people() throws Exception {
        realsqldatabase db = db();
        db._sqlexecute("CREATE TABLE p (Name TEXT, Age INTEGER, Born TEXT, Grp INTEGER)");
        // Two names differ only in case, and some Born dates lack leading zeros, so string, date
        // and untyped sorts give different orders below.
        db._sqlexecute("INSERT INTO p VALUES ('bob', 30, '1994-5-2', 1), ('Alice', 30, '1990-12-01', 2),"
                + " ('carl', 9, '2001-10-15', 1), ('alice', 41, '2001-2-3', 1)");
        return db._sqlselect("SELECT Name, Age, Born, Grp FROM p ORDER BY rowid");
    }

    /** The values of a column from the first row to the last; leaves the cursor at eof. */
    private static String[] column(recordsetmtt rs, String name) throws Exception {
        List<String> out = new ArrayList<String>();
        // Starts with _movefirst, so the cursor's earlier position does not matter.
        for (rs._movefirst(); !rs._eof(); rs._movenext()) {
            out.add(rs._field(name)._stringvalue());
        }
        return out.toArray(new String[0]);
    }

    @Test
    public void selectedSetMovesReadsFindsAndEdits() throws Exception {
        recordsetmtt rs = people();
        assertEquals(4, rs._rowcount());
        assertEquals(4, rs._fieldcount());
        rs._movefirst();
        assertFalse(rs._bof() || rs._eof());
        assertEquals("bob", rs._field("Name")._stringvalue());
        // _idxfield counts from 1, so 2 is Age.
        assertEquals(30, rs._idxfield(2)._integervalue());
        assertEquals(30.0, rs._idxfield(2)._doublevalue(), 0);
        assertTrue(rs._field("Grp")._boolvalue());
        // The stored '1994-5-2' read as a date comes back padded.
        assertEquals("1994-05-02", rs._field("Born")._datevalue()._sqldate());
        rs._movelast();
        assertEquals("alice", rs._field("Name")._stringvalue());
        rs._moveprevious();
        assertEquals("carl", rs._field("Name")._stringvalue());
        // Both pairs must match, and empty names end the list. The cursor was on carl, yet the
        // match is Alice, an earlier row, so _find searches from the first row.
        assertTrue(rs._find("Age", "30", "Grp", "2", "", ""));
        assertEquals("Alice", rs._field("Name")._stringvalue());
        assertTrue(rs._find("Grp", "1", "", "", "", ""));
        rs._movenext();
        // _findnext searches forward from the current row: from Alice, which has Grp 2, it skips
        // to carl.
        assertTrue(rs._findnext("Grp", "1", "", "", "", ""));
        assertEquals("carl", rs._field("Name")._stringvalue());
        // No row matches all three pairs, so _find returns false and leaves the cursor at eof.
        assertFalse(rs._find("Age", "30", "Grp", "1", "Name", "Alice"));
        assertTrue(rs._eof());

        // Before Name has a type, this ascending sort gives the same order as the descending
        // string sort below, so a column's type, not only the direction, decides the order.
        rs._sort("Name", "", "Age", "", "", "");
        assertArrayEquals(new String[] {"carl", "bob", "Alice", "alice"}, column(rs, "Name"));
        rs._setcolumntype("Name", mtt._typestring);
        rs._revsort("Name", "", "", "", "", "");
        assertArrayEquals(new String[] {"carl", "bob", "Alice", "alice"}, column(rs, "Name"));

        rs._renamecolumn("Age", "Years");
        // Renaming a column that does not exist changes nothing.
        rs._renamecolumn("Nope", "Gone");
        assertEquals("Grp", rs._idxfield(4)._name());
        assertNull(rs._field("Age"));
        rs._movefirst();
        // Unlike _idxfield, this index counts from 0, so 1 is Years: carl, the current row, gets
        // 10.
        rs._setcolumncurridx(1, null, 10, "10");
        assertEquals(10, rs._field("Years")._integervalue());
        // Traced: row 1 (bob) gets Name "bo" and blob {5}. Removing the current row, carl, shifts
        // "bo" into the cursor's place. _removerow(2) then drops alice from bo, Alice, alice, and
        // carl's 10 goes with carl.
        rs._setcolumnfn(1, "Name", new byte[] {5}, 0, "bo");
        rs._removerowcurr();
        assertEquals(3, rs._rowcount());
        assertEquals("bo", rs._field("Name")._stringvalue());
        assertArrayEquals(new byte[] {5}, rs._idxfield(1)._blobvalue());
        rs._removerow(2);
        assertArrayEquals(new String[] {"bo", "Alice"}, column(rs, "Name"));
        assertArrayEquals(new String[] {"30", "30"}, column(rs, "Years"));
    }

    @Test
    public void sortKeysDecideInOrderByColumnType() throws Exception {
        recordsetmtt rs = people();
        rs._setcolumntype("Name", mtt._typestring);
        rs._setcolumntype("Born", mtt._typedate);
        // Grp 1 rows come first, ordered by Born as dates: bob in 1994, then alice (Feb 2001)
        // before carl (Oct 2001); Alice has Grp 2 and comes last.
        rs._sort("Grp", "", "Born", "", "", "");
        assertArrayEquals(new String[] {"bob", "alice", "carl", "Alice"}, column(rs, "Name"));
        // alice, aged 41, comes first. The two aged 30 are ordered by Name descending, bob before
        // Alice, and carl, aged 9, comes last.
        rs._revsort("Age", "", "Name", "", "", "");
        assertArrayEquals(new String[] {"alice", "bob", "Alice", "carl"}, column(rs, "Name"));
        rs._setcolumntype("Born", mtt._typestring);
        // As strings, '2001-10-15' comes before '2001-2-3' because '1' is less than '2', so alice
        // now falls after carl.
        rs._sort("Born", "", "", "", "", "");
        assertArrayEquals(new String[] {"Alice", "bob", "carl", "alice"}, column(rs, "Name"));
    }

    @Test
    public void copyStartsFreshOrAppendsAndFilters() throws Exception {
        recordsetmtt rs = people();
        recordsetmtt c = new recordsetmtt();
        // c starts with a column Old and a row; a copy without append discards both.
        c._initialize(ba, 1, 1);
        c._addcolumn("Old");
        c._addrow();
        variant grp = new variant();
        grp._integervalue = 1;
        rs._movefirst();
        // Reads rs forward to eof, leaving its cursor there, and keeps only rows whose Grp equals
        // grp's integer value, 1.
        c._copy1(rs, false, "Grp", grp);
        assertTrue(rs._eof());
        assertEquals(4, c._fieldcount());
        assertNull(c._field("Old"));
        assertArrayEquals(new String[] {"bob", "carl", "alice"}, column(c, "Name"));
        rs._movefirst();
        // With append and no filter, all four rows are added after the three already there.
        c._copy1(rs, true, "", null);
        assertArrayEquals(new String[] {"bob", "carl", "alice", "bob", "Alice", "carl", "alice"}, column(c, "Name"));
        assertArrayEquals(new String[] {"1", "1", "1", "1", "2", "1", "1"}, column(c, "Grp"));
        grp._integervalue = 5;
        rs._movefirst();
        // A filter that matches nothing, with append false, keeps rs's columns but leaves no rows.
        c._copy1(rs, false, "Grp", grp);
        assertEquals(4, c._fieldcount());
        assertEquals(0, c._rowcount());
        assertTrue(c._eof());
    }

    @Test
    public void cursorBoundsGuardReadsAndWrites() throws Exception {
        recordsetmtt rs = new recordsetmtt();
        rs._initialize(ba, 0, 2);
        rs._addcolumn("A");
        rs._addcolumn("B");
        // With no rows the set is at both bof and eof.
        assertTrue(rs._bof());
        assertTrue(rs._eof());
        // A write to row 0 when there are no rows is dropped: B still reads "".
        rs._setcolumnidx(0, 0, null, 1, "lost");
        assertEquals("B", rs._idxfield(2)._name());
        assertEquals("", rs._idxfield(2)._stringvalue());
        for (int row = 0; row < 3; row++) {
            rs._addrow();
            // Row and column both count from 0 here, so column 1 is B.
            rs._setcolumnidx(row, 1, null, row, "r" + row);
        }
        assertFalse(rs._bof() || rs._eof());
        assertArrayEquals(new String[] {"r0", "r1", "r2"}, column(rs, "B"));
        assertEquals("A", rs._idxfield(1)._name());
        assertEquals("", rs._idxfield(1)._stringvalue());
        // column() left the cursor at eof, so this write to the current row is dropped; _movelast
        // shows row 2's B is still 2.
        rs._setcolumncurridx(1, null, 9, "past");
        rs._movelast();
        assertEquals(2, rs._field("B")._integervalue());
        rs._movefirst();
        rs._moveprevious();
        assertTrue(rs._bof());
        // An unknown column name makes _findnext return false.
        assertFalse(rs._findnext("Nope", "", "", "", "", ""));
        rs._removerow(1);
        rs._addrow();
        // After row 1 is removed and a row is added, the new row has index 2.
        rs._setcolumnidx(2, 1, null, 7, "new");
        assertArrayEquals(new String[] {"r0", "r2", "new"}, column(rs, "B"));
        // An empty result comes back with no columns at all, and _movefirst on it lands at eof.
        recordsetmtt none = db()._sqlselect("SELECT 1 WHERE 0");
        assertEquals(0, none._fieldcount());
        none._movefirst();
        assertTrue(none._eof());
    }
}
