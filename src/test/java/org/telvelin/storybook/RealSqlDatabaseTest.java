/*
 * Exercises realsqldatabase on the BackupDb file whose path mtt._getpath resolves. Executes run
 * inside a transaction that stays open until _commit, and selects return a recordsetmtt. A failure
 * gives false or null, and databasemtt wraps the same calls with error flag, code and message
 * fields. A last test reads a large blob through _sqlselectobject's length limit.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.BA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;

/** J16: realsqldatabase and databasemtt on the app's BackupDb file. */
@RunWith(RobolectricTestRunner.class)
public class RealSqlDatabaseTest {
    private BA ba;

    @Before
    public void start() throws Exception {
        ba = StartApp.startApp();
    }

    /**
     * Each call opens a new connection. _databasefile must be set before _connect, so two calls in
     * one test give two connections to the same file.
     */
    private realsqldatabase open() throws Exception {
        realsqldatabase r = new realsqldatabase();
        r._initialize(ba);
        r._databasefile = mtt._getpath(ba, "BackupDb");
        assertTrue(r._connect());
        return r;
    }

    @Test
    public void executesInTransactionUntilCommitAndSelectsRecordSet() throws Exception {
        realsqldatabase r = open();
        assertTrue(new File(mtt._filefolder, "backup.db").exists());
        assertTrue(r._sqlexecute("CREATE TABLE T(Name varchar, Price double)"));
        assertTrue(r._sqlexecute("INSERT INTO T VALUES ('Tale', 2.5)"));
        assertTrue(r._sqlexecute("INSERT INTO T VALUES ('Other', 4)"));
        // Both the wrapper's flag and the SQLite handle report the transaction still open after
        // the executes.
        assertTrue(r._opentransaction && r._sql1.getObject().inTransaction());
        r._commit();
        assertFalse(r._opentransaction || r._sql1.getObject().inTransaction());
        // A second connection reads the rows committed above; the field indexes below start at 1.
        recordsetmtt rs = open()._sqlselect("SELECT Name, Price FROM T");
        assertEquals("Name|Price", rs._idxfield(1)._name() + "|" + rs._idxfield(2)._name());
        assertEquals(Arrays.asList("Tale|2.5", "Other|4"), DbManagerTest.rows(rs));
        rs._movelast();
        assertEquals(4.0, rs._field("Price")._doublevalue(), 0);
        // A text value read through _doublevalue gives 0.0 rather than throwing.
        assertEquals(0.0, rs._field("Name")._doublevalue(), 0);
    }

    @Test
    public void failuresReturnFalseOrNullAndSetErrorFields() throws Exception {
        realsqldatabase r = open();
        assertTrue(r._sqlexecute("CREATE TABLE T(Name varchar)"));
        assertFalse(r._sqlexecute("INSERT INTO Nope VALUES (1)"));
        // A failed execute still leaves the transaction open.
        assertTrue(r._opentransaction);
        assertNull(r._sqlselect("SELECT * FROM Nope"));
        // A select on an empty table returns a set with 0 rows, unlike the null from a failed
        // select.
        assertEquals(0, r._sqlselect("SELECT * FROM T")._rowcount());

        databasemtt db = new databasemtt();
        db._initialize(ba);
        db._database1 = r;
        db._sqlexecute("DELETE FROM Nope");
        assertTrue(db._error);
        assertEquals(1, db._errorcode);
        assertTrue(db._errormessage, db._errormessage.contains("no such table: Nope"));
        assertNull(db._sqlselect("SELECT Missing FROM T"));
        assertTrue(db._errormessage, db._errormessage.contains("no such column: Missing"));
        assertNotNull(db._sqlselect("SELECT Name FROM T"));
        // A successful call clears the _error flag left by the previous failure.
        assertFalse(db._error);

        realsqldatabase closed = open();
        // After the handle is closed, databasemtt reports the failure through _error instead of
        // throwing into the test.
        closed._sql1.Close();
        db._database1 = closed;
        db._sqlexecute("DELETE FROM T");
        assertTrue(db._error);
    }

    /** A blob is read in chunks of 500000 bytes, up to the given length. */
    @Test
    public void readsBlobInChunksUpToTheGivenLength() throws Exception {
        realsqldatabase r = open();
        byte[] blob = new byte[700000];
        // A repeating byte pattern, so bytes placed out of order at a chunk boundary would not
        // compare equal.
        for (int i = 0; i < blob.length; i++) blob[i] = (byte) (i % 251);
        assertTrue(r._sqlexecute("CREATE TABLE B(Data blob)"));
        assertTrue(r._sqlexecuteobject("INSERT INTO B VALUES (?)", blob));
        r._commit();
        // The limit 600000 covers the first 500000-byte chunk and 100000 bytes of the second; the
        // blob's last 100000 bytes are not read.
        recordsetmtt rs = r._sqlselectobject("SELECT Data FROM B", 600000);
        assertNotNull(rs);
        rs._movefirst();
        assertArrayEquals(Arrays.copyOf(blob, 600000), rs._field("Data")._blobvalue());
    }
}
