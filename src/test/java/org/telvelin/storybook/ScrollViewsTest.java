/*
 * Builds a grid from a record set with scrollviews._buildcolumns into a scroll view's panel on the
 * main page. It checks what each cell shows, where it sits, its tag and the event it raises.
 * Events are routed by name to Caller through a BA whose subs are loaded from Caller, and
 * Common.Sender gives the tapped view. Cells are the panel's children in row order, one per listed
 * column, so cell(r * columns + c) is row r, column c.
 */
package org.telvelin.storybook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20: a record set shown as a grid in a scroll view on the main page, for a caller handling its events. */
@RunWith(RobolectricTestRunner.class)
public class ScrollViewsTest {
    /** The caller: a checkbox tap toggles the box, as a page using the grid would. */
    public static class Caller {
        /**
         * Set in start and used by the handlers to get the sender and to call scrollviews.
         */
        public BA ba;
        public final List<String> events = new ArrayList<String>();

        /**
         * Hands the tapped image to _checkboxclick with the same 40 that _buildcolumns is given,
         * then records the event.
         */
        public void _gridcheckbox_click() throws Exception {
            ImageViewWrapper img = new ImageViewWrapper();
            img.setObject((ImageView) Common.Sender(ba));
            scrollviews._checkboxclick(ba, img, 40);
            events.add("checkbox");
        }

        public void _gridcheck_click() {
            // Each cell's tag is a _rowcolbool with ID, Row, Col and Value; the handlers log Row.
            events.add("check " + tag((View) Common.Sender(ba)).Row);
        }

        public void _gridnumber_click() {
            events.add("number " + tag((View) Common.Sender(ba)).Row);
        }

        public void _grid_click() {
            events.add("grid " + tag((View) Common.Sender(ba)).Row);
        }
    }

    private Caller caller;
    private ScrollViewWrapper scroller;
    private PanelWrapper panel;

    @Before
    public void start() throws Exception {
        BA page = StartApp.startApp();
        caller = new Caller();
        caller.ba = new BA(page, caller, null, "org.telvelin.storybook.caller");
        // Registers Caller's methods on this BA so events raised with it reach the handlers.
        caller.ba.loadHtSubs(Caller.class);
        scroller = new ScrollViewWrapper();
        scroller.Initialize(caller.ba, "");
        ((ViewGroup) b4xpages._roots.get("MainPage").getObject()).addView(scroller.getObject());
        panel = scroller.getPanel();
    }

    /** A record set of the columns and rows (numbers read as numbers); integer columns typed so. */
    private recordsetmtt set(String[] cols, String[] ints, String[]... rows) throws Exception {
        recordsetmtt rs = new recordsetmtt();
        rs._initialize(caller.ba, 0, cols.length);
        for (String c : cols) {
            rs._addcolumn(c);
        }
        for (int r = 0; r < rows.length; r++) {
            rs._addrow();
            for (int c = 0; c < cols.length; c++) {
                // Only integer text, optionally negative, is also stored as a number; anything
                // else, including "null" and "", stores 0 as its number.
                double d = rows[r][c].matches("-?\\d+") ? Double.parseDouble(rows[r][c]) : 0;
                rs._setcolumnidx(r, c, null, d, rows[r][c]);
            }
        }
        // Column types are set after all rows are filled.
        for (String c : ints) {
            rs._setcolumntype(c, mtt._typeinteger);
        }
        return rs;
    }

    private void build(recordsetmtt rs, String... colnames) throws Exception {
        int[] widths = new int[colnames.length];
        java.util.Arrays.fill(widths, 50);
        // Every listed column is 50 wide and rows are 40 high; ContactID supplies each tag's ID,
        // and "grid" is the event prefix.
        scrollviews._buildcolumns(caller.ba, rs, "ContactID", colnames, colnames.length, widths, 40, scroller, "grid", 14);
    }

    private View cell(int i) {
        return ((ViewGroup) panel.getObject()).getChildAt(i);
    }

    private String text(int i) {
        return ((TextView) cell(i)).getText().toString();
    }

    static scrollviews._rowcolbool tag(View v) {
        return (scrollviews._rowcolbool) v.getTag();
    }

    /** Whether the cell shows the asset picture. */
    private boolean shows(int i, String asset) throws Exception {
        // Compares pixels against the asset decoded afresh, since the drawable is a different
        // object.
        return ((BitmapDrawable) ((ImageView) cell(i)).getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeStream(BA.applicationContext.getAssets().open(asset)));
    }

    private int color(int i) {
        // A cell with no background counts as 0, so it differs from Color.BLUE.
        return cell(i).getBackground() == null ? 0 : ((ColorDrawable) cell(i).getBackground()).getColor();
    }

