/*
 * Exercises dbmanager end to end against the app's ContactDb database. A builder collects fields,
 * conditions, joins and sort orders through its add calls, and an execute or build call then turns
 * them into SQL. The tests clear a builder with _initdb between statements, because the collected
 * parts would otherwise carry into the next query. Results are read back on a separate builder
 * through rows. Error dialogs are read through Robolectric's ShadowDialog.
 */
package org.telvelin.storybook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J15: dbmanager's public calls on the app's ContactDb file, with mtt initialized by the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    private BA ba;

    @Before
    public void start() throws Exception {
        ba = StartApp.startApp();
    }

    /**
     * mtt's batch flag and queued SQL are static, so they would survive into the next test unless
     * reset here.
     */
    @After
    public void batchOff() {
        mtt._dbbatch = false;
        mtt._dbbatchsql = "";
    }

    /**
     * Gives a fresh builder bound to ContactDb; the tests call _initdb the same way to clear a
     * builder's collected parts.
     */
    private dbmanager db() throws Exception {
        dbmanager d = new dbmanager();
        d._initialize(ba);
        d._initdb("ContactDb");
        return d;
    }

    /** Stories(Id int key, Title, Price, Active, stamp columns, Photo) with rows 1..3; 2 is inactive. */
    private dbmanager stories() throws Exception {
        dbmanager d = db();
        assertFalse(d._tableexists("Stories")); // connects first, so the columns get SQLite's types
        // The size argument matters only for the varchar column; Id alone passes false as the
        // fourth argument, because it is the key column.
        d._addcolumnfield("Id", d._type_integer, 0, false, "");
        d._addcolumnfield("Title", d._type_varchar, 50, true, "");
        d._addcolumnfield("Price", d._type_double, 0, true, "");
        d._addcolumnfield("Active", d._type_boolean, 0, true, "");
        for (String f : new String[] {"UpdatedByUserID", "CreatedByUserID"}) d._addcolumnfield(f, d._type_integer, 0, true, "");
        for (String f : new String[] {"UpdatedDate", "CreatedDate"}) d._addcolumnfield(f, d._type_date, 0, true, "");
        d._addcolumnfield("Photo", d._type_longbin, 0, true, "");
        // The second argument names the key column; Pages below passes two names joined by a comma
        // to get a composite key.
        assertTrue(d._createtable("Stories", "Id"));
        for (int i = 1; i <= 3; i++) {
            // The builder is cleared before every row so each insert carries only that row's four
            // fields; the stamp columns and Photo stay null.
            d._initdb("ContactDb");
            d._insertfield("Id", i);
            d._insertfield("Title", "Tale " + i);
            d._insertfield("Price", 2.5 * i);
            // Row 2 is the only inactive story; Active reads back as 1 or 0.
            d._insertfield("Active", i != 2);
            assertTrue(d._executeinsert("Stories", true, true));
        }
        d._initdb("ContactDb");
        return d;
    }

    /** Pages(SId, PageNo, Words): story i has pages 1..i of 10 * page words. */
    private void pages(dbmanager d) throws Exception {
        d._addcolumnfield("SId", d._type_integer, 0, false, "");
        d._addcolumnfield("PageNo", d._type_integer, 0, false, "");
        d._addcolumnfield("Words", d._type_integer, 0, true, "");
        // SId and PageNo together form the key, so each page number can repeat across stories.
        assertTrue(d._createtable("Pages", "SId,PageNo"));
        for (int i = 1; i <= 3; i++) {
            for (int j = 1; j <= i; j++) {
                d._initdb("ContactDb");
                // Story i gets i pages with 10, 20 and 30 words, so the word sums per story are
                // 10, 30 and 60.
                d._insertfieldint("SId", i);
                d._insertfieldint("PageNo", j);
                d._insertfieldint("Words", 10 * j);
                assertTrue(d._executeinsert("Pages", true, true));
            }
        }
        d._initdb("ContactDb");
    }

    /** Each row's strings joined by "|". */
    static List<String> rows(recordsetmtt rs) throws Exception {
        List<String> out = new ArrayList<String>();
        for (rs._movefirst(); !rs._eof(); rs._movenext()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= rs._fieldcount(); i++) sb.append(i > 1 ? "|" : "").append(rs._idxfield(i)._stringvalue());
            out.add(sb.toString());
        }
        return out;
    }

    /** Reads through the stored connection, without pushing queued batch updates. */
    private List<String> read(String sql) throws Exception {
        return rows(db()._connect(false)._sqlselect(sql));
    }

    /**
     * Returns the message of the newest alert dialog, or null when no alert was shown; tests use
     * it both for expected errors and to prove that none occurred.
     */
    private static String lastMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    @Test
    public void createsTableIndexAndColumnsAndChecksThem() throws Exception {
        dbmanager d = stories();
        d._createindexfield("Title");
        assertTrue(d._createindex("ByTitle", "Stories", false, true));
        // The lower-case name still finds the table, so the existence check ignores case.
        assertTrue(d._tableexists("stories"));
        assertTrue(d._fieldexists("Price", "Stories"));
        assertFalse(d._fieldexists("Pages", "Stories"));
        assertTrue(d._indexexists("ByTitle", "Stories"));
        assertFalse(d._indexexists("ByPrice", "Stories"));
        recordsetmtt tables = new recordsetmtt();
        assertTrue(d._gettableschema(tables));
        // The schema lists Android's android_metadata table before Stories.
        assertEquals(Arrays.asList("android_metadata", "Stories"), rows(tables));
        d._initdb("ContactDb");
        // A cleared builder holds only the new columns, which _altertableaddcolumn appends to
        // Stories.
        d._addcolumnfield("Pages", d._type_integer, 0, true, "");
        d._addcolumnfield("Note", d._type_varchar, 20, true, "");
        assertTrue(d._altertableaddcolumn("Stories"));
        // Declared types come back as the type constants wrote them; cid below 4 picks the first
        // four columns.
        assertEquals(Arrays.asList("Id|int", "Title|varchar", "Price|double", "Active|boolean", "Pages|int", "Note|varchar"),
                read("SELECT name, lower(type) FROM pragma_table_info('Stories') WHERE cid < 4 OR name IN ('Pages', 'Note')"));
        assertNull(lastMessage());
    }

    @Test
    public void insertsUpdatesAndDeletesWithStamps() throws Exception {
        dbmanager d = stories();
        datemtt day = new datemtt();
        day._initialize(ba);
        day._setdate("2021-01-02", "yyyy-MM-dd");
        d._insertfield("Id", 4);
        d._insertfield("Title", "Tale 4");
        // The stamped insert fills CreatedByUserID with 7 and CreatedDate with the given day at
        // midnight, as the read below shows for row 4.
        assertTrue(d._executeinsertstamp("Stories", true, true, 7, day));
        d._initdb("ContactDb");
        d._updatefield("Title", "New", "");
        // In Calc mode the value is written as an SQL expression, so row 2's Price of 5 becomes
        // 10.
        d._updatefield("Price", "Price * 2", "Calc");
        d._andcondition("Id", 2, "", "");
        assertTrue(d._executeupdate("Stories", true, true));
        d._initdb("ContactDb");
        // Title becomes NULL, and the stamped update writes user 9 into UpdatedByUserID.
        d._updatefieldnil("Title");
        d._andcondition("Id", 4, "", "");
        assertTrue(d._executeupdatestamp("Stories", true, true, 9, day));
        // Id % 2 = 0 picks rows 2 and 4; row 2 was updated without stamps, so its stamp columns
        // stay null.
        assertEquals(Arrays.asList("2|New|10|null|null|null", "4|null|null|9|7|2021-01-02 00:00:00"),
                read("SELECT Id, Title, Price, UpdatedByUserID, CreatedByUserID, CreatedDate FROM Stories WHERE Id % 2 = 0"));

        d._initdb("ContactDb");
        // A delete with no conditions and a false first flag is refused with a dialog.
        assertFalse(d._executedelete("Stories", false, true));
        assertEquals("No criteria selected, nothing deleted", lastMessage());
        // The two OR conditions delete row 1 and row 2, whose title is now New.
        d._orcondition("Id", 1, "", "");
        d._orcondition("Title", "New", "", "");
        assertTrue(d._executedelete("Stories", false, true));
        assertEquals(Arrays.asList("3", "4"), read("SELECT Id FROM Stories"));
        d._initdb("ContactDb");
        // A true first flag deletes every row without any condition.
        assertTrue(d._executedelete("Stories", true, true));
        assertEquals(Arrays.asList("0"), read("SELECT COUNT(*) FROM Stories"));
    }

    @Test
    public void selectsWithConditionsSubClauseAndInQuery() throws Exception {
        dbmanager d = stories();
        pages(d);
        d._selectfield("Id", "", "");
        // Length is applied under the alias Len; each title such as Tale 1 is 6 characters long.
        d._selectfunction("Title", "Len", "Length", "", "");
        d._andcondition("Active", true, "", "");
        // Active = true AND (Id = 1 OR Price >= 7.5) keeps rows 1 and 3, and row 2 fails on
        // Active.
        d._startsubclause();
        d._orcondition("Id", 1, "", "");
        d._orcondition("Price", 7.5, ">=", "");
        d._addandsubclause();
        assertEquals(Arrays.asList("1|6", "3|6"), rows(d._executeselect("Stories", true, false)));

        // The subquery selects SId from Pages with at least 20 words, which gives stories 2 and 3.
        dbmanager sub = db();
        sub._selectfield("SId", "", "");
        sub._settable("Pages");
        sub._andcondition("Words", 20, ">=", "");
        d._initdb("ContactDb");
        d._selectfield("Title", "", "");
        // Only Tale 1 remains, so the final true excludes the subquery's ids from the match.
        d._addconditionselect(sub, "Id", "AND", "", true);
        assertEquals(Arrays.asList("Tale 1"), rows(d._executeselect("Stories", true, false)));
    }

    @Test
    public void selectsWithJoinGroupHavingSortLimitAndUnion() throws Exception {
        dbmanager d = stories();
        pages(d);
        // The HAVING value is passed as a variant holding the text 10.
        variant ten = new variant();
        ten._stringvalue = "10";
        d._selectfield("Title", "Stories", "");
        d._selectfunction("Words", "Total", "SUM", "Pages", "");
        d._innerjoin("Stories", "Pages", "Id", true, "", "", "", "SId");
        d._groupfield("Title", "Stories", "", "");
        // HAVING SUM(Words) > 10 drops story 1 with its sum of 10, which leaves story 2 at 30 and
        // story 3 at 60.
        d._andhavingcondition("SUM", "Words", ten, ">", "Pages", "", "", "");
        d._sortfield("Title", d._ascending, "Stories", "");
        // Sorted by title and with both arguments 1, one row is skipped and one is returned, which
        // is story 3 with 60.
        d._limitrows(1, 1);
        // The table name is empty because the join already names both tables.
        assertEquals(Arrays.asList("Tale 3|60"), rows(d._executeselect("", true, false)));

        // q1 yields inactive story 2, and q2 yields story 3, the only story with a page 3, with
        // SId given the name Id.
        dbmanager q1 = db();
        q1._selectfield("Id", "", "");
        q1._settable("Stories");
        q1._andcondition("Active", false, "", "");
        dbmanager q2 = db();
        q2._selectfield("SId", "", "Id");
        q2._settable("Pages");
        q2._andcondition("PageNo", 3, "", "");
        d._initdb("ContactDb");
        // The sort set on d applies to the union, so 3 comes before 2.
        d._sortfield("Id", d._descending, "", "");
        assertEquals(Arrays.asList("3", "2"), rows(d._executeunion(q1, q2, null, null, null, null)));
    }

    @Test
    public void countsMaxSumAndMaxId() throws Exception {
        dbmanager d = stories();
        d._settable("Stories");
        d._andcondition("Active", true, "", "");
        // Rows 1 and 3 are active.
        assertEquals(2, d._getcount("Id"));
        d._initdb("ContactDb");
        d._settable("Stories");
        // The largest price, 7.5, comes back as text.
        assertEquals("7.5", d._getmax("Price"));
        d._initdb("ContactDb");
        d._settable("Stories");
        // 2.5 + 5 + 7.5 gives 15.
        assertEquals(15.0, d._getsum("Price"), 0);
        d._initdb("ContactDb");
        d._settable("Stories");
        // The result is 5 although the largest Id is 3, so here the second argument wins over the
        // stored maximum.
        assertEquals(5, d._getmaxint("Id", 5));
        d._initdb("ContactDb");
        assertEquals(3, d._getmaxid("Id", "Stories"));
        d._initdb("ContactDb");
        // An unknown table gives the text null rather than an exception.
        d._settable("Nope");
        assertEquals("null", d._getmax("Id"));
    }

    @Test
    public void batchQueuesUpdatesUntilSelectOrExecuteAndHandsOutIds() throws Exception {
        dbmanager d = stories();
        // In batch mode the first call returns the stored maximum 3, and each later call returns
        // one more, without any row being written.
        mtt._dbbatch = true;
        assertEquals(3, d._getmaxid("Id", "Stories"));
        d._initdb("ContactDb");
        assertEquals(4, d._getmaxid("Id", "Stories"));
        d._initdb("ContactDb");
        assertEquals(5, d._getmaxid("Id", "Stories"));
        d._initdb("ContactDb");
        // The semicolon inside the quoted value is kept, and queued statements are joined by ';'
        // in mtt._dbbatchsql.
        d._updatefield("Title", "A;B", "");
        d._andcondition("Id", 1, "", "");
        assertTrue(d._executeupdate("Stories", true, true));
        d._initdb("ContactDb");
        d._updatefield("Title", "C", "");
        d._andcondition("Id", 3, "", "");
        assertTrue(d._executeupdate("Stories", true, true));
        assertEquals("UPDATE Stories SET Title = 'A;B' WHERE Id = 1;UPDATE Stories SET Title = 'C' WHERE Id = 3", mtt._dbbatchsql);
        // read does not push the queue, so the table still holds the old titles.
        assertEquals(Arrays.asList("Tale 1", "Tale 2", "Tale 3"), read("SELECT Title FROM Stories"));
        d._initdb("ContactDb");
        d._selectfield("Title", "", "");
        // A select through the builder first runs the queued updates and empties the queue, while
        // batch mode stays on.
        assertEquals(Arrays.asList("A;B", "Tale 2", "C"), rows(d._executeselect("Stories", true, false)));
        assertEquals("", mtt._dbbatchsql);
        assertTrue(mtt._dbbatch);

        d._initdb("ContactDb");
        d._updatefield("Title", "D", "");
        // This update has no condition and is queued; it has not reached row 2 yet.
        assertTrue(d._executeupdate("Stories", true, true));
        assertEquals(Arrays.asList("Tale 2"), read("SELECT Title FROM Stories WHERE Id = 2"));
        // _executedbbatch runs the queue and leaves mtt._executecount at 0; _commit(true) follows
        // before all three rows read D.
        assertTrue(d._executedbbatch());
        assertEquals(0, mtt._executecount);
        assertTrue(d._commit(true));
        assertEquals(Arrays.asList("D", "D", "D"), read("SELECT Title FROM Stories"));

        d._initdb("ContactDb");
        d._updatefield("Title", "E", "");
        // An update for the unknown table Nope is accepted into the queue, yet the next select
        // returns no rows and still clears the queue.
        assertTrue(d._executeupdate("Nope", false, true));
        d._initdb("ContactDb");
        d._selectfield("Title", "", "");
        assertEquals(0, d._executeselect("Stories", true, false)._rowcount());
        assertEquals("", mtt._dbbatchsql);
    }

    @Test
    public void dropsColumnChangesKeyAndCopiesTable() throws Exception {
        dbmanager d = stories();
        d._createindexfield("Title");
        assertTrue(d._createindex("ByTitle", "Stories", false, true));
        d._initdb("ContactDb");
        // Dropping Price keeps the other columns' data, and ByTitle is still present after the key
        // change below.
        assertTrue(d._dropcolumn("Price", "Stories"));
        assertFalse(d._fieldexists("Price", "Stories"));
        assertEquals(Arrays.asList("1|Tale 1|1", "2|Tale 2|0", "3|Tale 3|1"), read("SELECT Id, Title, Active FROM Stories"));
        d._initdb("ContactDb");
        d._createindexfield("Id");
        d._createindexfield("Title");
        // An empty index name makes the collected fields the primary key, with pk 1 for Id and 2
        // for Title.
        assertTrue(d._createindex("", "Stories", false, true));
        assertEquals(Arrays.asList("Id|1", "Title|2"), read("SELECT name, pk FROM pragma_table_info('Stories') WHERE pk > 0"));
        // No column loses its declared type, and no Stories_Temp table is left behind.
        assertEquals(Arrays.asList("0"), read("SELECT COUNT(*) FROM pragma_table_info('Stories') WHERE type = ''"));
        assertTrue(d._indexexists("ByTitle", "Stories"));
        assertFalse(d._tableexists("Stories_Temp"));
        assertNull(lastMessage());

        d._initdb("ContactDb");
        d._selectfield("Id", "", "");
        d._selectfield("Title", "", "");
        d._andcondition("Id", 2, ">=", "");
        // _copytable writes the selected columns of the rows that match the condition into the new
        // table Copy.
        assertTrue(d._copytable("Stories", "Copy"));
        assertEquals(Arrays.asList("2|Tale 2", "3|Tale 3"), read("SELECT * FROM Copy"));
    }

    @Test
    public void writesBlobThroughParameterAndReadsPictureBack() throws Exception {
        dbmanager d = stories();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 3 by 2 PNG is used so the picture read back can be decoded and its size checked.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        d._andcondition("Id", 2, "", "");
        // The bytes are passed as a parameter; only row 2 gets a Photo, and the other rows stay
        // null and read as empty.
        assertTrue(d._updateobject(png.toByteArray(), "Photo", "Stories", true, true));
        assertEquals(Arrays.asList("", String.valueOf(png.size()), ""), read("SELECT ifnull(length(Photo), '') FROM Stories"));
        d._initdb("ContactDb");
        d._andcondition("Id", 2, "", "");
        BitmapWrapper photo = new BitmapWrapper();
        assertTrue(d._selectpicture(photo, "Photo", "Stories", png.size()));
        assertEquals(3, photo.getObject().getWidth());
        assertEquals(2, photo.getObject().getHeight());
        d._initdb("ContactDb");
        d._andcondition("Id", 1, "", "");
        // Row 1 has no Photo, so _selectpicture returns false.
        assertFalse(d._selectpicture(new BitmapWrapper(), "Photo", "Stories", png.size()));
    }

    /**
     * The expected text shows the quoting rules: a single quote in a string is doubled, false
     * becomes 0, a date becomes quoted date and time, null becomes IS NULL or IS NOT NULL with the
     * field in brackets, a table name with a space goes in brackets, and a variant is written
     * unquoted.
     */
    @Test
    public void buildsWhereWithSubClausesAndQuotesValues() throws Exception {
        dbmanager d = db();
        datemtt day = new datemtt();
        day._initialize(ba);
        day._setdate("2021-01-02", "yyyy-MM-dd");
        variant expr = new variant();
        expr._stringvalue = "Price * 2";
        d._selectfield("Id", "", "");
        d._andcondition("Title", "O'Brien", "", "");
        d._startsubclause();
        d._orcondition("Price", 2.5, ">", "");
        d._startsubclause();
        d._andcondition("Pages", 3L, "<", "");
        d._andcondition("Note", null, "", "");
        d._addorsubclause();
        // This empty sub clause adds no brackets, and the second close then ends the clause opened
        // before Price.
        d._startsubclause();
        d._addandsubclause();
        d._addandsubclause();
        d._orcondition("Active", false, "", "");
        d._andcondition("Born", day, ">=", "My Table");
        d._andcondition("Note", null, "<>", "");
        // The field is wrapped in ROUND and the variant's text follows as a raw expression.
        d._andconditionsub("ROUND", "Price", expr, "<", "");
        assertEquals("SELECT Id FROM Stories WHERE Title = 'O''Brien'  AND  (Price > 2.5  OR  (Pages < 3  AND [Note] IS NULL ) )"
                + "   OR Active = 0  AND [My Table].Born >= '2021-01-02 00:00:00'  AND [Note] IS NOT NULL   AND  ROUND(Price) < Price * 2",
                d._buildselect("Stories", false));
    }

    @Test
    public void unmatchedParenthesisIsRefused() throws Exception {
        dbmanager d = stories();
        d._selectfield("Id", "", "");
        d._andcondition("Id", 1, "", "");
        d._startsubclause();
        d._andcondition("Id", 2, "", "");
        // An unclosed sub clause makes _buildselect return empty text and show a dialog; update,
        // delete, blob write and copy are refused the same way, and the table is unchanged.
        assertEquals("", d._buildselect("Stories", false));
        assertEquals("Unmatched parenthesis in where clause (unfinished sub clauses)", lastMessage());
        d._updatefield("Title", "X", "");
        assertFalse(d._executeupdate("Stories", true, true));
        assertFalse(d._executedelete("Stories", true, true));
        assertFalse(d._updateobject(new byte[] {1}, "Photo", "Stories", true, true));
        assertFalse(d._copytable("Stories", "Copy"));
        assertFalse(d._tableexists("Copy"));
        assertEquals(Arrays.asList("Tale 1|", "Tale 2|", "Tale 3|"), read("SELECT Title, ifnull(Photo, '') FROM Stories"));
    }
}
