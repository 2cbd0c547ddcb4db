/*
 * Checks that datemtt parses text against a pattern and renders it in SQL, US and non-US short,
 * weekday and 24- and 12-hour forms, and that it shifts and clears its time. It also checks that
 * databasefieldmtt turns stored text into a datemtt. Every test starts the app first so that each
 * object can be initialized against its BA.
 */
package org.telvelin.storybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.BA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: datemtt set from text and shown in its forms, and the date of a record set field. */
@RunWith(RobolectricTestRunner.class)
public class DateMttTest {
    private BA ba;

    @Before
    public void start() throws Exception {
        ba = StartApp.startApp();
    }

    /**
     * Each helper object is initialized with the app's BA before any setter is called on it.
     */
    private datemtt date() throws Exception {
        datemtt d = new datemtt();
        d._initialize(ba);
        return d;
    }

    private databasefieldmtt field(String text) throws Exception {
        databasefieldmtt f = new databasefieldmtt();
        f._initialize(ba);
        // Only the text matters to these tests; the other two arguments are passed as null and
        // zero.
        f._setvalue(null, 0, text);
        return f;
    }

    @Test
    public void setsFormatsAddsAndClears() throws Exception {
        datemtt d = date();
        d._setdate("2024-03-05", "yyyy-MM-dd");
        assertEquals("2024-03-05", d._sqldate());
        assertEquals("3/5/24", d._shortdate());
        assertEquals("5/3/24", d._shortdatenotus());
        assertEquals("Tuesday", d._getdayofweek());
        d._setdatetime("2024-03-05", "yyyy-MM-dd", "14:07:09", "HH:mm:ss");
        assertEquals("14:07", d._shorttime());
        assertEquals("02:07 PM", d._shorttime12());
        // The expected result shows the three arguments move the value by one day, two hours and
        // three minutes, so 14:07:09 becomes 16:10:09 on the next day.
        d._add(1, 2, 3);
        assertEquals("2024-03-06 16:10:09", d._sqldatetime());
        // Clearing the time keeps the shifted day and sets hours, minutes and seconds to zero.
        d._cleartime();
        assertEquals("2024-03-06 00:00:00", d._sqldatetime());
        assertEquals("2024-03-05 14:07:09", field("2024-03-05 14:07:09")._datevalue()._sqldatetime());
        assertEquals("2024-03-05 00:00:00", field("2024-03-05")._datevalue()._sqldatetime());
    }

    @Test
    public void textIsAlignedToTheFormatOrFallsBackToNow() throws Exception {
        datemtt d = date();
        // The text is aligned to the pattern: the slashes still parse and the trailing time is
        // dropped, which leaves midnight.
        d._setdate("2024/03/05 10:11:12", "yyyy-MM-dd");
        assertEquals("2024-03-05 00:00:00", d._sqldatetime());
        // Dashes in the text against slashes in the pattern still give the same day.
        d._setdate("05-03-2024", "dd/MM/yyyy");
        assertEquals("2024-03-05", d._sqldate());
        // Unparseable text falls back to now, and _totalseconds is compared with
        // System.currentTimeMillis readings taken around the call.
        long before = System.currentTimeMillis();
        d._setdate("soon", "yyyy-MM-dd");
        assertTrue(d._totalseconds >= before && d._totalseconds <= System.currentTimeMillis());
        // Trailing parts that do not form a time leave the date at midnight.
        assertEquals("2024-03-05 00:00:00", field("2024-03-05 1 2")._datevalue()._sqldatetime());
        // A field holding null gives no date at all.
        assertNull(field(null)._datevalue());
    }
}