    @Test
    public void gridShowsRecordsAndTogglesBoxes() throws Exception {
        String today = mtt._currdate._sqldate();
        recordsetmtt rs = set(new String[] {"ContactID", "InGroup", "FirstName", "LastName", "Visited", "Notes"},
                new String[] {"InGroup"},
                new String[] {"7", "1", "Ann", "Lee", today, "a note that runs well past thirty characters"},
                new String[] {"8", "1", "Bo", "Kim", "2020-01-02", "short"},
                new String[] {"9", "null", "Cy", "Ray", "", "x"},
                new String[] {"10", "0", "Di", "Wu", "2020-01-03", "y"});
        rs._setcolumntype("Visited", mtt._typedate);
        build(rs, "InGroup", "FirstName", "Visited", "Notes");
        // Four rows of 40 make the panel 160 high.
        assertEquals(4, scrollviews._numberofrows(caller.ba, panel, 4));
        assertEquals(160, panel.getHeight());
        // Cell 2 is row 0's Visited; a date of today shows in short form.
        assertEquals(mtt._currdate._shortdate(), text(2));
        assertEquals(Color.WHITE, ((TextView) cell(1)).getCurrentTextColor());
        // The FirstName column shows first and last name joined. Notes are cut to 30 characters,
        // 2020-01-02 shows as 1/2/20, and an empty date shows six spaces.
        assertArrayEquals(new String[] {"Ann Lee", "a note that runs well past thi", "Bo Kim", "1/2/20", "Cy Ray", "      "},
                new String[] {text(1), text(3), text(5), text(6), text(9), text(10)});
        // Cell 6 is row 1, column 2: left 100 = 2 × 50 and top 40 = 1 × 40.
        assertEquals(100, ((ViewGroup.MarginLayoutParams) cell(6).getLayoutParams()).leftMargin);
        assertEquals(40, ((ViewGroup.MarginLayoutParams) cell(6).getLayoutParams()).topMargin);
        scrollviews._rowcolbool t = tag(cell(4));
        // Row 1's box: ID 8 from ContactID, Row 1, Col 0 and Value true from InGroup 1.
        assertEquals("8 1 0 true", t.ID + " " + t.Row + " " + t.Col + " " + t.Value);
        assertTrue(shows(0, "checked_boxs.png"));
        // Only row 1, checked but not dated today, shows the disabled picture and is disabled; the
        // unchecked rows show the plain box whatever their date.
        assertTrue("not dated today", shows(4, "disabled_checks.png") && !cell(4).isEnabled());
        assertTrue(shows(8, "unchecked_boxs.png"));
        assertTrue(shows(12, "unchecked_boxs.png") && cell(0).isEnabled());

        // Cell 0 is row 0's box and raises the checkbox event. Cell 5 is row 1's name label and
        // raises the check event with row 1.
        cell(0).performClick();
        cell(5).performClick();
        assertEquals("[checkbox, check 1]", caller.events.toString());
        // _checkboxclick flipped the tag's Value and swapped the picture.
        assertTrue(!tag(cell(0)).Value && shows(0, "unchecked_boxs.png"));
        LabelWrapper name = new LabelWrapper();
        name.setObject((TextView) cell(9));
        // With 4 columns, row 2's name label (cell 9) leads to that row's image, cell 8.
        assertSame(cell(8), scrollviews._getimageforlabel(caller.ba, name, panel, 4).getObject());
        assertEquals("Bo Kim", scrollviews._getview(caller.ba, 4, 1, panel).getText());
        // _clearall removes every cell and sets the panel's height to 0 and its tag to -1.
        scrollviews._clearall(caller.ba, panel);
        assertEquals(0, panel.getNumberOfViews());
        assertEquals(0, panel.getHeight());
        assertEquals(-1, panel.getTag());
    }

    @Test
    public void groupedIntegerIsBoxNumberOrText() throws Exception {
        // SessionDefinitionType decides each row's Score cell. Checkbox rows get a box, which only
        // the nonzero 3 checks (0, "" and null do not). Integer rows get an EditText holding the
        // number, and Text rows a label.
        build(set(new String[] {"ContactID", "Score", "SessionDefinitionType"}, new String[] {"Score"},
                new String[] {"1", "0", "Checkbox"}, new String[] {"2", "", "Checkbox"},
                new String[] {"3", "null", "Checkbox"}, new String[] {"4", "3", "Checkbox"},
                new String[] {"5", "12", "Integer"}, new String[] {"6", "7", "Text"}),
                "SessionDefinitionType", "Score");
        boolean[] values = new boolean[4];
        for (int r = 0; r < 4; r++) {
            values[r] = tag(cell(2 * r + 1)).Value;
            assertTrue(shows(2 * r + 1, values[r] ? "checked_boxs.png" : "unchecked_boxs.png"));
        }
        assertArrayEquals(new boolean[] {false, false, false, true}, values);
        assertEquals("12", ((EditText) cell(9)).getText().toString());
        assertEquals("7", text(11));
        // Each tap raises the event of its row's type, even on the type column's cell: cell 0 (row
        // 0, Checkbox), cell 8 (row 4, Integer) and cell 10 (row 5, Text).
        cell(0).performClick();
        cell(8).performClick();
        cell(10).performClick();
        assertEquals("[check 0, number 4, grid 5]", caller.events.toString());
    }

    @Test
    public void selectingRowOrCellClearsThePrevious() throws Exception {
        build(set(new String[] {"ContactID", "InGroup", "Name"}, new String[] {"InGroup"},
                new String[] {"1", "1", "a"}, new String[] {"2", "0", "b"}, new String[] {"3", "1", "c"}), "InGroup", "Name");
        // The integer column InGroup is drawn as an image box, not text.
        assertTrue(cell(0) instanceof ImageView);
        scrollviews._selectrow(caller.ba, 0, 2, panel);
        // Selecting row 2 clears row 0's blue and colours both of row 2's cells, 4 and 5.
        scrollviews._selectrow(caller.ba, 2, 2, panel);
        assertArrayEquals(new int[] {0, 0, 0, 0, Color.BLUE, Color.BLUE},
                new int[] {color(0), color(1), color(2), color(3), color(4), color(5)});
        // Selecting row 1, column 0 colours cell 2 and clears cell 4, while cell 5 keeps the blue
        // from the row selection.
        scrollviews._selectcolumn(caller.ba, 1, 0, 2, panel);
        assertArrayEquals(new int[] {Color.BLUE, 0, 0, Color.BLUE}, new int[] {color(2), color(3), color(4), color(5)});
    }
}
