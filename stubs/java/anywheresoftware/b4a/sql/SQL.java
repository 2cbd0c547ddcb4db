// Stand-in for the BASIC-for-Android runtime's SQL library (SQL and its CursorWrapper), written for
// this project from its callers on android.database.sqlite.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class SQL extends AbsObjectWrapper<SQLiteDatabase> {
    /** Opens dir/fileName; with createIfNecessary a missing file is created. */
    public void Initialize(String dir, String fileName, boolean createIfNecessary) {
        setObject(SQLiteDatabase.openDatabase(new java.io.File(dir, fileName).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE | (createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : 0)));
    }

    /** Runs the statement, or each of several separated by ";" (outside quoted text) in turn. */
    public void ExecNonQuery(String statement) {
        // Splits the text at semicolons outside single quotes and runs each piece. The library's
        // ExecNonQuery hands the whole text to one execSQL call, which takes only a single
        // statement.
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i <= statement.length(); i++) {
            if (i == statement.length() || statement.charAt(i) == ';' && !quoted) {
                if (!statement.substring(start, i).trim().isEmpty()) {
                    getObject().execSQL(statement.substring(start, i));
                }
                start = i + 1;
            } else if (statement.charAt(i) == '\'') {
                quoted = !quoted;
            }
        }
    }

    /** Runs the statement with its ? placeholders bound to the list's items (blobs as byte[]). */
    public void ExecNonQuery2(String statement, List args) {
        getObject().execSQL(statement, args.getObject().toArray());
    }

    /** Runs the query; the cursor is returned before its first row. */
    public Cursor ExecQuery(String query) {
        return getObject().rawQuery(query, null);
    }

    public void BeginTransaction() {
        getObject().beginTransaction();
    }

    public void TransactionSuccessful() {
        getObject().setTransactionSuccessful();
    }

    public void EndTransaction() {
        getObject().endTransaction();
    }

    public void Close() {
        getObject().close();
    }

    public static class CursorWrapper extends AbsObjectWrapper<Cursor> {
        public int getRowCount() {
            return getObject().getCount();
        }

        public int getColumnCount() {
            return getObject().getColumnCount();
        }

        public String GetColumnName(int index) {
            return getObject().getColumnName(index);
        }

        public void setPosition(int row) {
            getObject().moveToPosition(row);
        }

        public String GetString2(int index) {
            return getObject().getString(index);
        }

        public double GetDouble2(int index) {
            return getObject().getDouble(index);
        }

        public byte[] GetBlob2(int index) {
            return getObject().getBlob(index);
        }

        public byte[] GetBlob(String column) {
            return getObject().getBlob(getObject().getColumnIndexOrThrow(column));
        }

        public void Close() {
            getObject().close();
        }
    }
}
