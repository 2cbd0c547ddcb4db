/*
 * Builds SQL text piece by piece in per-instance fields and runs it through connections cached in
 * mtt under a data source name. Callers queue tables, columns, values and conditions with the
 * select, insert, update, condition and join methods. A build or execute method then joins these
 * pieces into one statement in a fixed order, and _initdb clears them between statements. Where
 * and having conditions are stacks of strings: _startsubclause pushes a level, and
 * _addandsubclause or _addorsubclause pops it into the level below in parentheses; statements
 * refuse to build while more than one where level is open. Writes can be queued in mtt._dbbatchsql
 * and are flushed by _pushupdates before selects, and column types pass from integer codes to a
 * generic name to a per-database type through _convertfromtype and the _convertto methods.
 */
package org.telvelin.storybook;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

/**
 * One instance holds one statement under construction. A query that needs a subquery takes a
 * second dbmanager whose _buildselect output is embedded as text, so the subquery formats its
 * names and values with its own data source settings.
 */
public class dbmanager
        extends B4AClass.ImplB4AClass
        implements BA.SubDelegator {
  /**
   * Sub lookup table shared by every instance: the first instance to initialize fills it, and
   * later ones pass it to their BA constructor.
   */
  private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;

  /**
   * Creates this instance's BA only once, then runs the class_globals sub, which resets every
   * field. _initialize therefore sets its constants after this call, and calling _initialize a
   * second time also wipes any query state already queued.
   */
  private void innerInitialize(final BA ba) throws Exception {
    if (this.ba == null) {
      this.ba =
          new BA(ba, this, htSubs, "org.telvelin.storybook.dbmanager");
      // Only the first instance loads the sub methods by reflection; each later BA receives the
      // filled static map.
      if (htSubs == null) {
        this.ba.loadHtSubs(this.getClass());
        htSubs = this.ba.htSubs;
      }
    }
    // Both branches dispatch to _class_globals: by reflection in shell mode, otherwise by raising
    // the class_globals event.
    if (anywheresoftware.b4a.BA.isShellModeRuntimeCheck(this.ba))
      this.getClass().getMethod("_class_globals", dbmanager.class)
          .invoke(this, new Object[] {null});
    else
      this.ba.raiseEvent2(null, true, "class_globals", false);
  }

  public anywheresoftware.b4a.keywords.Common __c = null;
  /**
   * Sort direction code that _sortfield compares against; _initialize sets it to 1 and _descending
   * to 2.
   */
  public int _ascending = 0;
  /**
   * Database type names. _initialize gives them their text and _getdbtypename returns one of them,
   * so every per-database branch compares against these fields rather than against literals.
   */
  public String _db_real = "";
  public String _db_mysql = "";
  public String _db_access = "";
  public String _db_access2007 = "";
  public String _db_odbcmssql = "";
  public String _db_odbcmysql = "";
  /**
   * Data source names that _loaddbinfo recognises; each is opened as a realsqldatabase file whose
   * path comes from mtt._getpath.
   */
  public String _dbcontact = "";
  public String _dbbackup = "";
  public String _dbupgrade = "";
  public int _descending = 0;
  /**
   * Integer column type codes filled by _initialize. _convertfromtype matches a code against them
   * in a fixed order, and until _initialize runs they are all 0.
   */
  public int _type_binary = 0;
  public int _type_boolean = 0;
  public int _type_byte = 0;
  public int _type_char = 0;
  public int _type_counter = 0;
  public int _type_currency = 0;
  public int _type_date = 0;
  public int _type_decimal = 0;
  public int _type_double = 0;
  public int _type_float = 0;
  public int _type_int64 = 0;
  public int _type_integer = 0;
  public int _type_longbin = 0;
  public int _type_longtext = 0;
  public int _type_macpict = 0;
  public int _type_null = 0;
  public int _type_smallint = 0;
  public int _type_string = 0;
  public int _type_time = 0;
  public int _type_timestamp = 0;
  public int _type_unknown = 0;
  public int _type_varchar = 0;
  /**
   * Name of the data source this builder works with: the key into mtt._dbstack and the argument
   * passed to _loaddbinfo.
   */
  public String _datasource = "";
  /**
   * When true, every executed or selected statement is shown in a message box before its error
   * flag is checked.
   */
  public boolean _displaysql = false;
  /**
   * When true, _buildselect starts the statement with SELECT DISTINCT.
   */
  public boolean _distinct = false;
  /**
   * Comma-separated text shared by every statement kind: selected columns for SELECT, column names
   * for INSERT, column definitions for CREATE and ALTER, and index columns for CREATE INDEX.
   * Preparing two kinds of statement without _initdb in between mixes their fragments.
   */
  public String _fieldlist = "";
  /**
   * Either empty or starting with " GROUP BY "; _groupfield appends to it, and _buildselect writes
   * it after the where text.
   */
  public String _groupclause = "";
  /**
   * Stack of having levels, managed like _whereclause; _buildselect only writes the text when
   * exactly one level remains.
   */
  public anywheresoftware.b4a.objects.collections.List _havingclause =
      null;
  /**
   * Row count and offset for the LIMIT clause; _buildselect writes a LIMIT only when _rowcount is
   * above zero.
   */
  public int _rowcount = 0;
  public int _rowstart = 0;
  /**
   * Condition text that _selectfieldconditional places inside IF(...); _selectsetcondition sets
   * it.
   */
  public String _selectcondition = "";
  /**
   * Field names passed to _sortfield, recorded in call order; the text actually written into
   * statements is _sortclause.
   */
  public anywheresoftware.b4a.objects.collections.List _sortarray =
      null;
  /**
   * Either empty or starting with " ORDER BY "; _sortfield appends to it.
   */
  public String _sortclause = "";
  /**
   * FROM text: table names with aliases, derived tables and join chains, written after FROM by
   * _buildselect.
   */
  public String _tablelist = "";
  /**
   * "name = value" pairs for UPDATE ... SET, separated by commas.
   */
  public String _updatelist = "";
  /**
   * Formatted values for INSERT, kept in step with _fieldlist by _insertfieldbase.
   */
  public String _valuelist = "";
  /**
   * Stack of where levels. Index 0 holds the outer text, which begins with " WHERE ", and each
   * open subclause adds one more entry on top.
   */
  public anywheresoftware.b4a.objects.collections.List _whereclause =
      null;
  public b4a.example.dateutils _dateutils = null;
  public main _main = null;
  public mtt _mtt = null;
  public starter _starter = null;
  public scrollviews _scrollviews = null;
  public b4xpages _b4xpages = null;
  public b4xcollections _b4xcollections = null;
  public httputils2service _httputils2service = null;
  public xuiviewsutils _xuiviewsutils = null;
  /**
   * Closes the innermost open where level and joins it to the level below with AND; _addsubclause
   * shows the trace.
   */
  public String _addandsubclause() throws Exception {
    this._addsubclause(BA.ObjectToString("AND"));
    return "";
  }

  /**
   * Having counterpart of _addandsubclause: closes the innermost having level with AND.
   */
  public String _addandsubhaving() throws Exception {
    this._addsubhaving(BA.ObjectToString("AND"));
    return "";
  }

  /**
   * Appends one column definition "name type" to _fieldlist for _createtable or the ALTER TABLE
   * methods. For example, on a realsqldatabase connection, ("Title", _type_varchar, 50, true, "")
   * gives "Title varchar". _convertfromtype picks "varchar" because the size is not 0, and
   * _converttoreal keeps that name. A second call adds ", " first.
   */
  public String _addcolumnfield(String _fieldname, int _fieldtype,
                                int _size, boolean _nulls,
                                String _defaultvalue) throws Exception {
    if (!(this._fieldlist.equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(", ");
    }
    // On MySQL each column carries its own " ADD ", so _altertableaddcolumn can send "ALTER TABLE
    // t ADD a ..., ADD b ..."; _createtable strips these again.
    if ((this._getdbtypename()).equals(this._db_mysql)) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(" ADD ");
    }
    this._fieldlist =
        this._fieldlist + this._convertname(_fieldname) + BA.ObjectToString(" ");
    this._fieldlist =
        this._fieldlist +
        this._converttype(_fieldtype, _nulls, _defaultvalue, _size);
    return "";
  }

  /**
   * Adds a connector and a field expression to the innermost where level; callers then append the
   * operator and value to that same entry. Example: with an empty stack, ("Age", "AND", "", "",
   * "") creates the base level and writes " WHERE Age". After a caller completes it to " WHERE Age
   * = 5", ("Name", "OR", ...) makes it " WHERE Age = 5  OR Name".
   */
  public String _addconditionbase(String _fieldname, String _condtype,
                                  String _tablename, String _transform,
                                  String _datepart) throws Exception {
    String _wherebase = "";
    //All "normal" Where Clause conditions will use this Sub
    if (_whereclause.getSize() <= 0) {
      _whereclause.Add(BA.ObjectToString(""));
    }
    _wherebase = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    // Text already on the level means an earlier condition, so the connector goes between them,
    // with two spaces before it.
    if (!(_wherebase.equals(""))) {
      _wherebase =
          _wherebase + "  " + _condtype + BA.ObjectToString(" ");
    } else {
      // Only the outermost level gets WHERE. An inner level starts bare because _addsubclause
      // later wraps it in parentheses inside the outer level, and that level receives the keyword.
      if (_whereclause.getSize() <= 1) {
        _wherebase = _wherebase + BA.ObjectToString(" WHERE ");
      }
    }
    // With a date part the expression is transform(datepart, field): transform "X", part "m" and
    // field "F" give "X(m, F)". Here the field goes in as passed, without a table prefix or
    // _convertname.
    if (!(_datepart.equals("")))
    {
      _wherebase = _wherebase + _transform + BA.ObjectToString("(") +
                   _datepart + BA.ObjectToString(", ") + _fieldname +
                   BA.ObjectToString(")");
    } else {
      if (!(_transform.equals(""))) {
        // A transform without a date part is rendered by _addfunction, which adds the table prefix
        // and the converted field name.
        _wherebase = _addfunction(_wherebase, _transform, _fieldname, _tablename, "");
      }
      else {
        _wherebase = _addfieldname(_wherebase, _fieldname, _tablename);
      }
    }
    _whereclause.Set(_whereclause.getSize() - 1, BA.ObjectToString(_wherebase));
    return "";
  }

  /**
   * Adds "field [NOT] IN (subquery)" to the innermost where level. The subquery is built with
   * fromsubquery false, so its own ORDER BY and LIMIT stay inside the parentheses. When that build
   * returns "", nothing is added at all, not even the connector.
   */
  public String _addconditionselect(dbmanager _subquery,
                                    String _fieldname, String _condtype,
                                    String _tablename, boolean _notin) throws Exception {
    String _sqlstr = "";
    String _wherebase = "";
    _sqlstr = _subquery._buildselect(BA.ObjectToString(""),
                                     anywheresoftware.b4a.keywords.Common.False);
    if (!(_sqlstr.equals(""))) {
      this._addconditionbase(_fieldname, _condtype, _tablename, "", "");
      _wherebase = BA.ObjectToString(
          this._whereclause.Get(this._whereclause.getSize() - 1));
      if (_notin) {
        _wherebase = _wherebase + BA.ObjectToString(" NOT ");
      }
      _wherebase =
          _wherebase + BA.ObjectToString(" IN (") + _sqlstr + BA.ObjectToString(")");
      this._whereclause.Set(this._whereclause.getSize() - 1,
                            BA.ObjectToString(_wherebase));
    }
    return "";
  }

  /**
   * Returns _cursqlstring with an optional "table." prefix and the field name, both passed through
   * _convertname; only the field is trimmed. For example, ("", "Title ", "Book") gives
   * "Book.Title", and the field "Page Count" becomes "[Page Count]".
   */
  public String _addfieldname(String _cursqlstring, String _fieldname,
                              String _tablename) throws Exception {
    if (!(_tablename.equals(""))) {
      _cursqlstring =
          _cursqlstring + this._convertname(_tablename) + BA.ObjectToString(".");
    }
    _cursqlstring = _cursqlstring + this._convertname(_fieldname.trim());
    return _cursqlstring;
  }

  /**
   * Appends a function call over a field to _statement and returns the result. Most names open
   * "Name(" here, and the step after the chain adds the field and ")": "Count" with field "Id"
   * gives " Count(Id)", and "DistinctCount" gives " Count(Distinct Id)". "Concat" and "Constant"
   * append _optional instead of a call, and "DateDiff" writes "DateDiff(" + _optional + ")"
   * without the field.
   */
  public String _addfunction(String _statement, String _function,
                             String _fieldname, String _tablename,
                             String _optional) throws Exception {
    String _statementout = "";
    if ((_function).equals("DistinctCount")) {
      _statementout =
          _statement + BA.ObjectToString(" Count(Distinct ");
    } else {
      if ((_function).equals("Concat")) {
        _statementout = _statement + _optional;
      }
      else {
        if ((_function).equals("Month")) {
          // On a realsqldatabase connection the month comes from strftime('%m', field), which
          // returns it as two-digit text such as "03".
          if ((this._getdbtypename()).equals(this._db_real)) {
            _statementout =
                _statement + BA.ObjectToString(" strftime('%m',");
          }
          else {
            _statementout = _statement + BA.ObjectToString(" ") +
                            _function + BA.ObjectToString("(");
          }
        }
        else {
          if ((_function).equals("Year")) {
            // Same substitution for the year: strftime('%Y', field) on a realsqldatabase
            // connection.
            if ((this._getdbtypename()).equals(this._db_real)) {
              _statementout =
                  _statement + BA.ObjectToString(" strftime('%Y',");
            }
            else {
              _statementout = _statement + BA.ObjectToString(" ") +
                              _function + BA.ObjectToString("(");
            }
          }
          else {
            if ((_function).equals("First")) { //Only MS Access has First; others group by the field
              if ((this._getdbtypename()).equals(this._db_access) ||
                  (this._getdbtypename()).equals(this._db_access2007)) {
                _statementout = _addfieldname(_statement + " " + _function + "(",
                                              _fieldname, _tablename) + ")";
              }
              else {
                // Without an Access connection the field is selected plainly and also added to
                // GROUP BY through _groupfield. Building the select list therefore also changes
                // _groupclause.
                _statementout =
                    _addfieldname(_statement, _fieldname, _tablename);
                this._groupfield(_fieldname, _tablename,
                                 BA.ObjectToString(""), BA.ObjectToString(""));
              }
            }
            else {
              if ((_function).equals("Length")) { //MS Access uses Len not Length
                if ((this._getdbtypename()).equals(this._db_access) ||
                    (this._getdbtypename()).equals(this._db_access2007)) {
                  _statementout = _statement + BA.ObjectToString(" Len(");
                }
                else {
                  _statementout =
                      _statement + BA.ObjectToString(" ") +
                      _function + BA.ObjectToString("(");
                }
              }
              else {
                if ((_function).equals("DateDiff")) {
                  // DateDiff takes its whole argument list from _optional; the field and table
                  // arguments are not used.
                  _statementout =
                      _statement + BA.ObjectToString(" ") +
                      _function + BA.ObjectToString("(") + _optional +
                      BA.ObjectToString(")");
                }
                else {
                  if ((_function).equals("Constant")) {
                    // Constant writes _optional as given, so a caller can place any literal or
                    // expression text.
                    _statementout =
                        _statement + BA.ObjectToString(" ") + _optional;
                  }
                  else {
                    _statementout =
                        _statement + BA.ObjectToString(" ") +
                        _function + BA.ObjectToString("(");
                  }
                }
              }
            }
          }
        }
      }
    }
    // These four already produced their complete text; every other function still needs the field
    // name and the closing parenthesis.
    if (((((_function).equals("Concat") ||
           (_function).equals("First")) ||
          (_function).equals("Constant")) ||
         (_function).equals("DateDiff"))) {
      //These are already complete
    }
    else {
      _statementout =
          _addfieldname(_statementout, _fieldname, _tablename) +
          BA.ObjectToString(")");
    }
    return _statementout;
  }

  /**
   * Having counterpart of _addconditionbase. It makes sure a level exists, then writes " HAVING "
   * on an empty outermost level or the connector on a level that has text, followed by the plain
   * or transformed field.
   */
  public String _addhavingbase(String _fieldname, String _condtype,
                               String _tablename, String _transform) throws Exception {
    String _havbase = "";
    if (_havingclause.getSize() == 0) {
      _havingclause.Add((Object)(BA.ObjectToString("")));
    }
    _havbase = BA.ObjectToString(
        _havingclause.Get(_havingclause.getSize() - 1));
    if (!(_havbase.equals(""))) {
      _havbase =
          _havbase + "  " + _condtype + BA.ObjectToString(" ");
    } else {
      if (_havingclause.getSize() == 1) {
        _havbase = _havbase + BA.ObjectToString(" HAVING ");
      }
    }
    if (!(_transform.equals(""))) {
      _havbase = _addfunction(_havbase, _transform, _fieldname, _tablename,
                              BA.ObjectToString(""));
    }
    else {
      _havbase = _addfieldname(_havbase, _fieldname, _tablename);
    }
    _havingclause.Set(_havingclause.getSize() - 1,
                      BA.ObjectToString(_havbase));
    return "";
  }

  /**
   * OR counterpart of _addandsubclause.
   */
  public String _addorsubclause() throws Exception {
    this._addsubclause(BA.ObjectToString("OR"));
    return "";
  }

  /**
   * OR counterpart of _addandsubhaving.
   */
  public String _addorsubhaving() throws Exception {
    this._addsubhaving(BA.ObjectToString("OR"));
    return "";
  }

  /**
   * Appends "(subquery) AS name" to the FROM list, after a comma when a table is already listed.
   * The alias goes through _convertname and is left out when _tablename is empty.
   */
  public String _addquery(dbmanager _subquery,
                          String _tablename) throws Exception {
    String _sqlstr = "";
    if (!(this._tablelist.equals(""))) //Add comma to existing list
    {
      this._tablelist =
          this._tablelist + BA.ObjectToString(",");
    }
    _sqlstr = _subquery._buildselect(BA.ObjectToString(""),
                                     anywheresoftware.b4a.keywords.Common.False);
    if (!(_sqlstr.equals(""))) {
      this._tablelist =
          this._tablelist + BA.ObjectToString("(") + _sqlstr +
          BA.ObjectToString(")");
    }
    if (!(_tablename.equals(""))) {
      this._tablelist =
          this._tablelist + BA.ObjectToString(" AS ") +
          this._convertname(_tablename);
    }
    return "";
  }

  /**
   * Pops the innermost where level and, if it holds text, writes the connector and the text in
   * parentheses into the level below. Trace: after _startsubclause, _andcondition("A", 1) and
   * _orcondition("B", 2), the top level is "A = 1  OR B = 2". _addsubclause("AND") pops it, and
   * the base becomes " WHERE  (A = 1  OR B = 2) ". An empty popped level is dropped, and with one
   * level or none the call does nothing.
   */
  public String _addsubclause(String _condtype) throws Exception {
    String _wherebase = "";
    if (_whereclause.getSize() <= 1) { //No subclause started
    }
    else {
      _wherebase = BA.ObjectToString(
          _whereclause.Get(_whereclause.getSize() - 1));
      _whereclause.RemoveAt(_whereclause.getSize() - 1);
      if ((_wherebase.equals(""))) {
        //nothing inserted
      }
      else {
        // Called with an empty field, so only the connector is written before the parenthesis, or
        // " WHERE " when the level below is the empty base.
        this._addconditionbase(BA.ObjectToString(""), _condtype,
                               BA.ObjectToString(""), BA.ObjectToString(""),
                               BA.ObjectToString(""));
        _whereclause.Set(
            _whereclause.getSize() - 1,
            BA.ObjectToString(
                _whereclause.Get(_whereclause.getSize() - 1)) +
                BA.ObjectToString(" (") +
                _wherebase + BA.ObjectToString(") "));
      }
    }
    return "";
  }

  /**
   * Having counterpart of _addsubclause: the popped level is appended in parentheses after the
   * connector or after " HAVING ".
   */
  public String _addsubhaving(String _havingaction) throws Exception {
    String _havbase = "";
    if (_havingclause.getSize() <= 1) { //No having subclause started
    }
    else {
      _havbase = BA.ObjectToString(
          _havingclause.Get(_havingclause.getSize() - 1));
      _havingclause.RemoveAt(_havingclause.getSize() - 1);
      if ((_havbase.equals(""))) {
        //Nothing entered
      }
      else {
        this._addhavingbase(BA.ObjectToString(""), _havingaction,
                            BA.ObjectToString(""), BA.ObjectToString(""));
        _havingclause.Set(
            _havingclause.getSize() - 1,
            BA.ObjectToString(
                _havingclause.Get(_havingclause.getSize() - 1)) +
                BA.ObjectToString(" (") +
                _havbase + BA.ObjectToString(") "));
      }
    }
    return "";
  }

  /**
   * Appends a table, with an optional alias, to the FROM list; several calls give comma-separated
   * tables such as "Book,Author AS A".
   */
  public String _addtable(String _tablename, String _newtablename) throws Exception {
    if (!(this._tablelist.equals(""))) //Add comma to existing list
    {
      this._tablelist =
          this._tablelist + BA.ObjectToString(",");
    }
    this._tablelist =
        this._tablelist + BA.ObjectToString(this._convertname(_tablename));
    if (!(_newtablename.equals(""))) {
      this._tablelist =
          this._tablelist + BA.ObjectToString(" AS ") +
          this._convertname(_newtablename);
    }
    return "";
  }

  /**
   * Replaces the whole FROM list with "(subquery) AS alias", discarding any table queued before.
   * When the subquery build returns "", the list is left unchanged.
   */
  public String _addtablequery(dbmanager _subquery,
                               String _newtable) throws Exception {
    String _sqlstr = "";
    _sqlstr = _subquery._buildselect(BA.ObjectToString(""),
                                     anywheresoftware.b4a.keywords.Common.False);
    if (!(_sqlstr.equals(""))) {
      this._tablelist = "(" + _sqlstr + ")";
      this._tablelist =
          this._tablelist + BA.ObjectToString(" AS ") +
          this._convertname(_newtable);
    }
    return "";
  }

  /**
   * Sends "ALTER TABLE name " followed by whatever _fieldlist holds, so the caller must already
   * have put a complete alteration clause there. No commit follows the statement.
   */
  public boolean _altertable(String _tablename) throws Exception {
    String _sqlstr = "";
    _sqlstr =
        "ALTER TABLE " + this._convertname(_tablename) + BA.ObjectToString(" ");
    _sqlstr = _sqlstr + this._fieldlist + BA.ObjectToString(";");
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * Adds the column definitions in _fieldlist to a table. On a realsqldatabase connection with
   * more than one definition, each comma-separated piece is sent as its own "ALTER TABLE t ADD
   * COLUMN piece;" and committed, because SQLite adds one column per ALTER TABLE statement. The
   * loop stops at the first failure, and columns already added stay. Every other case sends one
   * statement.
   */
  public boolean _altertableaddcolumn(String _tablename) throws Exception {
    String _sqlstr = "";
    String[] _sqllist = null;
    int _sqllistcount = 0;
    int _b = 0;

    _sqllist = new String[]{};
    // Example: "Title varchar, Pages int" splits into "Title varchar" and " Pages int"; the second
    // piece keeps its leading space in its statement.
    _sqllist = anywheresoftware.b4a.keywords.Common.Regex.Split(BA.ObjectToString(","), this._fieldlist);
    if ((this._getdbtypename()).equals(this._db_real) &&
        _sqllist.length != 1) {
      //Each column is added in its own statement
      _sqllistcount = _sqllist.length - 1;
      for (_b = 0; _b <= _sqllistcount; _b++) {
        _sqlstr =
            "ALTER TABLE " + this._convertname(_tablename) +
            BA.ObjectToString(" ADD");
        _sqlstr =
            _sqlstr + BA.ObjectToString(" COLUMN ") + _sqllist[_b] +
            BA.ObjectToString(";");
        if (!(this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                               anywheresoftware.b4a.keywords.Common.True))) {
          return false;
        }
      }
      return true;
    }
    _sqlstr = "ALTER TABLE " + this._convertname(_tablename);
    // MySQL definitions already begin with " ADD " from _addcolumnfield, so the keyword is only
    // added here for other types.
    if (!(this._getdbtypename()).equals(this._db_mysql)) {
      _sqlstr = _sqlstr + BA.ObjectToString(" ADD ");
    }
    _sqlstr =
        _sqlstr + this._fieldlist +
        BA.ObjectToString(";");
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.True);
  }

  /**
   * Redefines one column: ALTER COLUMN on Access, MODIFY on MySQL; other types get a message and
   * false. _fieldlist is overwritten with the single definition. For example, ("Book", "Title",
   * _type_varchar, 80, true, "") on MySQL sends "ALTER TABLE Book MODIFY Title varchar(80) NULL
   * ;".
   */
  public boolean _altertablealtercolumn(String _tablename, String _name,
                                        int _type, int _size, boolean _nulls,
                                        String _defaultvalue) throws Exception {
    String _sqlstr = "";
    if ((this._getdbtypename()).equals(this._db_access) ||
        (this._getdbtypename()).equals(this._db_access2007) ||
        (this._getdbtypename()).equals(this._db_mysql)) {
    }
    else {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "This Sub is only available on MS Access and MySQL"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return false;
    }
    _sqlstr = "";
    if ((this._getdbtypename()).equals(this._db_access) ||
        (this._getdbtypename()).equals(this._db_access2007)) {
      _sqlstr =
          "ALTER TABLE " + this._convertname(_tablename) +
          BA.ObjectToString(" ALTER COLUMN");
    }
    if ((this._getdbtypename()).equals(this._db_mysql)) {
      _sqlstr =
          "ALTER TABLE " + this._convertname(_tablename) +
          BA.ObjectToString(" MODIFY");
    }
    this._fieldlist = this._convertname(_name) + BA.ObjectToString(" ");
    this._fieldlist =
        this._fieldlist +
        this._converttype(_type, _nulls, _defaultvalue, _size);
    _sqlstr = _sqlstr + BA.ObjectToString(" ") + this._fieldlist + BA.ObjectToString(";");
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * Builds and runs the same statement as _altertablealtercolumn for the same arguments.
   */
  public boolean _altertablealtercolumnaccess(String _tablename,
                                              String _name, int _type,
                                              int _size, boolean _nulls,
                                              String _defaultvalue) throws Exception {
    String _sqlstr = "";
    if ((this._getdbtypename()).equals(this._db_access) ||
        (this._getdbtypename()).equals(this._db_access2007) ||
        (this._getdbtypename()).equals(this._db_mysql)) {
    }
    else {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "This Sub is only available on MS Access and MySQL"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return false;
    }
    _sqlstr = "";
    if ((this._getdbtypename()).equals(this._db_access) ||
        (this._getdbtypename()).equals(this._db_access2007)) {
      _sqlstr =
          "ALTER TABLE " + this._convertname(_tablename) +
          BA.ObjectToString(" ALTER COLUMN");
    }
    if ((this._getdbtypename()).equals(this._db_mysql)) {
      _sqlstr =
          "ALTER TABLE " + this._convertname(_tablename) +
          BA.ObjectToString(" MODIFY");
    }
    this._fieldlist = this._convertname(_name) + BA.ObjectToString(" ");
    this._fieldlist =
        this._fieldlist +
        this._converttype(_type, _nulls, _defaultvalue, _size);
    _sqlstr = _sqlstr + BA.ObjectToString(" ") + this._fieldlist + BA.ObjectToString(";");
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * Adds "AND field op value" to the innermost where level. _conditionbase formats the value by
   * its runtime type and turns an empty operator into "=". For example, ("Title", "Night", "", "")
   * on an empty stack gives " WHERE Title = 'Night'", and a null value with "=" gives "Title IS
   * NULL ".
   */
  public String _andcondition(String _fieldname, Object _fieldvalue,
                              String _operator, String _tablename) throws Exception {
    String _wherebase = "";
    this._addconditionbase(_fieldname, BA.ObjectToString("AND"),
                           _tablename, BA.ObjectToString(""), BA.ObjectToString(""));
    _wherebase = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    //Add Condition to appropriate Where Condition
    _wherebase = this._conditionbase(_wherebase, _fieldvalue, _operator);
    _whereclause.Set(_whereclause.getSize() - 1,
                     BA.ObjectToString(_wherebase));
    return "";
  }

  /**
   * Writes the variant's text unformatted after the operator. With the operator "Expression" no
   * operator is written, so the variant carries the rest of the condition: ("Pages", variant
   * "BETWEEN 1 AND 5", "Expression", "") gives " WHERE Pages BETWEEN 1 AND 5". An empty operator
   * is not replaced by "=" here.
   */
  public String _andconditionaccess(String _fieldname, variant _fieldvalue,
                                    String _operator, String _tablename) throws Exception {
    String _wherebase = "";
    this._addconditionbase(_fieldname, BA.ObjectToString("AND"),
                           _tablename, BA.ObjectToString(""), BA.ObjectToString(""));
    _wherebase = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    _wherebase = _wherebase + BA.ObjectToString(" ");
    if (!(_operator).equals("Expression")) {
      _wherebase =
          _wherebase + _operator + BA.ObjectToString(" ");
    }
    //Add Condition to appropriate Where Condition
    _wherebase = _wherebase + _fieldvalue._stringvalue;
    _whereclause.Set(_whereclause.getSize() - 1,
                     BA.ObjectToString(_wherebase));
    return "";
  }

  /**
   * Compares transform(datepart, field) with a string value, which _conditionstr puts in quotes;
   * the function name is written exactly as passed.
   */
  public String _andconditiondate(String _function, String _datepart,
                                  String _fieldname, String _fieldvalue,
                                  String _operator, String _tablename) throws Exception {
    String _wherebase = "";
    this._addconditionbase(_fieldname, BA.ObjectToString("AND"),
                           _tablename, _function, _datepart);
    _wherebase = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    //Add Condition to appropriate Where Condition
    _wherebase = this._conditionbase(_wherebase, _fieldvalue, _operator);
    _whereclause.Set(_whereclause.getSize() - 1,
                     BA.ObjectToString(_wherebase));
    return "";
  }

  /**
   * Compares one field with another: ("Book", "AuthorID", "Author", "ID", "=") gives
   * "Book.AuthorID = Author.ID" after the connector.
   */
  public String _andconditionfield(String _tablename, String _fieldname,
                                   String _tablename1,
                                   String _fieldname1, String _operator) throws Exception {
    String _wherebase = "";
    this._addconditionbase(_fieldname, BA.ObjectToString("AND"),
                           _tablename, BA.ObjectToString(""), BA.ObjectToString(""));
    _wherebase = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    //Compare fieldname to another field
    _wherebase =
        this._conditionfield(_wherebase, _tablename1, _fieldname1, _operator);
    _whereclause.Set(_whereclause.getSize() - 1,
                     BA.ObjectToString(_wherebase));
    return "";
  }

  /**
   * Adds "field [NOT] IN (list)" with the variant's text placed inside the parentheses as given; a
   * variant "1,2,3" gives "Id IN (1,2,3)".
   */
  public String _andconditioninconstant(String _fieldname, variant _values,
                                        String _tablename, boolean _notin) throws Exception {
    String _sqlstr = "";
    this._addconditionbase(_fieldname, BA.ObjectToString("AND"),
                           _tablename, BA.ObjectToString(""), BA.ObjectToString(""));
    _sqlstr = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    if (_notin) {
      _sqlstr = _sqlstr + BA.ObjectToString(" NOT ");
    }
    _sqlstr =
        _sqlstr + BA.ObjectToString(" IN (") +
        _values._stringvalue + BA.ObjectToString(")");
    _whereclause.Set(_whereclause.getSize() - 1,
                     BA.ObjectToString(_sqlstr));
    return "";
  }

  /**
   * Compares a transformed field with a variant value, with the transform rendered by
   * _addfunction. For example, function "Length" on an Access connection, a variant "5" and
   * operator ">" give "Len(Title) > 5" after the connector.
   */
  public String _andconditionsub(String _function, String _fieldname,
                                 variant _fieldvalue, String _operator,
                                 String _tablename) throws Exception {
    String _wherebase = "";
    this._addconditionbase(_fieldname, BA.ObjectToString("AND"),
                           _tablename, _function, BA.ObjectToString(""));
    _wherebase = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    _wherebase = this._conditionbase(_wherebase, _fieldvalue, _operator);
    _whereclause.Set(_whereclause.getSize() - 1,
                     BA.ObjectToString(_wherebase));
    return "";
  }

  /**
   * Adds an AND condition to the innermost having level. With an empty _fieldname1 it compares
   * with the value through _conditionbase; otherwise it compares with the other field through
   * _conditionfield.
   */
  public String _andhavingcondition(String _function, String _fieldname,
                                    variant _fieldvalue, String _operator,
                                    String _tablename, String _fieldname1,
                                    String _tablename1, String _datepart) throws Exception {
    String _havbase = "";
    this._havingconditionbase(_function, _fieldname, _tablename,
                              BA.ObjectToString("AND"), _datepart);
    _havbase = BA.ObjectToString(
        _havingclause.Get(_havingclause.getSize() - 1));
    if ((_fieldname1.equals(""))) { //Compare to a value
      _havbase = this._conditionbase(_havbase, _fieldvalue, _operator);
    }
    else {
      _havbase =
          this._conditionfield(_havbase, _tablename1, _fieldname1, _operator);
    }
    _havingclause.Set(_havingclause.getSize() - 1,
                      BA.ObjectToString(_havbase));
    return "";
  }

  /**
   * Assembles SELECT [DISTINCT] fields FROM tables, then the base where level, GROUP BY, the base
   * having level, ORDER BY and LIMIT, in that order. It shows a message and returns "" when a
   * piece is missing. Example: fields "Title", table "Book", where " WHERE Pages > 100", sort "
   * ORDER BY Title ASC " and _limitrows(10, 20) give "SELECT Title FROM Book WHERE Pages > 100
   * ORDER BY Title ASC  LIMIT 20, 10".
   */
  public String _buildselect(String _table,
                             boolean _fromsubquery) throws Exception {
    String _sqlstr = "";
    String _distinctstr = "";
    // A table argument is queued through _settable. If a table was already queued, _settable
    // reports the conflict and no select is built.
    if (!(_table.equals(""))) {
      boolean _alreadyqueued = false;
      _alreadyqueued = !(this._tablelist.equals(""));
      this._settable(_table);
      if (_alreadyqueued) {
        return ""; //Don't build the select, return empty string
      }
    }
    if ((this._tablelist.equals(""))) { //If no tables queued for selection, return
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "No tables specified in Select"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return "";
    }
    if ((this._fieldlist.equals(""))) { //If no fields queued for selection, return
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "No Field list specified in select"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return "";
    }
    if (this._distinct) {
      _distinctstr =
          BA.ObjectToString("SELECT  DISTINCT ");
    }
    else {
      _distinctstr = "SELECT ";
    }
    // Two or more entries mean a _startsubclause without its closing call. The having stack gets
    // no such check: a having stack with an open level is simply left out of the statement.
    if (_whereclause.getSize() - 1 > 0) { //Unfinished sub clause
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Unmatched parenthesis in where clause (unfinished sub clauses)"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return "";
    }
    _sqlstr =
        _distinctstr + this._fieldlist + BA.ObjectToString(" FROM ") +
        this._tablelist;
    // Exactly one entry holds the finished where text; an empty stack means there are no
    // conditions.
    if (_whereclause.getSize() - 1 == 0) {
      _sqlstr = _sqlstr + BA.ObjectToString(
          _whereclause.Get(0));
    }
    _sqlstr = _sqlstr + this._groupclause;
    if (_havingclause.getSize() - 1 == 0) {
      _sqlstr = _sqlstr + BA.ObjectToString(
          _havingclause.Get(0));
    }
    // A union part (_fromsubquery true) keeps its own ORDER BY and gets parentheses, except on a
    // realsqldatabase connection, where both are left out. A standalone select always ends with
    // its ORDER BY.
    if (_fromsubquery) {
      // This type check may open the connection, since _getdatabasetype connects when nothing is
      // cached for the source.
      if (!((this._getdatabasetype()) instanceof
          realsqldatabase)) {
        _sqlstr = _sqlstr + this._sortclause;
        _sqlstr = "(" + _sqlstr + ")";
      }
    }
    else {
      _sqlstr = _sqlstr + this._sortclause;
    }
    // Offset-first form: _limitrows(10, 0) gives " LIMIT 10", and _limitrows(10, 20) gives " LIMIT
    // 20, 10".
    if (this._rowcount > 0) {
      _sqlstr = _sqlstr + BA.ObjectToString(" LIMIT ");
      if (this._rowstart > 0) {
        _sqlstr =
            _sqlstr + BA.NumberToString(this._rowstart) + BA.ObjectToString(", ");
      }
      _sqlstr = _sqlstr + BA.NumberToString(this._rowcount);
    }
    return _sqlstr;
  }

  /**
   * Same as _writefield: the fragment goes into the shared lists, and "" is returned.
   */
  public String _buildsqlfield(String _fieldname, variant _fieldvalue,
                               boolean _insert) throws Exception {
    this._writefield(_fieldname, _fieldvalue, _insert);
    return "";
  }

  /**
   * Resets every field to its default. The three lists are new objects that still need Initialize,
   * which _initialize and _initdb call before use.
   */
  public String _class_globals() throws Exception {
    this._ascending = 0;
    this._db_real = "";
    this._db_mysql = "";
    this._db_access = "";
    this._db_access2007 = "";
    this._db_odbcmssql = "";
    this._db_odbcmysql = "";
    this._dbcontact = "";
    this._dbbackup = "";
    this._dbupgrade = "";
    this._descending = 0;
    this._type_binary = 0;
    this._type_boolean = 0;
    this._type_byte = 0;
    this._type_char = 0;
    this._type_counter = 0;
    this._type_currency = 0;
    this._type_date = 0;
    this._type_decimal = 0;
    this._type_double = 0;
    this._type_float = 0;
    this._type_int64 = 0;
    this._type_integer = 0;
    this._type_longbin = 0;
    this._type_longtext = 0;
    this._type_macpict = 0;
    this._type_null = 0;
    this._type_smallint = 0;
    this._type_string = 0;
    this._type_time = 0;
    this._type_timestamp = 0;
    this._type_unknown = 0;
    this._type_varchar = 0;
    this._datasource = "";
    this._displaysql = false;
    this._distinct = false;
    this._fieldlist = "";
    this._groupclause = "";
    this._havingclause =
        new anywheresoftware.b4a.objects.collections.List();
    this._rowcount = 0;
    this._rowstart = 0;
    this._selectcondition = "";
    this._sortarray =
        new anywheresoftware.b4a.objects.collections.List();
    this._sortclause = "";
    this._tablelist = "";
    this._updatelist = "";
    this._valuelist = "";
    this._whereclause =
        new anywheresoftware.b4a.objects.collections.List();
    return "";
  }

  /**
   * Commits on the cached connection for _datasource. In batch mode with mtt._executecount at 0,
   * nothing has run since the last commit, so it returns true without connecting. A successful
   * commit sets the counter back to 0. A failed connection returns false without a commit message.
   */
  public boolean _commit(boolean _raiseerror) throws Exception {
    databasemtt _ptr = null;
    if (mtt._dbbatch && mtt._executecount == 0) {
      return true; //Nothing to commit
    }
    _ptr = new databasemtt();
    _ptr =
        this._connect(anywheresoftware.b4a.keywords.Common.False);
    if (_ptr != null) {
      _ptr._commit();
      if (_ptr._error) {
        if (_raiseerror) {
          anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                          "Error performing commit: " +
                                                          BA.NumberToString(_ptr._errorcode) +
                                                          BA.ObjectToString(" - ") +
                                                          _ptr._errormessage),
                                                      BA.ObjectToCharSequence(""),
                                                      getActivityBA());
        }
        return false;
      }
      else {
        mtt._executecount = 0;
        return true;
      }
    }
    return false;
  }

  /**
   * Commits with error display and adds a second, general message when the commit fails.
   */
  public String _commitbase() throws Exception {
    if (!(this._commit(anywheresoftware.b4a.keywords.Common.True))) {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Error committing database"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
    }
    return "";
  }

  /**
   * Adds one select column that joins the items in _text with the connection's concatenation
   * syntax. Items starting with a single or double quote are copied as literals; the others become
   * field names with the table prefix. On a realsqldatabase connection, ["Title", "' - '",
   * "Author"] with new field "Label" gives "Title || ' - ' || Author AS Label". Each item needs at
   * least one character, since substring(0, 1) reads its first character.
   */
  public String _concatenate(String[] _text, String _newfield,
                             String _tablename) throws Exception {
    int _c = 0;
    String _fieldstring = "";
    String _concatchar = "";

    if (!(this._fieldlist.equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(",");
    }
    _concatchar = "";
    // realsqldatabase uses the || operator; MySQL wraps the items in CONCAT with comma separators;
    // the MS SQL and Access names use " & ". For any other type name the items are written with
    // nothing between them.
    if ((this._getdbtypename()).equals(this._db_real)) {
      _concatchar = BA.ObjectToString(" || ");
    }
    else {
      if ((this._getdbtypename()).equals(this._db_mysql)) {
        this._fieldlist =
            this._fieldlist + BA.ObjectToString(" CONCAT(");
        _concatchar = BA.ObjectToString(", ");
      }
      else {
        if ((this._getdbtypename()).equals(this._db_odbcmssql) ||
            (this._getdbtypename()).equals(this._db_access) ||
            (this._getdbtypename()).equals(this._db_access2007)) {
          _concatchar = BA.ObjectToString(" & ");
        }
      }
    }
    _fieldstring = "";
    // Counts from 0 to the last index in steps of 1; an empty array adds no items between the
    // separator and the alias.
    int step14 = 1;
    int limit14 = _text.length - 1;
    for (_c = 0; (step14 > 0 && _c <= limit14) || (step14 < 0 && _c >= limit14);
             _c = _c + step14) {
      if (_c > 0) {
        _fieldstring = _fieldstring + _concatchar;
      }
      if (((_text[_c].substring(0, 1))).equals(BA.ObjectToString("\"")) ||
          ((_text[_c].substring(0, 1))).equals(BA.ObjectToString("\'"))) { //Add Literal
        _fieldstring = _fieldstring + _text[_c];
      }
      else { //Add Field Name
        _fieldstring = this._addfieldname(_fieldstring, _text[_c], _tablename);
      }
    }
    this._fieldlist = this._fieldlist + _fieldstring;
    if ((this._getdbtypename()).equals(this._db_mysql)) {
      this._fieldlist =
          this._fieldlist + BA.ObjectToString(") ");
    }
    if (!(_newfield.trim().equals(""))) {
      this._fieldlist =
          this._fieldlist + BA.ObjectToString(" AS ") +
          this._convertname(_newfield);
    }
    return "";
  }

  /**
   * Appends "op value" to _cursqlstring, the clause text built so far. The value is
   * formatted by its runtime type: String, Boolean, Double, Integer or Long, null, and datemtt; a
   * variant's _stringvalue goes in as given. Any other type shows a message and returns the text without operator or value. Long values are
   * narrowed to int, so values outside the int range are not kept.
   */
  public String _conditionbase(String _cursqlstring, Object _fieldvalue,
                               String _operator) throws Exception {
    String _out = "";
    if ((_operator.equals(""))) {
      _operator = "=";
    }
    // A variant is written without quotes or escaping, so its text can be a number, a column or
    // any expression.
    if (_fieldvalue instanceof variant) {
      _out = _cursqlstring + " " + _operator + " " + ((variant) _fieldvalue)._stringvalue;
    }
    else if (_fieldvalue instanceof String) {
      _out = this._conditionstr(_cursqlstring, BA.ObjectToString(_fieldvalue), _operator);
    }
    else {
      if (_fieldvalue instanceof Boolean) {
        _out = this._conditionbool(_cursqlstring, BA.ObjectToBoolean(_fieldvalue));
      }
      else {
        if (_fieldvalue instanceof Double) {
          _out = this._conditiondbl(_cursqlstring, BA.ObjectToNumber(_fieldvalue), _operator);
        }
        else if (_fieldvalue instanceof Integer || _fieldvalue instanceof Long) {
          _out =
              this._conditionint(_cursqlstring, (int) (BA.ObjectToNumber(_fieldvalue)),
                                 _operator);
        }
        else {
          // Null selects IS NULL or IS NOT NULL instead of a comparison.
          if ((_fieldvalue) == null) {
            if ((_operator).equals(BA.ObjectToString("="))) {
              _out = this._conditionnil(_cursqlstring, anywheresoftware.b4a.keywords.Common.True);
            }
            else {
              _out = this._conditionnil(_cursqlstring, anywheresoftware.b4a.keywords.Common.False);
            }
          }
          else {
            if (_fieldvalue instanceof datemtt) {
              _out =
                  this._conditiondate(_cursqlstring, (datemtt) (_fieldvalue),
                                      _operator);
            }
            else {
              anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                              "Invalid FieldValue type:"+
                                                              BA.NumberToString(mtt._vartype(getActivityBA(),
                                                                 BA.ObjectToString(_fieldvalue)))),
                                                          BA.ObjectToCharSequence(""),
                                                          getActivityBA());
              _out = _cursqlstring;
            }
          }
        }
      }
    }
    return _out;
  }

  /**
   * True is written as "<> 0", so any nonzero stored value matches, and false as "= 0"; the
   * caller's operator is not used. _fieldname is the clause text built so far: " WHERE Done"
   * becomes " WHERE Done <> 0".
   */
  public String _conditionbool(String _fieldname, boolean _yesno) throws Exception {
    if (_yesno) {
      return _fieldname + BA.ObjectToString(
          " <> ") +
          this._valuebool(anywheresoftware.b4a.keywords.Common.False);
    }
    else {
      return _fieldname + BA.ObjectToString(" = ") +
          this._valuebool(_yesno);
    }
  }

  /**
   * Appends the operator and the quoted date from _valuedate: " WHERE Created" with ">=" becomes "
   * WHERE Created >= " followed by the quoted _sqldatetime text.
   */
  public String _conditiondate(String _fieldname, datemtt _datevalue,
                               String _operator) throws Exception {
    String _wherebase = "";
    _wherebase = _fieldname + " " + _operator + " ";
    //Convert value to correct format
    _wherebase = _wherebase + BA.ObjectToString(this._valuedate(_datevalue));
    return _wherebase;
  }

  /**
   * Appends the operator and a number formatted by _valuedouble: 2.5 with "<" turns "Price" into
   * "Price < 2.5".
   */
  public String _conditiondbl(String _fieldname, double _doublevalue,
                              String _operator) throws Exception {
    String _wherebase = "";
    _wherebase = _fieldname + " " + _operator + " ";
    //Convert value to correct format
    _wherebase = _wherebase + BA.ObjectToString(this._valuedouble(_doublevalue));
    return _wherebase;
  }

  /**
   * Appends the operator and another field, table-prefixed and converted, so both sides of the
   * comparison are column references.
   */
  public String _conditionfield(String _cursqlstring, String _tablename1,
                                String _fieldname1, String _operator) throws Exception {
    _cursqlstring = _cursqlstring + " " + _operator + " ";
    //Add the comparison field to criteria
    _cursqlstring = this._addfieldname(_cursqlstring, _fieldname1, _tablename1);
    return _cursqlstring;
  }

  /**
   * 120 with ">=" turns "Pages" into "Pages >= 120"; the number is written without grouping
   * separators.
   */
  public String _conditionint(String _fieldname, int _intvalue,
                              String _operator) throws Exception {
    String _wherebase = "";
    _wherebase = _fieldname + " " + _operator + " ";
    //Convert value to correct format
    _wherebase = _wherebase + BA.ObjectToString(this._valueint(_intvalue));
    return _wherebase;
  }

  /**
   * _conditionbase calls this for a null value: operator "=" gives IS NULL, and any other operator
   * gives IS NOT NULL.
   */
  public String _conditionnil(String _fieldname, boolean _nil) throws Exception {
    if (_nil) {
      return _fieldname + BA.ObjectToString(" IS NULL ");
    }
    else {
      return _fieldname + BA.ObjectToString(" IS NOT NULL ");
    }
  }

  /**
   * Quotes and escapes the value through _valuestring: "it's" with "=" turns "Note" into "Note =
   * 'it''s'".
   */
  public String _conditionstr(String _fieldname, String _strvalue,
                              String _operator) throws Exception {
    String _wherebase = "";
    _wherebase = _fieldname + " " + _operator + " ";
    //Convert value to correct format
    _wherebase = _wherebase + BA.ObjectToString(this._valuestring(_strvalue));
    return _wherebase;
  }

  /**
   * Returns the connection for _datasource: the cached one unless _forcenew is true, otherwise a
   * newly opened one that is then cached. Without a data source it shows a message and returns
   * Null, and callers treat Null as failure.
   */
  public databasemtt _connect(boolean _forcenew) throws Exception {
    databasemtt _ptr = null;
    _ptr = new databasemtt();
    String _source = "";
    if ((this._datasource.equals(""))) {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "No DBSource specified"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return (databasemtt) (anywheresoftware.b4a.keywords.Common.Null);
    }
    _source = this._getdatasourcemethod();
    _ptr = this._connectmethod(_forcenew, _source);
    return _ptr;
  }

  public databasemtt _connect4d(String _direct, String _type,
                                String _server, String _port_v,
                                boolean _ignore) throws Exception {
    return (databasemtt) (anywheresoftware.b4a.keywords.Common.Null);
  }

  /**
   * Opens a connection object for a type name. Only the realsqldatabase type is handled; it opens
   * the file given as _directory and does not use the name, user, password, read-only, port or
   * readsql arguments. Any other type shows "Invalid Db Type" and returns Null, as does a failed
   * open. _dbtype needs at least four characters, because substring(0, 4) is read first.
   */
  public databasemtt _connectdb(String _dbtype, String _dbname,
                                String _directory, String _username,
                                String _password, boolean _readonly,
                                String _port_v, boolean _readsql) throws Exception {
    databasemtt _ptr = null;
    _ptr = new databasemtt();
    _ptr._initialize(ba);
    if ((_dbtype.substring(0, 4)).equals(BA.ObjectToString("ODBC"))) { //ODBC connections are not handled
    }
    if ((_dbtype).equals(this._db_real)) { //Real SQL database Connect
      _ptr._database1 = this._connectreal(_directory);
      if (_ptr._database1 != null) {
        return _ptr;
      }
    }
    else { //Server Types Invalid
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Invalid Db Type: "+
                                                      _dbtype),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
    }
    return (databasemtt) (anywheresoftware.b4a.keywords.Common.Null);
  }

  /**
   * Reuses the cached connection when one exists and _reconnect is false. Otherwise it opens a new
   * one through _connectmtt and stores it under _source, so later calls share it.
   */
  public databasemtt _connectmethod(boolean _reconnect,
                                    String _source) throws Exception {
    databasemtt _ptr = null;
    _ptr = new databasemtt();
    if (this._isdatabaseopen(_source)) {
      if (!(_reconnect)) { //Reuse Connected Database Pointer if available
        _ptr = this._getdatabase(_source);
        return _ptr;
      }
    }
    _ptr = this._connectmtt(_source);
    if (_ptr != null) {
      this._storeopendb(_source, _ptr);
      return _ptr;
    }
    else { //Error in Connect
      return (databasemtt) (anywheresoftware.b4a.keywords.Common.Null);
    }
  }

  /**
   * Reads the connection fields for a source name and opens them through _connectdb. A source that
   * _loaddbinfo does not know yields a one-element array and Null.
   */
  public databasemtt _connectmtt(String _source) throws Exception {
    String[] _dbinfo = null;
    databasemtt _ptr = null;
    _dbinfo = new String[]{};
    _ptr = new databasemtt();
    _dbinfo = this._loaddbinfo(_source);
    // Six entries mark a known source; positions 0 to 5 are type, name, file, user, password and
    // port.
    if (_dbinfo.length == 6) {
      String _dbtype = "";
      String _dbname = "";
      String _dbfile = "";
      String _dbuser = "";
      _dbtype = _dbinfo[0];
      _dbname = _dbinfo[1];
      _dbfile = _dbinfo[2];
      _dbuser = _dbinfo[3];
      anywheresoftware.b4a.keywords.Common.LogImpl("429098003","Setting username - ConnectMTT: " + _dbuser,
                          0);
      _ptr = this._connectdb(_dbtype, _dbname, _dbfile, _dbuser,
                             _dbinfo[4], anywheresoftware.b4a.keywords.Common.True, _dbinfo[5],
                             anywheresoftware.b4a.keywords.Common.False);
      return _ptr;
    }
    else {
      return (databasemtt) (anywheresoftware.b4a.keywords.Common.Null);
    }
  }

  /**
   * Opens a realsqldatabase on _dbfile and returns it, or returns Null when opening fails. If the
   * first attempt fails and the name has no dot, _connect is tried a second time on the same
   * object before giving up.
   */
  public Object _connectreal(String _dbfile) throws Exception {
    Object _dbtypeobj = null;
    realsqldatabase _realdb = null;
    _realdb = new realsqldatabase();
    _realdb._initialize(ba);
    _realdb._databasefile = _dbfile;
    if (_realdb._connect()) { //Check to see that the connect worked
    }
    //If the connection failed and the file name has no extension, try once more
    else if ((_dbfile.indexOf(".") == -1)) {
      if (!(_realdb._connect())) { //Failed second attempt
        return anywheresoftware.b4a.keywords.Common.Null;
      }
    }
    else { //Failed to connect
      return anywheresoftware.b4a.keywords.Common.Null;
    }
    _dbtypeobj = _realdb;
    return _dbtypeobj;
  }

  public String _convertfromtype(int _columntype,
                                 int _fieldsize) throws Exception {
    //Converts Database Specific field types to a string name of a generic field type
    String _outstring = "";
    // switchObjectToInt returns the position of the first listed field equal to _columntype, so
    // the case numbers follow the order of this list, not the code values. _type_byte gives
    // "boolean" for size 1 and "smallint" otherwise, and _type_varchar gives "mediumtext" for size
    // 0 and "varchar" otherwise. An unknown code shows a message and gives "".
    switch (BA.switchObjectToInt(_columntype,
                                 this._type_byte,
                                 this._type_varchar,
                                 this._type_integer,
                                 this._type_int64,
                                 this._type_smallint,
                                 this._type_timestamp,
                                 this._type_time,
                                 this._type_date,
                                 this._type_char,
                                 this._type_boolean,
                                 this._type_longtext,
                                 this._type_longbin,
                                 this._type_binary,
                                 this._type_double,
                                 this._type_float,
                                 this._type_decimal,
                                 this._type_counter,
                                 this._type_currency)) {
      case 0: {
        if (_fieldsize == 1) {
          _outstring = BA.ObjectToString("boolean");
        }
        else {
          _outstring = BA.ObjectToString("smallint");
        }
        break;
      }
      case 1: {
        if (_fieldsize == 0) {
          _outstring = BA.ObjectToString("mediumtext");
        }
        else {
          _outstring = BA.ObjectToString("varchar");
        }
        break;
      }
      case 2: {
        _outstring = BA.ObjectToString("int");
        break;
      }
      case 3: {
        _outstring = BA.ObjectToString("int");
        break;
      }
      case 4: {
        _outstring = BA.ObjectToString("smallint");
        break;
      }
      case 5: {
        _outstring = BA.ObjectToString("datetime");
        break;
      }
      case 6: {
        _outstring = BA.ObjectToString("datetime");
        break;
      }
      case 7: {
        _outstring = BA.ObjectToString("date");
        break;
      }
      case 8: {
        _outstring = BA.ObjectToString("char");
        break;
      }
      case 9: {
        _outstring = BA.ObjectToString("boolean");
        break;
      }
      case 10: {
        _outstring = BA.ObjectToString("mediumtext");
        break;
      }
      case 11: {
        _outstring = BA.ObjectToString("mediumbinary");
        break;
      }
      case 12: {
        _outstring = BA.ObjectToString("mediumbinary");
        break;
      }
      case 13: {
        _outstring = BA.ObjectToString("double");
        break;
      }
      case 14: {
        _outstring = BA.ObjectToString("double");
        break;
      }
      case 15: {
        _outstring = BA.ObjectToString("decimal");
        break;
      }
      case 16: {
        _outstring = BA.ObjectToString("counter");
        break;
      }
      case 17: {
        _outstring = BA.ObjectToString("currency");
        break;
      }
      default: {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "Undefined data type : "+
                                                        BA.NumberToString(_columntype)),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
        _outstring = BA.ObjectToString("");
        break;
      }
    }
    return _outstring;
  }

  /**
   * Puts brackets around names that contain a space or hyphen, around exactly "Note" and "Group",
   * and around "image" on an Access connection; on MySQL the brackets become backquotes. "Page
   * Count" gives "[Page Count]", or "`Page Count`" on MySQL, while "*" and "Title" stay as they
   * are. The reserved-word test is case-sensitive, so "note" is not bracketed.
   */
  public String _convertname(String _name) throws Exception {
    String _out = "";
    String _databasetype = "";
    _out = _name;
    _databasetype = this._getdbtypename();
    if ((_name.indexOf(" ") >= 0) || (_name.indexOf("-") >= 0) ||
        ((_name).equals(BA.ObjectToString("Note"))) ||
        ((_name).equals(BA.ObjectToString("Group")))) { //Contains special characters
      _out = "[" + _name + "]";
    }
    else {
      if ((_name).equals(BA.ObjectToString("image")) &&
          (_databasetype).equals(this._db_access)) { //Field name is Access reserved word
        _out = "[" + _name + "]";
      }
    }
    if ((_databasetype).equals(this._db_mysql)) { //Replace Brackets: Mysql uses '`'
      _out = _out.replace("[", "`").replace("]", "`");
    }
    return _out;
  }

  /**
   * Maps a type name read from a SQLite schema back to a _type_* code. The match is exact and
   * case-sensitive; "int", "INT" and "INTEGER" give _type_integer ("INT" and "BLOB" are how SQLite
   * reports int and blob columns). An unknown name shows a message
   * and returns 0.
   */
  public int _convertrealsqltype(String _columntype) throws Exception {
    int _outint = 0;
    // Case numbers are positions in this list, so "INT" at 9 shares the integer case with "int",
    // and "BLOB" at 10 shares the long-text case with "blob".
    switch (BA.switchObjectToInt(_columntype, "varchar", "blob", "date",
                                 "int",
                                 "INTEGER", "boolean", "timestamp",
                                 "double",
                                 "decimal", "INT", "BLOB")) {
      case 0: {
        _outint = this._type_varchar;
        break;
      }
      case 1: case 10: {
        _outint = this._type_longtext;
        break;
      }
      case 2: {
        _outint = this._type_date;
        break;
      }
      case 3: case 9: {
        _outint = this._type_integer;
        break;
      }
      case 4: {
        _outint = this._type_integer;
        break;
      }
      case 5: {
        _outint = this._type_boolean;
        break;
      }
      case 6: {
        _outint = this._type_timestamp;
        break;
      }
      case 7: {
        _outint = this._type_double;
        break;
      }
      case 8: {
        _outint = this._type_decimal;
        break;
      }
      default: {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "Undefined data type : "+
                                                        _columntype),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
        _outint = 0;
        break;
      }
    }
    return _outint;
  }

  /**
   * Maps a generic type name to an Access column type with a NULL or NOT NULL suffix; "counter"
   * gets no suffix. For example, ("varchar", "50", false) gives "text(50) NOT NULL ", and
   * ("varchar", "300", true) gives "memo NULL ". Names outside the list show a message and give
   * only the suffix.
   */
  public String _converttoaccess(String _fieldtype, String _fieldsize,
                                 boolean _nulls) throws Exception {
    String _out = "";
    switch (BA.switchObjectToInt(_fieldtype, "varchar",
                                 "int", "smallint", "datetime", "date",
                                 "char",
                                 "boolean", "mediumtext",
                                 "mediumbinary", "double", "decimal",
                                 "counter")) {
      case 0: {
        // The size is parsed as a double, so "300" and "300.0" both exceed 255 and give memo; text
        // that is not a number throws NumberFormatException.
        if ((double) (Double.parseDouble(_fieldsize)) > 255) {
          _out = BA.ObjectToString("memo");
        }
        else {
          _out =
              "text" + BA.ObjectToString("(") + _fieldsize +
              BA.ObjectToString(")");
        }
        break;
      }
      case 1: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 2: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 3: {
        _out = BA.ObjectToString("datetime");
        break;
      }
      case 4: {
        _out = BA.ObjectToString("datetime");
        break;
      }
      case 5: {
        if ((double) (Double.parseDouble(_fieldsize)) > 255) {
          _out = BA.ObjectToString("memo");
        }
        else {
          _out =
              "text" + BA.ObjectToString("(") + _fieldsize +
              BA.ObjectToString(")");
        }
        break;
      }
      case 6: {
        _out = BA.ObjectToString("yesno");
        break;
      }
      case 7: {
        _out = BA.ObjectToString("memo");
        break;
      }
      case 8: {
        _out = BA.ObjectToString("OLEObject");
        break;
      }
      case 9: {
        _out = BA.ObjectToString("double");
        break;
      }
      case 10: {
        _out = BA.ObjectToString("double");
        break;
      }
      case 11: {
        _out = BA.ObjectToString("counter");
        break;
      }
      default: {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "Undefined data type : "+
                                                        _fieldtype),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
        _out = BA.ObjectToString("");
        break;
      }
    }
    // Counter columns take no null suffix; every other type gets NOT NULL or NULL from _nulls.
    if (!(_fieldtype).equals(BA.ObjectToString("counter"))) {
      if (!(_nulls)) {
        _out =
            _out + BA.ObjectToString(" NOT NULL ");
      }
      else {
        _out =
            _out + BA.ObjectToString(" NULL ");
      }
    }
    return _out;
  }

  /**
   * Same pattern with a different set of target names. varchar up to 255 becomes "char(size)" and
   * char becomes "text(size)", both turning into memo above 255. boolean becomes "logical",
   * counter becomes int and currency becomes double, each followed by the null suffix except
   * counter.
   */
  public String _converttodbase(String _fieldtype, String _fieldsize,
                                boolean _nulls) throws Exception {
    String _out = "";
    switch (BA.switchObjectToInt(_fieldtype, "varchar",
                                 "int", "smallint", "datetime", "date",
                                 "char",
                                 "boolean", "mediumtext",
                                 "mediumbinary", "double", "decimal",
                                 "counter", "currency")) {
      case 0: {
        if ((double) (Double.parseDouble(_fieldsize)) > 255) {
          _out = BA.ObjectToString("memo");
        }
        else {
          _out =
              "char" + BA.ObjectToString("(") + _fieldsize +
              BA.ObjectToString(")");
        }
        break;
      }
      case 1: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 2: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 3: {
        _out = BA.ObjectToString("datetime");
        break;
      }
      case 4: {
        _out = BA.ObjectToString("date");
        break;
      }
      case 5: {
        if ((double) (Double.parseDouble(_fieldsize)) > 255) {
          _out = BA.ObjectToString("memo");
        }
        else {
          _out =
              "text" + BA.ObjectToString("(") + _fieldsize +
              BA.ObjectToString(")");
        }
        break;
      }
      case 6: {
        _out = BA.ObjectToString("logical");
        break;
      }
      case 7: {
        _out = BA.ObjectToString("memo");
        break;
      }
      case 8: {
        _out = BA.ObjectToString("OLEObject");
        break;
      }
      case 9: {
        _out = BA.ObjectToString("double");
        break;
      }
      case 10: {
        _out = BA.ObjectToString("double");
        break;
      }
      case 11: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 12: {
        _out = BA.ObjectToString("double");
        break;
      }
      default: {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "Undefined data type : "+
                                                        _fieldtype),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
        _out = BA.ObjectToString("");
        break;
      }
    }
    if (!(_fieldtype).equals(BA.ObjectToString("counter"))) {
      if (!(_nulls)) {
        _out =
            _out + BA.ObjectToString(" NOT NULL ");
      }
      else {
        _out =
            _out + BA.ObjectToString(" NULL ");
      }
    }
    return _out;
  }

  /**
   * MySQL mapping that keeps the size for varchar and char, adds the null suffix to every type,
   * and turns "counter" into "int NOT NULL PRIMARY KEY AUTO_INCREMENT". A non-empty default is
   * appended between single quotes exactly as given: ("varchar", "20", true, "none") gives
   * "varchar(20) NULL  DEFAULT 'none'".
   */
  public String _converttomysql(String _fieldtype, String _fieldsize,
                                boolean _nulls, String _defaultvalue) throws Exception {
    String _out = "";
    switch (BA.switchObjectToInt(_fieldtype, "varchar",
                                 "int", "smallint", "datetime", "date",
                                 "char",
                                 "boolean", "mediumtext",
                                 "mediumbinary", "double", "decimal",
                                 "counter")) {
      case 0: {
        _out =
            "varchar" + BA.ObjectToString("(") + _fieldsize +
            BA.ObjectToString(")");
        break;
      }
      case 1: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 2: {
        _out = BA.ObjectToString("smallint");
        break;
      }
      case 3: {
        _out = BA.ObjectToString("datetime");
        break;
      }
      case 4: {
        _out = BA.ObjectToString("date");
        break;
      }
      case 5: {
        _out =
            "char" + BA.ObjectToString("(") + _fieldsize +
            BA.ObjectToString(")");
        break;
      }
      case 6: {
        _out = BA.ObjectToString("tinyint(1)");
        break;
      }
      case 7: {
        _out = BA.ObjectToString("mediumtext");
        break;
      }
      case 8: {
        _out = BA.ObjectToString("mediumblob");
        break;
      }
      case 9: {
        _out = BA.ObjectToString("double");
        break;
      }
      case 10: {
        _out = BA.ObjectToString("decimal");
        break;
      }
      case 11: {
        _out = BA.ObjectToString("int");
        break;
      }
      default: {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "Undefined data type : "+
                                                        _fieldtype),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
        _out = BA.ObjectToString("");
        break;
      }
    }
    if (!(_nulls)) {
      _out =
          _out + BA.ObjectToString(" NOT NULL ");
    }
    else {
      _out =
          _out + BA.ObjectToString(" NULL ");
    }
    // The key clause follows the null suffix, so the order is type, null constraint, then key.
    if ((_fieldtype).equals(BA.ObjectToString("counter"))) {
      _out =
          _out + BA.ObjectToString("PRIMARY KEY AUTO_INCREMENT");
    }
    // Date and datetime columns never get a default; other types get one only when the text is not
    // empty.
    if ((_defaultvalue.equals("")) ||
        (_fieldtype).equals(BA.ObjectToString("date")) ||
        (_fieldtype).equals(BA.ObjectToString("datetime"))) { //No default values
    }
    else {
      _out = _out + " DEFAULT '" + _defaultvalue + "'";
    }
    return _out;
  }

  /**
   * SQLite mapping. No size, null suffix or default is written, so those arguments of
   * _converttotype have no effect on a realsqldatabase connection. "counter" becomes "int primary
   * key autoincrement", and both long types become blob.
   */
  public String _converttoreal(String _fieldtype) throws Exception {
    String _out = "";
    switch (BA.switchObjectToInt(_fieldtype, "varchar",
                                 "int", "smallint", "datetime", "date",
                                 "char",
                                 "boolean", "mediumtext",
                                 "mediumbinary", "double", "decimal",
                                 "counter")) {
      case 0: {
        _out = BA.ObjectToString("varchar");
        break;
      }
      case 1: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 2: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 3: {
        _out = BA.ObjectToString("timestamp");
        break;
      }
      case 4: {
        _out = BA.ObjectToString("date");
        break;
      }
      case 5: {
        _out = BA.ObjectToString("varchar");
        break;
      }
      case 6: {
        _out = BA.ObjectToString("boolean");
        break;
      }
      case 7: {
        _out = BA.ObjectToString("blob");
        break;
      }
      case 8: {
        _out = BA.ObjectToString("blob");
        break;
      }
      case 9: {
        _out = BA.ObjectToString("double");
        break;
      }
      case 10: {
        _out = BA.ObjectToString("decimal");
        break;
      }
      case 11: {
        _out = BA.ObjectToString("int primary key autoincrement");
        break;
      }
      default: {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "Undefined data type : "+
                                                        _fieldtype),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
        _out = BA.ObjectToString("");
        break;
      }
    }
    return _out;
  }

  /**
   * MS SQL mapping that keeps sizes for varchar and char. Date and datetime columns are written
   * with " NULL " even when _nulls is false and never get a default; other types get NOT NULL or
   * NULL and an optional quoted default. Unknown names are reported through mtt._msgboxasyncmtt
   * rather than Msgbox.
   */
  public String _converttosql(String _fieldtype, String _fieldsize,
                              boolean _nulls, String _defaultvalue) throws Exception {
    String _out = "";
    switch (BA.switchObjectToInt(_fieldtype, "varchar",
                                 "int", "smallint", "datetime", "date",
                                 "char",
                                 "boolean", "mediumtext",
                                 "mediumbinary", "double", "decimal",
                                 "counter")) {
      case 0: {
        _out =
            "varchar" + BA.ObjectToString("(") + _fieldsize +
            BA.ObjectToString(")");
        break;
      }
      case 1: {
        _out = BA.ObjectToString("int");
        break;
      }
      case 2: {
        _out = BA.ObjectToString("smallint");
        break;
      }
      case 3: {
        _out = BA.ObjectToString("datetime");
        break;
      }
      case 4: {
        _out = BA.ObjectToString("datetime");
        break;
      }
      case 5: {
        _out =
            "char" + BA.ObjectToString("(") + _fieldsize +
            BA.ObjectToString(")");
        break;
      }
      case 6: {
        _out = BA.ObjectToString("bit");
        break;
      }
      case 7: {
        _out = BA.ObjectToString("text");
        break;
      }
      case 8: {
        _out = BA.ObjectToString("image");
        break;
      }
      case 9: {
        _out = BA.ObjectToString("float");
        break;
      }
      case 10: {
        _out = BA.ObjectToString("decimal");
        break;
      }
      case 11: {
        _out = BA.ObjectToString("int");
        break;
      }
      default: {
        mtt._msgboxasyncmtt(getActivityBA(), "Undefined data type : "+
                            _fieldtype, BA.ObjectToString(""));
        _out = BA.ObjectToString("");
        break;
      }
    }
    if (_nulls == false) {
      if ((_fieldtype).equals(BA.ObjectToString("date")) ||
          (_fieldtype).equals(BA.ObjectToString("datetime"))) {
        _out =
            _out + BA.ObjectToString(" NULL ");
      }
      else {
        _out =
            _out + BA.ObjectToString(" NOT NULL ");
      }
    }
    else {
      _out =
          _out + BA.ObjectToString(" NULL ");
    }
    if ((_defaultvalue.equals("")) ||
        (_fieldtype).equals(BA.ObjectToString("date")) ||
        (_fieldtype).equals(BA.ObjectToString("datetime"))) { //No default values
    }
    else {
      _out = _out + " DEFAULT '" + _defaultvalue + "'";
    }
    return _out;
  }

  /**
   * Dispatches on _getdbtypename. A name matching none of the branches, including "" when no
   * connection is cached yet, leaves the result "".
   */
  public String _converttotype(String _fieldtype, String _fieldsize,
                               boolean _nulls,
                               String _defaultvalue) throws Exception {
    //Converts database field types into database specific field types
    String _out = "";
    if ((this._getdbtypename()).equals(this._db_real)) {
      _out = this._converttoreal(_fieldtype);
    }
    else {
      if ((this._getdbtypename()).equals(this._db_mysql)) {
        _out =
            this._converttomysql(_fieldtype, _fieldsize, _nulls, _defaultvalue);
      }
      else {
        if ((this._getdbtypename()).equals(this._db_odbcmssql)) {
          _out =
              this._converttosql(_fieldtype, _fieldsize, _nulls, _defaultvalue);
        }
        else {
          if ((this._getdbtypename()).equals(this._db_access) ||
              (this._getdbtypename()).equals(this._db_access2007)) {
            _out = this._converttoaccess(_fieldtype, _fieldsize, _nulls);
          }
        }
      }
    }
    return _out;
  }

  /**
   * Example: (_type_integer, false, "", 0) gives "int" from _convertfromtype, then "int" again on
   * a realsqldatabase connection, or "int NOT NULL " on MySQL.
   */
  public String _converttype(int _columntype, boolean _nulls,
                             String _defaultvalue,
                             int _fieldsize) throws Exception {
    String _tempstring = "";
    //Converts internal field definition to string, then converts
    //string to specific database definition
    _tempstring = this._convertfromtype(_columntype, _fieldsize);
    _tempstring =
        this._converttotype(_tempstring,
                            BA.NumberToString(_fieldsize), _nulls,
                            _defaultvalue);
    return _tempstring;
  }

  /**
   * Copies the columns in _fieldlist from _table1 into a new _table2 using the base where level.
   * realsqldatabase and MySQL get "CREATE TABLE t2 AS SELECT ... FROM t1", and MS SQL and Access
   * get "SELECT ... INTO t2 FROM t1". GROUP BY, having and ORDER BY text are not included.
   */
  public boolean _copytable(String _table1, String _table2) throws Exception {
    String _sqlstr = "";
    if ((this._getdbtypename()).equals(this._db_real) ||
        (this._getdbtypename()).equals(this._db_mysql)) {
      _sqlstr = "CREATE TABLE " + this._convertname(_table2) +
                BA.ObjectToString(" AS ");
    }
    _sqlstr = _sqlstr + BA.ObjectToString("SELECT ");
    _sqlstr = _sqlstr + this._fieldlist;
    if ((this._getdbtypename()).equals(this._db_odbcmssql) ||
        (this._getdbtypename()).equals(this._db_access) ||
        (this._getdbtypename()).equals(this._db_access2007)) {
      _sqlstr = _sqlstr + BA.ObjectToString(" INTO ") +
                this._convertname(_table2);
    }
    _sqlstr =
        _sqlstr + BA.ObjectToString(" FROM ") +
        this._convertname(_table1) + BA.ObjectToString(" ");
    if (_whereclause.getSize() - 1 > 0) { //Unfinished sub clause
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Unmatched parenthesis in where clause (unfinished sub clauses)"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return false;
    }
    if (_whereclause.getSize() - 1 == 0) {
      _sqlstr = _sqlstr + BA.ObjectToString(
          _whereclause.Get(0));
    }
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * The database name is inserted without _convertname, so it must be usable exactly as written.
   */
  public boolean _createdatabase(String _dbname) throws Exception {
    String _sqlstr = "";
    _sqlstr =
        "CREATE DATABASE IF NOT EXISTS " + _dbname +
        BA.ObjectToString(";");
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * With an empty index name this defines the primary key over the columns in _fieldlist. On a
   * realsqldatabase connection it rebuilds the table through _realsqlmaintenance, since SQLite
   * cannot add a primary key with ALTER TABLE; elsewhere it uses ADD CONSTRAINT PRIMARYKEY. A
   * named index on realsqldatabase is created as "name_table", the form that _dropindex and
   * _indexexists look for.
   */
  public boolean _createindex(String _indexname, String _tablename,
                              boolean _enforceuniqueness, boolean _showerror) throws Exception {
    String _sqlstr = "";
    if ((this._getdatabasetype()) instanceof
        realsqldatabase && (_indexname.equals(""))) {
      return this._realsqlmaintenance(this._fieldlist, BA.ObjectToString(""),
                                      _tablename);
    }
    if ((_indexname.equals(""))) {
      _sqlstr =
          "ALTER TABLE " + this._convertname(_tablename) +
          BA.ObjectToString(" ADD CONSTRAINT ");
      _sqlstr = _sqlstr + BA.ObjectToString("PRIMARYKEY PRIMARY KEY ");
    }
    else {
      if (_enforceuniqueness) {
        _sqlstr = "CREATE UNIQUE INDEX  ";
      }
      else {
        _sqlstr = "CREATE  INDEX  ";
      }
      if ((this._getdatabasetype()) instanceof
          realsqldatabase) {
        _sqlstr =
            _sqlstr + this._convertname(_indexname) +
            BA.ObjectToString("_") +
            _tablename + BA.ObjectToString(" ON ") +
            this._convertname(_tablename);
      }
      else {
        _sqlstr =
            _sqlstr + this._convertname(_indexname) +
            BA.ObjectToString(" ON ") +
            this._convertname(_tablename);
      }
    }
    _sqlstr = _sqlstr + BA.ObjectToString("(");
    if ((this._fieldlist.equals(""))) {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "No columns listed for this index, not created"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
    }
    _sqlstr = _sqlstr + this._fieldlist + BA.ObjectToString(");");
    return this._executesql(_sqlstr, _showerror,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * Adds one converted column name to _fieldlist, which _createindex then places in parentheses;
   * two calls give "Title, Author".
   */
  public String _createindexfield(String _name) throws Exception {
    if (!(this._fieldlist.equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(", ");
    }
    this._fieldlist = this._fieldlist + this._convertname(_name);
    return "";
  }

  /**
   * Sends "CREATE TABLE  name(" + _fieldlist + an optional ", PRIMARY KEY (key)" + ");". The key
   * goes through _convertname as a single name, so "A,B" passes unchanged but "A, B" would be
   * bracketed whole; _realsqlmaintenance removes spaces for that reason.
   */
  public boolean _createtable(String _table, String _primarykey) throws Exception {
    String _sqlstr = "";
    _sqlstr =
        "CREATE TABLE  " + this._convertname(_table) + BA.ObjectToString("(");
    if ((this._fieldlist.equals(""))) {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "No columns listed for this index, not created"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
    }
    //Remove ADD from MySQL Fields
    if ((this._getdbtypename()).equals(this._db_mysql)) {
      // Removes the per-column " ADD " that _addcolumnfield writes for MySQL, since that keyword
      // belongs only to ALTER TABLE.
      this._fieldlist = this._fieldlist.replace(" ADD ", " ");
    }
    _sqlstr = _sqlstr + this._fieldlist;
    if (!(_primarykey.equals(""))) {
      _sqlstr =
          _sqlstr + BA.ObjectToString(", PRIMARY KEY (") +
          this._convertname(_primarykey) + BA.ObjectToString(")");
    }
    _sqlstr = _sqlstr + BA.ObjectToString(");");
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * On a realsqldatabase connection the table is rebuilt without the column. Elsewhere the name
   * joins a "DROP COLUMN a, b" list in _fieldlist and the whole list is sent. Until _initdb clears
   * that list, a second call names both the earlier column and the new one.
   */
  public boolean _dropcolumn(String _fieldname,
                             String _tablename) throws Exception {
    String _sqlstr = "";
    if ((this._getdatabasetype()) instanceof
        realsqldatabase) {
      return this._realsqlmaintenance(BA.ObjectToString(""), _fieldname,
                                      _tablename);
    }
    //Add Fieldname to FieldList
    if ((this._fieldlist.equals(""))) {
      this._fieldlist = "DROP COLUMN ";
    }
    else {
      this._fieldlist = this._fieldlist + BA.ObjectToString(", ");
    }
    this._fieldlist = this._fieldlist + this._convertname(_fieldname);
    _sqlstr =
        "ALTER TABLE " + this._convertname(_tablename) + BA.ObjectToString(" ");
    _sqlstr = _sqlstr + this._fieldlist + BA.ObjectToString(";");
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * With an empty index name the primary key is removed: DROP CONSTRAINT PRIMARYKEY on Access, a
   * table rebuild with no key list on realsqldatabase, and DROP PRIMARY KEY otherwise. A named
   * index is dropped as "name_table" on realsqldatabase, unless _indexincludestablename says the
   * name already carries that suffix. It is dropped as "table.name" on MS SQL and as "name ON
   * table" elsewhere.
   */
  public boolean _dropindex(String _indexname, String _tablename,
                            boolean _showerror,
                            boolean _indexincludestablename) throws Exception {
    String _sqlstr = "";
    if ((_indexname.equals(""))) {
      if ((this._getdbtypename()).equals(this._db_access) ||
          (this._getdbtypename()).equals(this._db_access2007)) {
        _sqlstr =
            "ALTER TABLE  " + this._convertname(_tablename) +
            BA.ObjectToString(" DROP CONSTRAINT PRIMARYKEY;");
      }
      else {
        if ((this._getdatabasetype()) instanceof
            realsqldatabase) {
          return this._realsqlmaintenance(BA.ObjectToString(""),
                                          BA.ObjectToString(""), _tablename);
        }
        else {
          _sqlstr =
              "ALTER TABLE  " + this._convertname(_tablename) +
              BA.ObjectToString(" DROP PRIMARY KEY;");
        }
      }
    }
    else {
      if ((this._getdatabasetype()) instanceof
          realsqldatabase) {
        if (!(_indexincludestablename)) {
          _sqlstr =
              "DROP INDEX  " + this._convertname(_indexname) +
              BA.ObjectToString("_") +
              _tablename + BA.ObjectToString(";");
        }
        else {
          _sqlstr =
              "DROP INDEX  " + this._convertname(_indexname) +
              BA.ObjectToString(";");
        }
      }
      else {
        if ((this._getdbtypename()).equals(this._db_odbcmssql)) {
          _sqlstr =
              "DROP INDEX  " + this._convertname(_tablename) +
              BA.ObjectToString(".") + this._convertname(_indexname) +
              BA.ObjectToString(";");
        }
        else {
          _sqlstr =
              "DROP INDEX  " + this._convertname(_indexname) +
              BA.ObjectToString(" ON ") +
              this._convertname(_tablename) + BA.ObjectToString(";");
        }
      }
    }
    return this._executesql(_sqlstr, _showerror,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * Drops the table. Errors are shown only when _showerror is true, so callers can probe by
   * checking the result.
   */
  public boolean _droptable(String _table, boolean _showerror) throws Exception {
    String _sqlstr = "";
    _sqlstr = "DROP  TABLE  " + this._convertname(_table);
    return this._executesql(_sqlstr + ";", _showerror,
                            anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * Flushes mtt._dbbatchsql by passing an empty statement to _executesqlbatch, with errors shown
   * and a commit after success.
   */
  public boolean _executedbbatch() throws Exception {
    if (!(this._executesqlbatch(BA.ObjectToString(""),
                                anywheresoftware.b4a.keywords.Common.True,
                                anywheresoftware.b4a.keywords.Common.True))) {
      return false;
    }
    return true;
  }

  /**
   * Deletes from one table under the base where level. Without any condition it refuses with a
   * message, unless _confirmdelete is true; in that case "DELETE FROM t" runs on every row. With
   * _batch, a commit follows the delete.
   */
  public boolean _executedelete(String _table, boolean _confirmdelete,
                                boolean _batch) throws Exception {
    String _sqlstr = "";
    String _wherestr = "";
    if (_whereclause.getSize() - 1 > 0) { //Unfinished sub clause
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Unmatched parenthesis in where clause (unfinished sub clauses)"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return false;
    }
    if (_whereclause.getSize() - 1 == 0) {
      _wherestr = BA.ObjectToString(
          _whereclause.Get(0));
    }
    // Empty where text with _confirmdelete false: nothing is deleted.
    if ((_wherestr.equals("")) && !(_confirmdelete)) {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "No criteria selected, nothing deleted"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return false;
    }
    _sqlstr = "DELETE FROM " + this._convertname(_table);
    _sqlstr = _sqlstr + _wherestr;
    return this._executesql(_sqlstr, anywheresoftware.b4a.keywords.Common.True,
                            _batch);
  }

  public String _executedeletebase(String _table, boolean _confirmdelete,
                                   boolean _batch) throws Exception {
    if (!(this._executedelete(_table, _confirmdelete, _batch))) {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Error executing Delete SQL"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
    }
    return "";
  }

  /**
   * With no column list the statement is "INSERT INTO t VALUES " followed by _valuelist exactly as
   * it stands, such as the "(SELECT ...)" text from _insertvaluequery. Otherwise columns and
   * values are paired: "INSERT INTO Book(Title,Pages) VALUES ('Night',120)".
   */
  public boolean _executeinsert(String _table, boolean _showerror,
                                boolean _batch) throws Exception {
    String _sqlstr = "";
    _sqlstr = "INSERT INTO " + this._convertname(_table);
    if ((this._fieldlist.equals(""))) {
      _sqlstr = _sqlstr + BA.ObjectToString(" VALUES ") + this._valuelist;
    }
    else  {
      _sqlstr =
          _sqlstr + BA.ObjectToString("(") + this._fieldlist + BA.ObjectToString(") VALUES (") +
          this._valuelist + BA.ObjectToString(")");
    }
    return this._executesql(_sqlstr, _showerror, _batch);
  }

  /**
   * Adds the four audit columns with the same user id and date before inserting, so the created
   * and updated values start out equal.
   */
  public boolean _executeinsertstamp(String _table, boolean _showerror,
                                     boolean _batch, int _updatedby,
                                     datemtt _updateddate) throws Exception {
    this._insertfieldint(BA.ObjectToString("UpdatedByUserID"), _updatedby);
    this._insertfielddate(BA.ObjectToString("UpdatedDate"), _updateddate);
    //Set the CreatedBy Fields
    this._insertfieldint(BA.ObjectToString("CreatedByUserID"), _updatedby);
    this._insertfielddate(BA.ObjectToString("CreatedDate"), _updateddate);
    return this._executeinsert(_table, _showerror, _batch);
  }

  /**
   * Builds the select after _pushupdates and runs it. A failed flush or build returns an empty
   * recordsetmtt object, while a failed query returns Null, so callers check both Null and _eof.
   */
  public recordsetmtt _executeselect(String _table,
                                     boolean _showerror,
                                     boolean _reconnect) throws Exception {
    String _sqlstr = "";
    recordsetmtt _ptr = null;
    _ptr = new recordsetmtt();
    //Queued batch updates are written first so the select sees them
    if (!(this._pushupdates())) {
      return _ptr;
    }
    _sqlstr = this._buildselect(_table, anywheresoftware.b4a.keywords.Common.False);
    if (!(_sqlstr.equals(""))) {
      _ptr =
          this._selectsql(_sqlstr, _showerror, _reconnect);
    }
    return _ptr;
  }

  /**
   * Variant of _executeselect that returns Null on every failure and replaces the passed recordset
   * with the new result.
   */
  public recordsetmtt _executeselectedit(recordsetmtt _ptr,
                                         String _table,
                                         boolean _showerror) throws Exception {
    String _sqlstr = "";
    if (!(this._pushupdates())) {
      return (recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
    }
    _sqlstr = this._buildselect(_table, anywheresoftware.b4a.keywords.Common.False);
    if (!(_sqlstr.equals(""))) {
      _ptr =
          this._selectsqlbase(_sqlstr, _showerror,
                              anywheresoftware.b4a.keywords.Common.False);
    }
    else {
      return (recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
    }
    return _ptr;
  }

  /**
   * Runs the statement at once on the cached connection; unlike _executesqlbatch it never queues,
   * even in batch mode.
   */
  public boolean _executesql(String _sqlstatement, boolean _showerror,
                             boolean _batch) throws Exception {
    boolean _ret = false;
    _ret = this._executesqlcommon(_sqlstatement, _showerror, _batch);
    return _ret;
  }

  /**
   * A non-empty statement is appended to mtt._dbbatchsql after a ";" separator, and in batch mode
   * that is all that happens. Otherwise, or when called with "", the whole buffer runs as one
   * statement. Example: in batch mode two updates queue as "UPDATE A SET x = 1;UPDATE B SET y =
   * 2", and _pushupdates later sends both in one call, raising mtt._executecount by 1.
   */
  public boolean _executesqlbatch(String _sqlstatement, boolean _showerror,
                                  boolean _batch) throws Exception {
    boolean _ret = false;
    String _sqlstr = "";
    if (!(_sqlstatement.equals(""))) {
      if (!mtt._dbbatchsql.equals(BA.ObjectToString(""))) {
        mtt._dbbatchsql = mtt._dbbatchsql + BA.ObjectToString(";");
      }
      mtt._dbbatchsql = mtt._dbbatchsql + _sqlstatement;
      if (mtt._dbbatch) {
        return true;
      }
    }
    _sqlstr = mtt._dbbatchsql;
    if ((_sqlstr.equals(""))) { //Nothing to execute
      return true;
    }
    // The counter lets _commit tell whether anything ran since the last commit.
    mtt._executecount = mtt._executecount + 1;
    // The buffer is cleared before execution, so a failed statement is not kept for another
    // attempt.
    mtt._dbbatchsql = BA.ObjectToString("");
    _ret = this._executesqlcommon(_sqlstr, _showerror, _batch);
    return _ret;
  }

  /**
   * Runs one statement on the cached connection after passing it through _convertsqlstring. A
   * result equal to the text of False sets the connection's _error flag. The statement is then
   * optionally displayed; on error it is shown with code and message, and false is returned. On
   * success with _batch, a commit follows and its result is returned. A Null connection returns
   * false.
   */
  public boolean _executesqlcommon(String _sqlstatement, boolean _showerror,
                                   boolean _batch) throws Exception {
    databasemtt _ptr = null;
    _ptr = new databasemtt();
    _ptr = this._connect(anywheresoftware.b4a.keywords.Common.False);
    if (_ptr != null) {
      if (((_ptr._sqlexecute(this._convertsqlstring(_ptr,
                                                    _sqlstatement))).
               equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.False)))) {
        _ptr._error = true;
      }
      if (this._displaysql) {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        _sqlstatement),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
      }
      if (_ptr._error) {
        if (_showerror) {
          anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                          "Error executing SQL: "+
                                                          _sqlstatement+
                                                          BA.ObjectToString(" - ")+
                                                          BA.NumberToString(_ptr._errorcode)+
                                                          BA.ObjectToString(" - ")+_ptr._errormessage),
                                                      BA.ObjectToCharSequence(""),
                                                      getActivityBA());
        }
        return false;
      }
      else  if (_batch) {
        return this._commit(anywheresoftware.b4a.keywords.Common.True);
      }
    }
    else {
      return false;
    }
    return true;
  }

  /**
   * Joins the selects of up to six builders with UNION, each built as a union part, and sorts the
   * whole result with this instance's _sortclause. Queries three to six are skipped when null, and
   * a failed build of any of them aborts the union. Example on realsqldatabase: "SELECT A FROM X
   * UNION SELECT A FROM Y  ORDER BY A ASC ".
   */
  public recordsetmtt _executeunion(dbmanager _querysql1,
                                    dbmanager _querysql2,
                                    dbmanager _querysql3,
                                    dbmanager _querysql4,
                                    dbmanager _querysql5,
                                    dbmanager _querysql6) throws Exception {
    recordsetmtt _ptr = null;
    _ptr = new recordsetmtt();
    String _sqlstr1 = "";
    String _sqlstr2 = "";
    String _sqlstr3 = "";
    String _sqlstr4 = "";
    String _sqlstr5 = "";
    String _sqlstr6 = "";
    //Queued batch updates are written first so the select sees them
    if (!(this._pushupdates())) {
      return _ptr;
    }
    _sqlstr1 = _querysql1._buildselect(BA.ObjectToString(""),
                                       anywheresoftware.b4a.keywords.Common.True);
    _sqlstr2 = _querysql2._buildselect(BA.ObjectToString(""),
                                       anywheresoftware.b4a.keywords.Common.True);
    // When either of the first two builds returns "", nothing runs and the empty recordset is
    // returned; those builds have already shown their own messages.
    if ((_sqlstr1.equals("")) || (_sqlstr2.equals(""))) { //Error building the first two queries
    }
    else {
      if (_querysql3 != null) {
        _sqlstr3 =
            _querysql3._buildselect(BA.ObjectToString(""),
                                    anywheresoftware.b4a.keywords.Common.True);
        if ((_sqlstr3.equals(""))) {
          return _ptr;
        }
      }
      if (_querysql4 != null) {
        _sqlstr4 =
            _querysql4._buildselect(BA.ObjectToString(""),
                                    anywheresoftware.b4a.keywords.Common.True);
        if ((_sqlstr4.equals(""))) {
          return _ptr;
        }
      }
      if (_querysql5 != null) {
        _sqlstr5 =
            _querysql5._buildselect(BA.ObjectToString(""),
                                    anywheresoftware.b4a.keywords.Common.True);
        if ((_sqlstr5.equals(""))) {
          return _ptr;
        }
      }
      if (_querysql6 != null) {
        _sqlstr6 =
            _querysql6._buildselect(BA.ObjectToString(""),
                                    anywheresoftware.b4a.keywords.Common.True);
        if ((_sqlstr6.equals(""))) {
          return _ptr;
        }
      }
      _sqlstr1 = _sqlstr1 + BA.ObjectToString(" UNION ");
      _sqlstr1 =
          _sqlstr1 + _sqlstr2 + BA.ObjectToString(" ");
      if (!(_sqlstr3.equals(""))) {
        _sqlstr1 = _sqlstr1 + BA.ObjectToString(" UNION ");
        _sqlstr1 =
            _sqlstr1 + _sqlstr3 + BA.ObjectToString(" ");
      }
      if (!(_sqlstr4.equals(""))) {
        _sqlstr1 = _sqlstr1 + BA.ObjectToString(" UNION ");
        _sqlstr1 =
            _sqlstr1 + _sqlstr4 + BA.ObjectToString(" ");
      }
      if (!(_sqlstr5.equals(""))) {
        _sqlstr1 = _sqlstr1 + BA.ObjectToString(" UNION ");
        _sqlstr1 =
            _sqlstr1 + _sqlstr5 + BA.ObjectToString(" ");
      }
      if (!(_sqlstr6.equals(""))) {
        _sqlstr1 = _sqlstr1 + BA.ObjectToString(" UNION ");
        _sqlstr1 =
            _sqlstr1 + _sqlstr6 + BA.ObjectToString(" ");
      }
      _sqlstr1 =
          _sqlstr1 + this._sortclause;
      _ptr =
          this._selectsql(_sqlstr1, anywheresoftware.b4a.keywords.Common.True,
                          anywheresoftware.b4a.keywords.Common.False);
    }
    return _ptr;
  }

  /**
   * Builds "UPDATE t SET " + _updatelist + the base where text and hands it to _executesqlbatch.
   * In batch mode the update is therefore only queued and reaches the database at the next flush.
   */
  public boolean _executeupdate(String _table, boolean _showerror,
                                boolean _batch) throws Exception {
    String _sqlstr = "";
    _sqlstr = "UPDATE " + this._convertname(_table);
    _sqlstr =
        _sqlstr + BA.ObjectToString(" SET ") + this._updatelist;
    if (_whereclause.getSize() - 1 > 0) { //Unfinished sub clause
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Unmatched parenthesis in where clause (unfinished sub clauses)"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return false;
    }
    if (_whereclause.getSize() - 1 == 0) {
      _sqlstr = _sqlstr + BA.ObjectToString(
          _whereclause.Get(0));
    }
    return this._executesqlbatch(_sqlstr, _showerror, _batch);
  }

  /**
   * Sets UpdatedByUserID and UpdatedDate in the SET list before updating; the created columns are
   * left alone.
   */
  public boolean _executeupdatestamp(String _table, boolean _showerror,
                                     boolean _batch, int _updatedby,
                                     datemtt _updateddate) throws Exception {
    this._updatefieldint(BA.ObjectToString("UpdatedByUserID"), _updatedby);
    this._updatefielddate(BA.ObjectToString("UpdatedDate"), _updateddate);
    return this._executeupdate(_table, _showerror, _batch);
  }

  /**
   * Chooses insert or update, with errors shown. The values must already be queued in the matching
   * list: _valuelist for insert, _updatelist for update.
   */
  public boolean _executewrite(String _table, boolean _insert,
                               boolean _batch) throws Exception {
    boolean _return = false;
    if (_insert) {
      _return =
          this._executeinsert(_table, anywheresoftware.b4a.keywords.Common.True, _batch);
    }
    else {
      _return =
          this._executeupdate(_table, anywheresoftware.b4a.keywords.Common.True, _batch);
    }
    return _return;
  }

  public boolean _executewritestamp(String _table, boolean _insert,
                                    boolean _batch, int _userid,
                                    datemtt _updateddate) throws Exception {
    boolean _return = false;
    if (_insert) {
      _return =
          this._executeinsertstamp(_table, anywheresoftware.b4a.keywords.Common.True, _batch,
                                   _userid, _updateddate);
    }
    else {
      _return =
          this._executeupdatestamp(_table, anywheresoftware.b4a.keywords.Common.True, _batch,
                                   _userid, _updateddate);
    }
    return _return;
  }

  /**
   * Scans the field schema rows for a "name" value equal to _fieldname. The match is
   * case-sensitive, and a failed connection gives false.
   */
  public boolean _fieldexists(String _fieldname, String _tablename) throws Exception {
    recordsetmtt _fields = null;
    _fields = new recordsetmtt();
    _fields = this._getfieldschema(_tablename);
    if (_fields != null) {
      while (!(_fields._eof())) {
        if ((_fields._field(BA.ObjectToString("name"))._stringvalue()).equals(_fieldname)) { //Found
          return true;
        }
        _fields._movenext();
      }
    }
    return false;
  }

  /**
   * Adds " COUNT(field) AS TmpCount" to the select list and runs the select on the table already
   * queued with _settable; "*" works because _convertname leaves it as is. No row or a Null result
   * gives 0. Columns queued earlier stay in the same select list.
   */
  public int _getcount(String _forfield) throws Exception {
    recordsetmtt _ptr = null;
    _ptr = new recordsetmtt();
    this._selectfunction(_forfield, BA.ObjectToString("TmpCount"),
                         BA.ObjectToString("COUNT"), BA.ObjectToString(""),
                         BA.ObjectToString(""));
    _ptr = this._executeselect(BA.ObjectToString(""),
                               anywheresoftware.b4a.keywords.Common.True,
                               anywheresoftware.b4a.keywords.Common.False);
    if (_ptr == null || (_ptr._eof())) {
      return 0;
    }
    return (int) (_ptr._field(BA.ObjectToString("TmpCount"))._integervalue());
  }

  /**
   * Null when the connection cache is missing or has no entry for the source.
   */
  public databasemtt _getdatabase(String _source) throws Exception {
    if (mtt._dbstack != null && mtt._dbstack._haskey(_source)) {
      return (databasemtt) (mtt._dbstack._getvalue(_source));
    }
    return (databasemtt) (anywheresoftware.b4a.keywords.Common.Null);
  }

  /**
   * Returns the underlying database object of the current connection, opening a new connection
   * when none is cached. Callers test the result with instanceof realsqldatabase to choose SQLite
   * syntax.
   */
  public Object _getdatabasetype() throws Exception {
    databasemtt _ptr = null;
    _ptr = new databasemtt();
    String _mysource = "";
    _mysource = this._getdatasourcemethod();
    // Nothing cached for the source: open with reconnect true, which also stores the connection.
    if ((this._isdatabaseopen(_mysource) == false)) {
      _ptr =
          this._connectmethod(anywheresoftware.b4a.keywords.Common.True, _mysource);
    }
    else {
      _ptr = this._getdatabase(_mysource);
    }
    if (_ptr != null) {
      return _ptr._database1;
    }
    else {
      return anywheresoftware.b4a.keywords.Common.Null;
    }
  }

  public databasemtt _getdatabasetypemethod() throws Exception {
    return (databasemtt)(this._getdatabasetype());
  }

  public String _getdatasourcemethod() throws Exception {
    return this._datasource;
  }

  public databasemtt _getdbtype() throws Exception {
    //Gets the database pointer used by the current data source
    databasemtt _ptr = null;
    _ptr = new databasemtt();
    _ptr = (databasemtt) (this._getdatabasetype());
    if (_ptr == null) {
      _ptr = this._connect(anywheresoftware.b4a.keywords.Common.False);
    }
    return _ptr;
  }

  /**
   * Only reads mtt._dbstack and never connects. It returns _db_real when the cached connection for
   * _datasource wraps a realsqldatabase, and "" in every other case, including before the first
   * connection. Name quoting and type mapping therefore use their fallback branches until a
   * connection is cached.
   */
  public String _getdbtypename() throws Exception {
    //Returns the database type name used by the current data source
    String _datatype = "";
    _datatype = "";
    if (mtt._dbstack._haskey(this._datasource) &&
        mtt._dbstack._getvalue(this._datasource) instanceof databasemtt) {
      if (((databasemtt) (mtt._dbstack._getvalue(this._datasource)))._database1 instanceof
          realsqldatabase) {
        _datatype = this._db_real;
      }
    }
    return _datatype;
  }

  public String _getdbtypenamemethod() throws Exception {
    return this._getdbtypename();
  }

  /**
   * Returns the connection's field schema recordset, or Null when the connection fails.
   * _fieldexists and _realsqlmaintenance read its rows through the "name", "type" and "notnull"
   * columns.
   */
  public recordsetmtt _getfieldschema(String _tablename) throws Exception {
    recordsetmtt _ptr = null;
    databasemtt _base = null;
    _base = new databasemtt();
    _base = this._connect(anywheresoftware.b4a.keywords.Common.False);
    if (_base != null) {
      _ptr = _base._fieldschema(_tablename);
      return _ptr;
    }
    else { //Return a Nil Reference
      return (recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
    }
  }

  /**
   * Fills _ptr with the index schema (an IndexName column). Returns false when _ptr is null or the
   * connection fails.
   */
  public boolean _getindexschema(recordsetmtt _ptr,
                                 String _tablename) throws Exception {
    databasemtt _base = null;
    _base = new databasemtt();
    if (_ptr == null) {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Creation of RecordSetMTT failed"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return false;
    }
    else {
      //Connect to Database
      _base = this._connect(anywheresoftware.b4a.keywords.Common.False);
      if (_base != null) {
        // The schema rows are copied into the caller's recordset, so the caller keeps its own
        // object.
        _ptr._copy1(_base._indexschema(_tablename), false, "", null);
      }
      else { //Connection failed
        return false;
      }
    }
    return true;
  }

  /**
   * Runs the MySQL or MS SQL index listing command for the table named by _forfield; other types
   * get a message and an empty recordset.
   */
  public recordsetmtt _getindexschemanew(String _forfield,
                                         String _optional) throws Exception {
    String _sqlstr = "";
    recordsetmtt _ptr = null;
    _ptr = new recordsetmtt();
    String _tablename = "";
    _tablename = this._convertname(_forfield);
    if ((this._getdbtypename()).equals(this._db_mysql)) {
      _sqlstr =
          this._convertsqlstring((databasemtt)(this._getdatabasetype()),
                                 "SHOW INDEX FROM " + _tablename);
    }
    else {
      if ((this._getdbtypename()).equals(this._db_odbcmssql)) {
        _sqlstr =
            this._convertsqlstring((databasemtt)(this._getdatabasetype()),
                                   "sp_helpindex " + _tablename);
      }
      else {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "No indices built for table " +
                                                        _tablename),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
        _sqlstr = "";
      }
    }
    if (!(_sqlstr.equals(""))) {
      _ptr =
          this._selectsql(_sqlstr, anywheresoftware.b4a.keywords.Common.True, anywheresoftware.b4a.keywords.Common.False);
    }
    return _ptr;
  }

  /**
   * Adds MAX(field) AS TmpMax to the select list. It returns the first row's value as text, or the
   * text form of Null when no row comes back.
   */
  public String _getmax(String _fieldname) throws Exception {
    recordsetmtt _recordsetobj = null;
    _recordsetobj = new recordsetmtt();
    this._selectfunction(_fieldname,
                         BA.ObjectToString("TmpMax"), BA.ObjectToString("MAX"),
                         BA.ObjectToString(""), BA.ObjectToString(""));
    _recordsetobj = this._executeselect(BA.ObjectToString(""),
                                        anywheresoftware.b4a.keywords.Common.True,
                                        anywheresoftware.b4a.keywords.Common.False);
    if (_recordsetobj != null && !(_recordsetobj._eof())) {
      //Returned as a string so that nulls are not turned into 0
      return _recordsetobj._field(BA.ObjectToString("TmpMax"))._stringvalue();
    }
    return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null);
  }

  /**
   * Reads MAX(field) and returns it as a datemtt; a numeric value of 0 counts as no date and
   * returns Null.
   */
  public datemtt _getmaxdate(String _fieldname) throws Exception {
    recordsetmtt _recordsetobj = null;
    _recordsetobj = new recordsetmtt();
    datemtt _dtobj = null;
    this._selectfunction(_fieldname,
                         BA.ObjectToString("TmpMax"), BA.ObjectToString("MAX"),
                         BA.ObjectToString(""), BA.ObjectToString(""));
    _recordsetobj = this._executeselect(BA.ObjectToString(""),
                                        anywheresoftware.b4a.keywords.Common.True,
                                        anywheresoftware.b4a.keywords.Common.False);
    if (_recordsetobj != null && !(_recordsetobj._eof())) {
      if ((_recordsetobj._field(BA.ObjectToString("TmpMax"))._doublevalue()) ==
          0) { //No date found
        return (datemtt) (anywheresoftware.b4a.keywords.Common.Null);
      }
      _dtobj = _recordsetobj._field(BA.ObjectToString("TmpMax"))._datevalue();
      return _dtobj;
    }
    return (datemtt) (anywheresoftware.b4a.keywords.Common.Null);
  }

  /**
   * In batch mode, hands out ids without rereading queued rows by keeping the last value for each
   * "table_field" key in mtt._dbidtable. Example: with MAX 41, the first call returns 41 and
   * stores it, and the next returns 42 and stores 42. Outside batch mode each call returns the
   * current MAX. Both paths queue the table with _settable, so _tablelist must be empty
   * beforehand.
   */
  public int _getmaxid(String _fieldname, String _tablename) throws Exception {
    int _mymax = 0;
    String _searchstring = "";
    _mymax = 0;
    if (mtt._dbbatch) {
      //During a batch the last id handed out for each table and field is kept in _dbidtable
      _searchstring = _tablename+
                      BA.ObjectToString("_") +
                      _fieldname;
      // A stored key continues from the last id handed out in this batch.
      if (mtt._dbidtable._haskey(_searchstring)) {
        _mymax =
            (int) (BA.ObjectToNumber(mtt._dbidtable._getvalue(_searchstring))) + 1;
      }
      else {
        this._settable(_tablename);
        _mymax = this._getmaxint(_fieldname, 0);
      }
      // Stores the value just returned, so the next call for the same key adds 1 to it.
      mtt._dbidtable._addobject(_searchstring, (Object)(_mymax));
    }
    else {
      this._settable(_tablename);
      _mymax = this._getmaxint(_fieldname, 0);
    }
    return _mymax;
  }

  /**
   * Parses the text from _getmax as a double and truncates it to int. Values below _startvalue are
   * raised to it: "7.0" gives 7, or 10 when _startvalue is 10.
   */
  public int _getmaxint(String _fieldname, int _startvalue) throws Exception {
    String _value = "";
    int _out = 0;
    _out = 0;
    _value = this._getmax(_fieldname);
    // A null or "null" result leaves 0 without applying _startvalue.
    if (_value != null && !((_value).equals(BA.ObjectToString("null")))) {
      _out = (int) (Double.parseDouble(_value));
      if (_out < _startvalue) { //Return Minimum Value
        _out = _startvalue;
      }
    }
    return _out;
  }

  /**
   * Finds the greatest value that starts with _keystring through a LIKE 'key%' condition and
   * returns it without the prefix: key "BK" and maximum "BK017" give "017". A non-string result
   * gives "".
   */
  public String _getmaxstr(String _fieldname,
                           String _keystring) throws Exception {
    String _out = "";
    String _max = "";
    if (!(_keystring.equals(""))) {
      this._andcondition(_fieldname, (Object)(_keystring+BA.ObjectToString("%")),
                         BA.ObjectToString("LIKE"), BA.ObjectToString(""));
    }
    _max = this._getmax(_fieldname);
    if (mtt._vartype(getActivityBA(), _max) == 8) { //String value
      if (!(_keystring.equals(""))) { //Remove the key prefix
        _out = _max.substring(_keystring.length());
      }
      else {
        _out = _max;
      }
    }
    else {
      _out = "";
    }
    return _out;
  }

  /**
   * Returns SUM(field) as a double, or 0 when the select fails or returns no row.
   */
  public double _getsum(String _fieldname) throws Exception {
    double _value = 0;
    recordsetmtt _recordsetobj = null;
    _recordsetobj = new recordsetmtt();
    this._selectfunction(_fieldname, BA.ObjectToString("TmpSum"),
                         BA.ObjectToString("SUM"), BA.ObjectToString(""),
                         BA.ObjectToString(""));
    _recordsetobj = this._executeselect(BA.ObjectToString(""),
                                        anywheresoftware.b4a.keywords.Common.True,
                                        anywheresoftware.b4a.keywords.Common.False);
    if (_recordsetobj != null && !(_recordsetobj._eof())) {
      _value = _recordsetobj._field(BA.ObjectToString("TmpSum"))._doublevalue();
      return _value;
    }
    return 0;
  }

  /**
   * Copies the connection's table schema into the caller's recordset; returns false when that
   * recordset is null or the connection fails.
   */
  public boolean _gettableschema(recordsetmtt _ptr) throws Exception {
    databasemtt _base = null;
    _base = new databasemtt();
    if (_ptr == null) {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Creation of RecordSetMTT failed"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
      return false;
    }
    else {
      //Connect to Database
      _base = this._connect(anywheresoftware.b4a.keywords.Common.False);
      if (_base != null) {
        _ptr._copy1(_base._tableschema(), false, "", null);
      }
      else { //Connection failed
        return false;
      }
    }
    return true;
  }

  /**
   * Appends one GROUP BY term, so two calls give " GROUP BY Author, Year". A transform is rendered
   * by _addfunction, with _datepart passed as its optional text.
   */
  public String _groupfield(String _fieldname, String _tabletouse,
                            String _transform,
                            String _datepart) throws Exception {
    if ((_groupclause.equals(""))) {
      _groupclause = BA.ObjectToString(" GROUP BY ");
    }
    else {
      _groupclause = _groupclause + BA.ObjectToString(", ");
    }
    if (!(_transform.equals(""))) {
      _groupclause = _addfunction(_groupclause, _transform, _fieldname, _tabletouse,
                                  _datepart);
    }
    else {
      _groupclause =
          _addfieldname(_groupclause, _fieldname, _tabletouse);
    }
    return "";
  }

  /**
   * Having counterpart of _addconditionbase, used by the having condition methods. Here _operator
   * is the AND or OR connector, and _datepart goes to _addfunction as its optional text.
   */
  public String _havingconditionbase(String _function,
                                     String _fieldname,
                                     String _tablename,
                                     String _operator,
                                     String _datepart) throws Exception {
    String _havbase = "";
    if (_havingclause.getSize() - 1 < 0) {
      _havingclause.Add((Object)(BA.ObjectToString("")));
    }
    _havbase = BA.ObjectToString(
        _havingclause.Get(_havingclause.getSize() - 1));
    if (!(_havbase.equals(""))) {
      _havbase =
          _havbase + "  " + _operator + BA.ObjectToString(" ");
    }
    else {
      if (_havingclause.getSize() - 1 == 0) {
        _havbase = _havbase + BA.ObjectToString(" HAVING ");
      }
    }
    if (!(_function.equals(""))) {
      _havbase = _addfunction(_havbase, _function, _fieldname, _tablename,
                              _datepart);
    }
    else {
      _havbase = _addfieldname(_havbase, _fieldname, _tablename);
    }
    _havingclause.Set(_havingclause.getSize() - 1,
                      BA.ObjectToString(_havbase));
    return "";
  }

  /**
   * Looks for _indexname, or the "name_table" form that _createindex uses on realsqldatabase,
   * among the IndexName values of the index schema. On an Access connection it shows a message and
   * returns false without looking.
   */
  public boolean _indexexists(String _indexname,
                              String _tablename) throws Exception {
    recordsetmtt _ptr = null;
    _ptr = new recordsetmtt();
    if ((this._getdbtypename()).equals(this._db_access)) {
      anywheresoftware.b4a.keywords.Common.Msgbox(
          BA.ObjectToCharSequence("GetIndexSchema does not work on MS Access "+
                                  "databases.  The workaround is to attempt to drop/add with display message set to false and test the "+
                                  "return value for success or failure"),
          BA.ObjectToCharSequence(""), getActivityBA());
      return false;
    }
    if (this._getindexschema(_ptr, _tablename)) {
      _ptr._movefirst();
      while(!(_ptr._eof())) {
        if ((_ptr._field(BA.ObjectToString("IndexName"))._stringvalue()).equals(_indexname)) {
          return true;
        }
        if ((_ptr._field(BA.ObjectToString("IndexName"))._stringvalue()).equals(_indexname+
                                                                                 BA.ObjectToString("_")+
                                                                                 _tablename)) {
          return true;
        }
        _ptr._movenext();
      }
    }
    return false;
  }

  /**
   * Clears the query state for the next statement and selects the data source; the type constants
   * and cached connections are kept. _rowstart keeps its previous value, which _buildselect reads
   * only while _rowcount is above zero.
   */
  public String _initdb(String _source) throws Exception {
    _distinct = false;
    _fieldlist = "";
    _selectcondition = "";
    _sortclause = "";
    _sortarray.Initialize();
    _tablelist = "";
    _updatelist = "";
    _valuelist = "";
    _whereclause.Initialize();
    _havingclause.Initialize();
    _groupclause = "";
    _rowcount = 0;
    _displaysql = false;
    _datasource = _source;
    return "";
  }

  /**
   * Must run before any other method: innerInitialize resets every field, and only then are the
   * type names, direction codes, type codes and lists set up.
   */
  public String _initialize(BA ba) throws Exception {
    innerInitialize(ba);
    this._ascending = BA.numberCast(int.class, 1);
    this._db_mysql = BA.ObjectToString("Mysql");
    this._db_real = BA.ObjectToString("Real");
    this._db_access = BA.ObjectToString("ODBC - Access");
    this._db_access2007 = BA.ObjectToString("ODBC - Access 2007");
    this._db_odbcmssql = BA.ObjectToString("ODBC - MS SQL");
    this._db_odbcmysql = BA.ObjectToString("ODBC - Mysql");
    this._dbcontact = BA.ObjectToString("ContactDb");
    this._dbbackup = BA.ObjectToString("BackupDb");
    this._dbupgrade = BA.ObjectToString("UpgradeDb");
    this._descending = BA.numberCast(int.class, 2);
    // Each type code must stay distinct, because _convertfromtype picks the first listed field
    // equal to a code.
    this._type_binary = (int) (14);
    this._type_boolean = (int) (12);
    this._type_byte = (int) (1);
    this._type_char = (int) (4);
    this._type_counter = (int) (30);
    this._type_currency = (int) (11);
    this._type_date = (int) (8);
    this._type_decimal = (int) (13);
    this._type_double = (int) (7);
    this._type_float = (int) (6);
    this._type_int64 = (int) (19);
    this._type_integer = (int) (3);
    this._type_longbin = (int) (16);
    this._type_longtext = (int) (15);
    this._type_macpict = (int) (17);
    this._type_null = (int) (0);
    this._type_smallint = (int) (2);
    this._type_string = (int) (18);
    this._type_time = (int) (9);
    this._type_timestamp = (int) (10);
    this._type_unknown = (int) (255);
    this._type_varchar = (int) (5);
    this._havingclause.Initialize();
    this._sortarray.Initialize();
    this._whereclause.Initialize();
    return "";
  }

  /**
   * Closes every cached connection and recreates mtt._dbstack empty, so later calls reconnect on
   * first use.
   */
  public String _initstoreddb() throws Exception {
    databasemtt _d = null;
    _d = new databasemtt();
    if (mtt._dbstack != null) {
      for (Object _value : mtt._dbstack._values()) {
        _d = (databasemtt) (_value);
        _d._close();
      }
    }
    mtt._dbstack._initialize(ba);
    return "";
  }

  /**
   * Builds an INNER JOIN chain in _tablelist. With _first a new join starts: an existing list is
   * wrapped in parentheses except on realsqldatabase, or else the primary table is written,
   * followed by "INNER JOIN second [AS alias] ON ". Without _first, " AND " extends the last ON
   * clause. Example: ("Book", "Author", "AuthorID", true, "", "", "", "ID") gives "Book INNER JOIN
   * Author ON Book.AuthorID = Author.ID".
   */
  public String _innerjoin(String _primarytable,
                           String _secondarytable,
                           String _primaryfield,
                           boolean _first,
                           String _primarytableschemas,
                           String _secondarytableschemas,
                           String _secondarytablealias,
                           String _secondaryfield) throws Exception {
    if (_first) {
      if (!((this._tablelist).equals(""))) {
        if ((this._getdatabasetype()) instanceof
            realsqldatabase) { //SQLite joins are not wrapped in parentheses
        }
        else {
          this._tablelist =
              BA.ObjectToString("(")+this._tablelist+BA.ObjectToString(")");
        }
      }
      else {
        if (!((_primarytableschemas).equals(""))) {
          this._tablelist =
              this._tablelist + _primarytableschemas +
              BA.ObjectToString(".");
        }
        this._tablelist = this._tablelist + this._convertname(_primarytable);
      }
      this._tablelist = this._tablelist+BA.ObjectToString(" INNER JOIN ");
      if (!((_secondarytableschemas).equals(""))) {
        this._tablelist = this._tablelist + _secondarytableschemas +
                          BA.ObjectToString(".");
      }
      this._tablelist =
          this._tablelist +
          BA.ObjectToString(this._convertname(_secondarytable));
      if (!((_secondarytablealias).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(" AS ") +
            this._convertname(_secondarytablealias);
      }
      this._tablelist = this._tablelist + BA.ObjectToString(" ON ");
    }
    else {
      this._tablelist = this._tablelist + BA.ObjectToString(" AND ");
    }
    if (!((_primaryfield).equals(""))) {
      if (!((_primarytable).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primarytable)) +
            BA.ObjectToString(".");
      }
      this._tablelist =
          this._tablelist + BA.ObjectToString(this._convertname(_primaryfield)) +
          BA.ObjectToString(" = ");
      if (!((_secondarytablealias).equals(""))) {
        this._tablelist =
            this._tablelist +
            BA.ObjectToString(this._convertname(_secondarytablealias));
      }
      else {
        this._tablelist =
            this._tablelist +
            BA.ObjectToString(this._convertname(_secondarytable));
      }
      this._tablelist = this._tablelist + BA.ObjectToString(".");
      if (!((_secondaryfield).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_secondaryfield));
      }
      else {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primaryfield));
      }
    }
    else {
      // An empty primary field writes an always-true " 1 = 1 " so the ON clause is still complete.
      this._tablelist = this._tablelist + BA.ObjectToString(" 1 = 1 ");
    }
    return "";
  }

  /**
   * Joins a subquery as the right side of an INNER JOIN under _secondarytablealias. The ON
   * condition uses that alias as its table name, so the alias must be given.
   */
  public String _innerjoinqry(String _primarytable,
                              dbmanager _subquery,
                              String _primaryfield,
                              String _secondarytablealias,
                              String _secondaryfield,
                              boolean _first) throws Exception {
    String _sqlstr = "";
    if (_first) { //First table join, don't add AND
      if (!((this._tablelist).equals(""))) {
        if ((this._getdatabasetype()) instanceof
            realsqldatabase) { //SQLite joins are not wrapped in parentheses
        }
        else {
          this._tablelist =
              BA.ObjectToString("(")+this._tablelist+BA.ObjectToString(")");
        }
      }
      else {
        this._tablelist = this._convertname(_primarytable);
      }
      this._tablelist = this._tablelist+BA.ObjectToString(" INNER JOIN ");
      _sqlstr = _subquery._buildselect(BA.ObjectToString(""),
                                       anywheresoftware.b4a.keywords.Common.False);
      if (!((_sqlstr).equals(""))) {
        this._tablelist = this._tablelist+BA.ObjectToString("(")+_sqlstr+
                          BA.ObjectToString(")");
      }
      this._tablelist =
          this._tablelist + BA.ObjectToString(" AS ") +
          this._convertname(_secondarytablealias);
      this._tablelist = this._tablelist + BA.ObjectToString(" ON ");
    }
    else {
      this._tablelist = this._tablelist + BA.ObjectToString(" AND ");
    }
    if (!((_primaryfield).equals(""))) {
      if (!((_primarytable).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primarytable)) +
            BA.ObjectToString(".");
      }
      this._tablelist =
          this._tablelist + BA.ObjectToString(this._convertname(_primaryfield)) +
          BA.ObjectToString(" = ");
      this._tablelist =
          this._tablelist +
          BA.ObjectToString(this._convertname(_secondarytablealias));
      this._tablelist = this._tablelist + BA.ObjectToString(".");
      if (!((_secondaryfield).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_secondaryfield));
      }
      else {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primaryfield));
      }
    }
    else {
      this._tablelist = this._tablelist + BA.ObjectToString(" 1 = 1 ");
    }
    return "";
  }

  /**
   * Routes a value to the matching _insertfield method by its runtime type; an unsupported type
   * only shows a message. Any exception is recorded with setLastException and logged rather than
   * thrown.
   */
  public String _insertfield(String _fieldname, Object _fieldvalue) throws Exception {
    try {
      if ((_fieldvalue) == null) {
        this._insertfieldnil(_fieldname);
      }
      else if (_fieldvalue instanceof String) {
        this._insertfieldstr(_fieldname,
                             BA.ObjectToString(_fieldvalue));
      }
      else if (_fieldvalue instanceof Boolean) {
        this._insertfieldbool(_fieldname,
                              BA.ObjectToBoolean(_fieldvalue));
      }
      else if (_fieldvalue instanceof Double) {
        this._insertfielddbl(_fieldname,
                             BA.ObjectToNumber(_fieldvalue));
      }
      else if (_fieldvalue instanceof Integer || _fieldvalue instanceof Long) {
        // The value is narrowed to int through a double: a Long of 3000000000 becomes 2147483647,
        // the int maximum, under Java's conversion rules.
        this._insertfieldint(_fieldname, (int) (BA.ObjectToNumber(_fieldvalue)));
      }
      else if (_fieldvalue instanceof datemtt) {
        this._insertfielddate(_fieldname,
                              (datemtt) (_fieldvalue));
      }
      else {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "Invalid FieldValue type:"+
                                                        BA.NumberToString(mtt._vartype(getActivityBA(),
                                                           BA.ObjectToString(_fieldvalue)))),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
      }
    } catch (Exception e) {
      ba.setLastException(e);
      anywheresoftware.b4a.keywords.Common.LogImpl("424772626","Catch in DbManager:Insert",
                          0);
    }
    return "";
  }

  /**
   * Adds the column name and, when values already exist, the comma before the next value. Each
   * caller then appends exactly one value, which keeps the two lists in step.
   */
  public String _insertfieldbase(String _fieldname) throws Exception {
    //Add Fieldname to FieldList
    if (!((this._fieldlist).equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(",");
    }
    this._fieldlist = this._fieldlist + this._convertname(_fieldname);
    if (!((this._valuelist).equals(""))) {
      this._valuelist = this._valuelist + BA.ObjectToString(",");
    }
    return "";
  }

  /**
   * Booleans are stored as 1 or 0 through _valuebool.
   */
  public String _insertfieldbool(String _fieldname,
                                 boolean _fieldvalue) throws Exception {
    this._insertfieldbase(_fieldname);
    //Add the value to the Value List
    this._valuelist =
        this._valuelist + this._valuebool(_fieldvalue);
    return "";
  }

  public String _insertfielddate(String _fieldname,
                                 datemtt _fieldvalue) throws Exception {
    this._insertfieldbase(_fieldname);
    //Add the value to the Value List
    this._valuelist =
        this._valuelist + this._valuedate(_fieldvalue);
    return "";
  }

  public String _insertfielddbl(String _fieldname,
                                double _fieldvalue) throws Exception {
    this._insertfieldbase(_fieldname);
    //Add the value to the Value List
    this._valuelist =
        this._valuelist + this._valuedouble(_fieldvalue);
    return "";
  }

  public String _insertfieldint(String _fieldname,
                                int _fieldvalue) throws Exception {
    this._insertfieldbase(_fieldname);
    this._valuelist =
        this._valuelist + BA.ObjectToString(this._valueint(_fieldvalue));
    return "";
  }

  public String _insertfieldlist(String _list) throws Exception {
    //Adds the text to the field list as given, without quoting or name conversion
    if (!((this._fieldlist).equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(",");
    }
    this._fieldlist = this._fieldlist + _list;
    return "";
  }

  public String _insertfieldnil(String _fieldname) throws Exception {
    this._insertfieldbase(_fieldname);
    this._valuelist = this._valuelist + BA.ObjectToString("Null");
    return "";
  }

  public String _insertfieldstr(String _fieldname,
                                String _fieldvalue) throws Exception {
    this._insertfieldbase(_fieldname);
    this._valuelist =
        this._valuelist + this._valuestring(_fieldvalue);
    return "";
  }

  /**
   * Replaces the whole value list with the subquery in parentheses; _executeinsert writes it after
   * VALUES when no columns are queued.
   */
  public String _insertvaluequery(dbmanager _subquery) throws Exception {
    String _sqlstr = "";
    _sqlstr = _subquery._buildselect(BA.ObjectToString(""),
                                     anywheresoftware.b4a.keywords.Common.False);
    if (!((_sqlstr).equals(""))) {
      this._valuelist = "("+_sqlstr+")";
    }
    return "";
  }

  /**
   * True when a connection is cached under the name; it does not check that the connection is
   * still usable.
   */
  public boolean _isdatabaseopen(String _source) throws Exception {
    return (mtt._dbstack != null && mtt._dbstack._haskey(_source));
  }

  public String _limitrows(int _numberrows,
                           int _startingrow) throws Exception {
    this._rowcount = _numberrows;
    this._rowstart = _startingrow;
    return "";
  }

  /**
   * Only the contact, backup and upgrade names are known. Each is opened as a realsqldatabase file
   * at the path mtt._getpath gives, with empty name, user, password and port. Any other name
   * returns a one-element array, which _connectmtt rejects.
   */
  public String[] _loaddbinfo(String _source) throws Exception {
    //Returns type, name, file, user, password and port of the data source
    if ((_source.equals(this._dbcontact))) {
      return new String[]{this._db_real,BA.ObjectToString(""),mtt._getpath(getActivityBA(),
                                                           _source),BA.ObjectToString(""),
                BA.ObjectToString(""),BA.ObjectToString("")};
    }
    else {
      if ((_source.equals(this._dbbackup))) {
        return new String[]{this._db_real,BA.ObjectToString(""),mtt._getpath(getActivityBA(),
                                                             _source),BA.ObjectToString(""),
                BA.ObjectToString(""),BA.ObjectToString("")};
      }
      else {
        if ((_source.equals(this._dbupgrade))) {
          return new String[]{this._db_real,BA.ObjectToString(""),mtt._getpath(getActivityBA(),
                                                               _source),BA.ObjectToString(""),
                  BA.ObjectToString(""),BA.ObjectToString("")};
        }
        else {
          return new String[]{BA.ObjectToString("")};
        }
      }
    }
  }

  /**
   * OR counterpart of _andcondition.
   */
  public String _orcondition(String _fieldname, Object _fieldvalue,
                             String _operator,
                             String _tablename) throws Exception {
    String _wherebase = "";
    this._addconditionbase(_fieldname, BA.ObjectToString("OR"),
                           _tablename, BA.ObjectToString(""), BA.ObjectToString(""));
    _wherebase = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    //Add Condition to appropriate Where Condition
    _wherebase = this._conditionbase(_wherebase, _fieldvalue, _operator);
    _whereclause.Set(_whereclause.getSize() - 1,
                     BA.ObjectToString(_wherebase));
    return "";
  }

  /**
   * OR counterpart of _andconditionfield.
   */
  public String _orconditionfield(String _tablename,
                                  String _fieldname,
                                  String _tablename1,
                                  String _fieldname1,
                                  String _operator) throws Exception {
    String _wherebase = "";
    this._addconditionbase(_fieldname, BA.ObjectToString("OR"), _tablename,
                           BA.ObjectToString(""), BA.ObjectToString(""));
    _wherebase = BA.ObjectToString(
        _whereclause.Get(_whereclause.getSize() - 1));
    //Compare fieldname to another field
    _wherebase =
        this._conditionfield(_wherebase, _tablename1, _fieldname1, _operator);
    _whereclause.Set(_whereclause.getSize() - 1,
                     BA.ObjectToString(_wherebase));
    return "";
  }

  /**
   * OR counterpart of _andhavingcondition.
   */
  public String _orhavingcondition(String _function, String _fieldname,
                                   variant _fieldvalue, String _operator,
                                   String _tablename, String _fieldname1,
                                   String _tablename1, String _datepart) throws Exception {
    String _havbase = "";
    this._havingconditionbase(_function, _fieldname, _tablename,
                              BA.ObjectToString("OR"), _datepart);
    _havbase = BA.ObjectToString(
        _havingclause.Get(_havingclause.getSize() - 1));
    if ((_fieldname1.equals(""))) { //Compare to a value
      _havbase = this._conditionbase(_havbase, _fieldvalue, _operator);
    }
    else {
      _havbase =
          this._conditionfield(_havbase, _tablename1, _fieldname1, _operator);
    }
    _havingclause.Set(_havingclause.getSize() - 1,
                      BA.ObjectToString(_havbase));
    return "";
  }

  /**
   * _executeselect, _executeselectedit and _executeunion call this first. The batch flag is turned
   * back on whether or not the flush succeeds.
   */
  public boolean _pushupdates() throws Exception {
    //1. If batching, disable it so the queued statements are executed
    //2. Execute the queued statements
    //3. Enable batching again
    if (mtt._dbbatch &&
        !mtt._dbbatchsql.equals(BA.ObjectToString(""))) {
      mtt._dbbatch = anywheresoftware.b4a.keywords.Common.False;
      if (!(this._executedbbatch())) {
        mtt._dbbatch = anywheresoftware.b4a.keywords.Common.True;
        return false;
      }
      mtt._dbbatch = anywheresoftware.b4a.keywords.Common.True;
    }
    return true;
  }

  /**
   * Works in fixed steps: read the schema, create name_Temp with the kept columns and copy the
   * rows, and read index definitions and the key from sqlite_master. It then drops and recreates
   * the table, copies the rows back, recreates the indices and drops the temporary table. Each
   * step resets this builder with _initdb, discarding any queued state. The first failing step
   * returns false without undoing earlier steps, so a failure after the drop leaves the rows only
   * in the _Temp table.
   */
  public boolean _realsqlmaintenance(String _primarykeyfieldlist,
                                     String _deletecolumnname,
                                     String _tablename) throws Exception {
    //Rebuilds a SQLite table through a temporary copy, to drop a column or change the primary key
    anywheresoftware.b4a.objects.collections.List _indexsqlstringlist = null;
    String _indexstr = "";
    String _sqlstr = "";
    String _keylist = "";
    int _x = 0;
    boolean _nulls = false;
    String _tempname = "";
    recordsetmtt _tableptr = null;
    recordsetmtt _ptr = null;
    _ptr = new recordsetmtt();
    _tableptr = new recordsetmtt();
    _indexsqlstringlist = new anywheresoftware.b4a.objects.collections.List();
    _indexsqlstringlist.Initialize();
    // Table "Book" gets the temporary copy "Book_Temp".
    _tempname = _tablename+BA.ObjectToString("_Temp");
    //Cache table schema
    _ptr = this._getfieldschema(_tablename);
    if (_ptr == null) {
      return false;
    }
    //Create a temporary table matching the existing schema
    this._initdb(this._datasource);
    _ptr._movefirst();
    while(!(_ptr._eof())) { //Skip the column being deleted
      if (!((_ptr._field(BA.ObjectToString("name"))._stringvalue()).equals(_deletecolumnname))) {
        // The schema's notnull flag is inverted into the nulls argument that _addcolumnfield
        // expects; size 0 is passed for every column.
        _nulls = !(_ptr._field(BA.ObjectToString("notnull"))._boolvalue());
        this._addcolumnfield(_ptr._field(BA.ObjectToString("name"))._stringvalue(),
                             this._convertrealsqltype(_ptr._field(BA.ObjectToString("type"))._stringvalue()),
                             0, _nulls, BA.ObjectToString(""));
      }
      _ptr._movenext();
    }
    if (!(this._createtable(_tempname, ""))) {
      return false;
    }
    //Copy the data to the temporary table
    this._initdb(this._datasource);
    _ptr._movefirst();
    while(!(_ptr._eof())) {
      if (!((_ptr._field(BA.ObjectToString("name"))._stringvalue()).equals(_deletecolumnname))) {
        this._selectfield(_ptr._field(BA.ObjectToString("name"))._stringvalue(),
                          BA.ObjectToString(""), BA.ObjectToString(""));
      }
      _ptr._movenext();
    }
    _sqlstr = BA.ObjectToString("INSERT INTO ")+this._convertname(_tempname);
    // "INSERT INTO Book_Temp SELECT a,b FROM Book" copies the rows, using the same column order as
    // the definitions just created.
    if (!(this._executesql(_sqlstr+BA.ObjectToString(" SELECT ")+this._fieldlist+BA.ObjectToString(" FROM ")+
                           this._convertname(_tablename), anywheresoftware.b4a.keywords.Common.True,
                           anywheresoftware.b4a.keywords.Common.True))) {
      return false;
    }
    //Collect the indices and the primary key of the table
    this._initdb(this._datasource);
    this._selectfield(BA.ObjectToString("sql"),
                      BA.ObjectToString(""), BA.ObjectToString(""));
    this._selectfield(BA.ObjectToString("type"),
                      BA.ObjectToString(""), BA.ObjectToString(""));
    this._selectfield(BA.ObjectToString("name"),
                      BA.ObjectToString(""), BA.ObjectToString(""));
    // Selects this table's rows from sqlite_master: its own CREATE TABLE text and the CREATE text
    // of its indices.
    this._andcondition(BA.ObjectToString("tbl_name"), (Object)(_tablename),
                       BA.ObjectToString("="), BA.ObjectToString(""));
    _tableptr = this._executeselect(BA.ObjectToString("sqlite_master"),
                                    anywheresoftware.b4a.keywords.Common.True,
                                    anywheresoftware.b4a.keywords.Common.False);
    _keylist = _primarykeyfieldlist;
    while(!(_tableptr._eof())) {
      _indexstr =
          mtt._getfieldstr(getActivityBA(), _tableptr, BA.ObjectToString("sql"));
      // Each row is either an index, whose CREATE text may be kept, or the table itself, whose
      // CREATE text supplies the key columns when a column is deleted.
      if ((mtt._getfieldstr(getActivityBA(), _tableptr, BA.ObjectToString("type"))).equals(
              BA.ObjectToString("index")))
      {
        //The primary key index is only kept when a key list or a column to delete is given
        if ((!(mtt._getfieldstr(getActivityBA(), _tableptr, BA.ObjectToString("name")).startsWith("PrimaryKey")) ||
             !(_primarykeyfieldlist.equals("")) || !(_deletecolumnname.equals(""))) &&
            _indexstr.length() > 0) {
          // Rows with empty sql text are not stored, so no re-creation is attempted for them.
          _indexsqlstringlist.Add((Object)(_indexstr));
        }
      }
      else  if ((mtt._getfieldstr(getActivityBA(), _tableptr, BA.ObjectToString("type"))).equals(
                    BA.ObjectToString("table")) && !((_deletecolumnname).equals(""))) {
        //Take the primary key columns from the table definition
        _x = _indexstr.indexOf("PRIMARY KEY");
        if (_x != -1) {
          // For "CREATE TABLE Book(Id int, Title varchar, PRIMARY KEY (Id))", the text after the
          // "(" that follows PRIMARY KEY is "Id))", and removing "))" leaves "Id".
          _keylist = _indexstr.substring(_indexstr.indexOf("(",_x)+1).replace("))", "");
        }
      }
      _tableptr._movenext();
    }
    //Drop the original table and create it again
    if (!(this._droptable(_tablename, anywheresoftware.b4a.keywords.Common.True))) {
      return false;
    }
    // The recreated definitions come from the schema rows read at the start, before the drop.
    this._initdb(this._datasource);
    _ptr._movefirst();
    while(!(_ptr._eof())) { //Skip the column being deleted
      if (!((_ptr._field(BA.ObjectToString("name"))._stringvalue()).equals(_deletecolumnname))) {
        _nulls = !(_ptr._field(BA.ObjectToString("notnull"))._boolvalue());
        this._addcolumnfield(_ptr._field(BA.ObjectToString("name"))._stringvalue(),
                             this._convertrealsqltype(_ptr._field(BA.ObjectToString("type"))._stringvalue()),
                             0, _nulls, BA.ObjectToString(""));
      }
      _ptr._movenext();
    }
    // Spaces are removed, so a key list such as "Id, Part" reaches _createtable as "Id,Part" and
    // is not bracketed as one name by _convertname.
    if (!(this._createtable(_tablename,
                            _keylist.replace(" ", BA.ObjectToString("")))))
    {
      return false;
    }
    //Copy the data back from the temporary table
    this._initdb(this._datasource);
    _ptr._movefirst();
    while(!(_ptr._eof())) {
      if (!((_ptr._field(BA.ObjectToString("name"))._stringvalue()).equals(_deletecolumnname))) {
        this._selectfield(_ptr._field(BA.ObjectToString("name"))._stringvalue(),
                          BA.ObjectToString(""), BA.ObjectToString(""));
      }
      _ptr._movenext();
    }
    _sqlstr = BA.ObjectToString("INSERT INTO ")+this._convertname(_tablename);
    if (!(this._executesql(_sqlstr+BA.ObjectToString(" SELECT ")+this._fieldlist+BA.ObjectToString(" FROM ")+
                           this._convertname(_tempname), anywheresoftware.b4a.keywords.Common.True,
                           anywheresoftware.b4a.keywords.Common.True))) {
      return false;
    }
    //Create the indices again
    for (_x = 0; _x <= _indexsqlstringlist.getSize() - 1; _x++) {
      // Each stored CREATE INDEX text runs exactly as it was read, after the builder state is
      // cleared.
      this._initdb(this._datasource);
      if (!(this._executesql(BA.ObjectToString(_indexsqlstringlist.Get(_x)),
                              anywheresoftware.b4a.keywords.Common.True,
                              anywheresoftware.b4a.keywords.Common.False)))
      {
        return false;
      }
    }
    //Delete the temp table
    return this._droptable(_tempname, anywheresoftware.b4a.keywords.Common.True);
  }

  /**
   * Replaces the FROM list with a single table, whereas _settable refuses when a table is already
   * queued.
   */
  public String _resettable(String _table) throws Exception {
    this._tablelist = this._convertname(_table);
    return "";
  }

  /**
   * Runs any statement text immediately, with errors shown and a commit after success.
   */
  public boolean _runsqlcommand(String _command) throws Exception {
    return this._executesql(_command, anywheresoftware.b4a.keywords.Common.True,
                            anywheresoftware.b4a.keywords.Common.True);
  }

  /**
   * Adds a literal as a select column, formatted like a condition value, optionally followed by "
   * AS name". "x" becomes 'x', true becomes 1, 2.5 stays 2.5, and null becomes Null.
   */
  public String _selectconstant(Object _constant, String _newfield) throws Exception {
    if (!((this._fieldlist).equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(",");
    }
    //Add the value to the Fieldlist
    if ((_constant) instanceof String) {
      this._fieldlist =
          this._fieldlist +
          this._valuestring(BA.ObjectToString(_constant));
    }
    else if ((_constant) instanceof Boolean) {
      this._fieldlist =
          this._fieldlist +
          this._valuebool(BA.ObjectToBoolean(_constant));
    }
    else if ((_constant) instanceof Double) {
      this._fieldlist =
          this._fieldlist + this._valuedouble(BA.ObjectToNumber(_constant));
    }
    else if ((_constant) instanceof Integer || (_constant) instanceof Long) {
      this._fieldlist =
          this._fieldlist + this._valueint((int) (BA.ObjectToNumber(_constant)));
    }
    else if ((_constant)== anywheresoftware.b4a.keywords.Common.Null) {
      this._fieldlist = this._fieldlist + BA.ObjectToString("Null");
    }
    else {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Invalid Constant type"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
    }
    if (!((_newfield).equals(""))) {
      this._fieldlist =
          this._fieldlist + BA.ObjectToString(" AS ") +
          this._convertname(_newfield);
    }
    return "";
  }

  /**
   * Adds "table.field" or "field" to the select list. With a table and no alias, the column is
   * aliased to its own name: ("Title", "Book", "") gives "Book.Title AS Title", so the result
   * column is named without the table. "*" gets no alias.
   */
  public String _selectfield(String _fieldname, String _tablename,
                             String _newfield) throws Exception {
    //Add Fieldname to FieldList
    if (!((this._fieldlist).equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(",");
    }
    this._fieldlist =
        this._addfieldname(this._fieldlist, _fieldname, _tablename);
    if (!((_newfield).equals(""))) {
      this._fieldlist =
          this._fieldlist + BA.ObjectToString(" AS ") +
          this._convertname(_newfield); }
    else  if (!((_tablename).equals(""))) { if (!((_fieldname.trim()).equals(BA.ObjectToString("*")))) {
      this._fieldlist =
          this._fieldlist + BA.ObjectToString(" AS ") +
          this._convertname(_fieldname); }; }
    return "";
  }

  /**
   * Adds "IF (condition,t.field,t1.field) AS field" using the text from _selectsetcondition. After
   * _selectsetcondition("Kind", 1, "=", "Book"), the arguments ("Name", "A", "B") give "IF
   * (Book.Kind = 1,A.Name,B.Name) AS Name".
   */
  public String _selectfieldconditional(String _fieldname,
                                        String _tablename,
                                        String _tablename1) throws Exception {
    if (!((this._fieldlist).equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(",");
    }
    //Add the IF condition to the Fieldlist
    this._fieldlist =
        this._fieldlist + BA.ObjectToString("IF ") +
        BA.ObjectToString("(") +
        this._selectcondition + BA.ObjectToString(",");
    if (!((_tablename).equals(""))) {
      this._fieldlist =
          this._fieldlist + BA.ObjectToString(this._convertname(_tablename)) +
          BA.ObjectToString(".");
    }
    this._fieldlist =
        this._fieldlist + this._convertname(_fieldname) +
        BA.ObjectToString(",");
    if (!((_tablename1).equals(""))) {
      this._fieldlist =
          this._fieldlist +
          BA.ObjectToString(this._convertname(_tablename1)) + BA.ObjectToString(".");
    }
    this._fieldlist = this._fieldlist + this._convertname(_fieldname);
    this._fieldlist =
        this._fieldlist + BA.ObjectToString(") AS ") +
        this._convertname(_fieldname);
    return "";
  }

  /**
   * Adds a function over a field with an optional alias: ("Pages", "Total", "SUM", "", "") gives "
   * SUM(Pages) AS Total". _datepart is the optional text that _addfunction uses for Concat,
   * Constant and DateDiff.
   */
  public String _selectfunction(String _fieldname, String _newname,
                                String _function, String _tablename,
                                String _datepart) throws Exception {
    //Add Function/Fieldname to FieldList
    if (!((this._fieldlist).equals(""))) {
      this._fieldlist = this._fieldlist + BA.ObjectToString(",");
    }
    this._fieldlist =
        this._addfunction(this._fieldlist, _function, _fieldname, _tablename,
                          _datepart);
    if (!(_newname.trim().equals(""))) {
      this._fieldlist =
          this._fieldlist + BA.ObjectToString(" AS ") +
          this._convertname(_newname);
    }
    return "";
  }

  /**
   * Selects one field from the table under the queued conditions and fetches it through the
   * chunked object select; returns Null when the build fails.
   */
  public recordsetmtt _selectimagedata(String _fieldname,
                                       String _tablename,
                                       int _numchunks) throws Exception {
    String _sqltext = "";
    this._selectfield(_fieldname,
                      BA.ObjectToString(""), BA.ObjectToString(""));
    _sqltext = this._buildselect(_tablename, anywheresoftware.b4a.keywords.Common.False);
    if (!(_sqltext.equals(""))) {
      return this._selectsqlbaseobject(_sqltext,
                                       anywheresoftware.b4a.keywords.Common.True,
                                       anywheresoftware.b4a.keywords.Common.False,
                                       _numchunks);
    }
    return (recordsetmtt)
        (anywheresoftware.b4a.keywords.Common.Null);
  }

  /**
   * Loads the first row's blob from the field into _photo and returns true. It returns false for a
   * chunk count of 0 or less, a failed select, no row, a missing column, or a null or empty blob.
   */
  public boolean _selectpicture(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _photo,
                                String _fieldname, String _tablename,
                                int _numchunks) throws Exception {
    //Selects the image data and loads it into the given bitmap
    recordsetmtt _ptr = null;
    byte[] _data = null;
    int _colindex = 0;
    anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _emptyphoto = null;
    anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _input = null;
    _ptr = new recordsetmtt();
    if (_numchunks <= 0) {
      return false;
    }
    _ptr =
        this._selectimagedata(_fieldname, _tablename,
                              _numchunks);
    if (_ptr == null) {
      return false;
    }
    if (!(_ptr._eof())) {
      _colindex =
          mtt._getfield(getActivityBA(), _ptr, _fieldname);
      if (_colindex== -1) {
        _emptyphoto = (anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)
            (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(),
                                                                     (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null)));
      }
      else {
        _data = _ptr._idxfield(_colindex)._blobvalue();
        if (_data != null) {
          // A blob that is present but empty returns false without touching _photo.
          if (_data.length == 0) {
            return false;
          }
          _input = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
          _input.InitializeFromBytesArray(_data, 0, _data.length);
          _photo.Initialize2(_input.getObject());
          _input.Close();
          return true;
        }
        _emptyphoto =
            (anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)
                (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(),
                                                                        (android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null)));
      }
    }
    return false;
  }

  /**
   * Sets the condition that _selectfieldconditional uses, replacing any earlier one: ("Kind", 1,
   * "=", "Book") gives "Book.Kind = 1".
   */
  public String _selectsetcondition(String _fieldname, int _value,
                                    String _comparison,
                                    String _comparetable) throws Exception {
    this._selectcondition = "";
    this._selectcondition =
        this._addfieldname(this._selectcondition, _fieldname, _comparetable);
    this._selectcondition = this._selectcondition + " " + _comparison +
                            " ";
    this._selectcondition =
        this._selectcondition + BA.ObjectToString(this._valueint(_value));
    return "";
  }

  /**
   * Tags a successful result with the current database type name.
   */
  public recordsetmtt _selectsql(String _sqlstatement,
                                 boolean _showerror,
                                 boolean _reconnect) throws Exception {
    recordsetmtt _recordsetobject = null;
    _recordsetobject = new recordsetmtt();
    _recordsetobject = this._selectsqlbase(_sqlstatement, _showerror,
                                           _reconnect);
    if (_recordsetobject != null) {
      _recordsetobject._databasetype = this._getdbtypename();
    }
    return _recordsetobject;
  }

  /**
   * Runs a select on the cached connection, or on a fresh one when _reconnect is true. An
   * exception during the select is logged and becomes the connection's error flag. Errors give
   * Null, optionally after a message with the statement, error code and error message.
   */
  public recordsetmtt _selectsqlbase(String _sqlstatement,
                                     boolean _showerror,
                                     boolean _reconnect) throws Exception {
    databasemtt _currentdb = null;
    recordsetmtt _ptr = null;
    _currentdb = new databasemtt();
    _ptr = new recordsetmtt();
    _currentdb = this._connect(_reconnect);
    if (_currentdb != null) {
      try { //Execute SQL String
        _ptr = this._sqlselect(_currentdb, this._convertsqlstring(_currentdb,
                                                                  _sqlstatement));
      } catch (Exception e) {
        ba.setLastException(e);
        anywheresoftware.b4a.keywords.Common.LogImpl("426476556","Catch in DbManager:SelectSQLBase",
                            0);
        _currentdb._error = true;
      }
      if (this._displaysql) {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        _sqlstatement),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
      }
      if (_currentdb._error) {
        if (_showerror) {
          anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                          "Error executing SQL: "+
                                                          _sqlstatement+
                                                          BA.ObjectToString(" - ")+
                                                          BA.NumberToString(_currentdb._errorcode)+
                                                          BA.ObjectToString(" - ")+_currentdb._errormessage),
                                                      BA.ObjectToCharSequence(""),
                                                      getActivityBA());
        }
        return (recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
      }
      else {
        return _ptr;
      }
    }
    else {
      return (recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
    }
  }

  /**
   * Same flow as _selectsqlbase, but fetches through the connection's object select with
   * _numchunks, for binary columns.
   */
  public recordsetmtt _selectsqlbaseobject(String _sqlstatement,
                                           boolean _showerror,
                                           boolean _reconnect,
                                           int _numchunks) throws Exception {
    databasemtt _currentdb = null;
    recordsetmtt _ptr = null;
    _currentdb = new databasemtt();
    _ptr = new recordsetmtt();
    _currentdb = this._connect(_reconnect);
    if (_currentdb != null) {
      try {
        _ptr =
            this._sqlselectobject(_currentdb,
                                  this._convertsqlstring(_currentdb, _sqlstatement),
                                  _numchunks);
      } catch (Exception e) {
        ba.setLastException(e);
        anywheresoftware.b4a.keywords.Common.LogImpl("426542089","Catch in DbManager:SelectSQLBase",
                            0);
        _currentdb._error = true;
      }
      if (this._displaysql) {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        _sqlstatement),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
      }
      if (_currentdb._error) {
        if (_showerror) {
          anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                          "Error executing SQL: "+
                                                          _sqlstatement+
                                                          BA.ObjectToString(" - ")+
                                                          BA.NumberToString(_currentdb._errorcode)+
                                                          BA.ObjectToString(" - ")+_currentdb._errormessage),
                                                      BA.ObjectToCharSequence(""),
                                                      getActivityBA());
        }
        return (recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
      }
      else {
        return _ptr;
      }
    }
    else {
      return (recordsetmtt) (anywheresoftware.b4a.keywords.Common.Null);
    }
  }

  /**
   * Returns true when selecting the field from the table under the queued conditions yields at
   * least one row.
   */
  public boolean _selectvariant(variant _myvalue, String _fieldname,
                                String _tablename) throws Exception {
    recordsetmtt _recordsetobj = null;
    _recordsetobj = new recordsetmtt();
    String _sqlstr = "";
    this._selectfield(_fieldname, BA.ObjectToString(""), BA.ObjectToString(""));
    _sqlstr = this._buildselect(_tablename, anywheresoftware.b4a.keywords.Common.False);
    if (!(_sqlstr.equals(""))) {
      _recordsetobj = this._selectsqlbase(_sqlstr,
                                          anywheresoftware.b4a.keywords.Common.True,
                                          anywheresoftware.b4a.keywords.Common.False);
      if (_recordsetobj != null && !(_recordsetobj._eof())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the first table is accepted; a later call shows the table already queued and keeps it.
   */
  public String _settable(String _table) throws Exception {
    if ((this._tablelist.equals(""))) {
      this._tablelist = this._convertname(_table);
    }
    else {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Table: "+
                                                      this._tablelist+BA.ObjectToString(" already specified for this select")),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
    }
    return "";
  }

  /**
   * Appends one ORDER BY term: ("Title", _ascending) then ("Year", _descending) give " ORDER BY
   * Title ASC , Year DESC ". An order that matches neither code writes no direction word.
   */
  public String _sortfield(String _fieldname, int _order, String _tablename,
                           String _transform) throws Exception {
    if ((this._sortclause.equals(""))) {
      this._sortclause = BA.ObjectToString(" ORDER BY ");
    }
    else {
      this._sortclause = this._sortclause + BA.ObjectToString(", ");
    }
    if (!(_transform.equals(""))) {
      this._sortclause = _addfunction(this._sortclause, _transform, _fieldname, _tablename,
                                      BA.ObjectToString(""));
    }
    else {
      this._sortclause =
          this._addfieldname(this._sortclause, _fieldname, _tablename);
    }
    this._getdatabasetype();
    // The direction codes come from _initialize: 1 writes ASC and 2 writes DESC.
    if (_order == this._ascending) {
      this._sortclause = this._sortclause + BA.ObjectToString(" ASC ");
    }
    else if (_order == this._descending) {
      this._sortclause = this._sortclause + BA.ObjectToString(" DESC ");
    }
    this._sortarray.Add((Object)(_fieldname));
    return "";
  }

  /**
   * Returns the quoted date text used in conditions and values.
   */
  public String _sqldate(datemtt _datevalue) throws Exception {
    return this._valuedate(_datevalue);
  }

  public recordsetmtt _sqlselect(databasemtt _currentdb,
                                 String _tsql) throws Exception {
    return _currentdb._sqlselect(_tsql);
  }

  public recordsetmtt _sqlselectobject(databasemtt _currentdb,
                                       String _tsql,
                                       int _numchunks) throws Exception {
    return _currentdb._sqlselectobject(_tsql, _numchunks);
  }

  /**
   * Opens a nested where level: the base level is created first if missing, then an empty level is
   * pushed. Each call must be matched by _addandsubclause or _addorsubclause before a statement is
   * built.
   */
  public String _startsubclause() throws Exception {
    if (_whereclause.getSize() - 1 < 0) {
      _whereclause.Add((Object)(BA.ObjectToString("")));
    }
    _whereclause.Add((Object)(BA.ObjectToString("")));
    return "";
  }

  /**
   * Having counterpart, matched by _addandsubhaving or _addorsubhaving.
   */
  public String _startsubhaving() throws Exception {
    if (_havingclause.getSize() - 1 < 0) {
      _havingclause.Add((Object)(BA.ObjectToString("")));
    }
    _havingclause.Add((Object)(BA.ObjectToString("")));
    return "";
  }

  /**
   * Registers a connection under its source name in the cache that every instance shares.
   */
  public String _storeopendb(String _source,
                             databasemtt _ptr) throws Exception {
    if (mtt._dbstack == null) {
      this._initstoreddb();
    }
    mtt._dbstack._addobject(_source, (Object)(_ptr));
    return "";
  }

  /**
   * Compares names without regard to case against the TableName column of the table schema;
   * returns false on connection failure.
   */
  public boolean _tableexists(String _tablename) throws Exception {
    databasemtt _ptr = null;
    _ptr = new databasemtt();
    recordsetmtt _tables = null;
    _tables = new recordsetmtt();
    String _strfield = "";
    //Connect to Database
    _ptr = this._connect(anywheresoftware.b4a.keywords.Common.False);
    if (_ptr != null) {
      _tables = _ptr._tableschema();
      if (_tables != null) {
        while(!(_tables._eof())) {
          _strfield = BA.ObjectToString(
              _tables._field(BA.ObjectToString("TableName"))._stringvalue());
          if (_tablename.equalsIgnoreCase(_strfield)) { //Table Exists
            return true;
          }
          _tables._movenext();
        }
      }
    }
    return false;
  }

  /**
   * Same chaining as _innerjoin but with LEFT JOIN. For example, with alias "A" and secondary
   * field "ID" it gives "Book LEFT JOIN Author AS A ON Book.AuthorID = A.ID".
   */
  public String _tablejoin(String _primarytable,
                           String _secondarytable,
                           String _primaryfield,
                           boolean _first,
                           String _primarytableschemas,
                           String _secondarytableschemas,
                           String _secondarytablealias,
                           String _secondaryfield) throws Exception {
    if (_first) {
      if (!((this._tablelist).equals(""))) {
        if ((this._getdatabasetype()) instanceof
            realsqldatabase) { //SQLite joins are not wrapped in parentheses
        }
        else {
          this._tablelist =
              BA.ObjectToString("(")+this._tablelist+BA.ObjectToString(")");
        }
      }
      else {
        if (!((_primarytableschemas).equals(""))) {
          this._tablelist =
              this._tablelist + _primarytableschemas +
              BA.ObjectToString(".");
        }
        this._tablelist = this._tablelist + this._convertname(_primarytable);
      }
      this._tablelist = this._tablelist+BA.ObjectToString(" LEFT JOIN ");
      if (!((_secondarytableschemas).equals(""))) {
        this._tablelist = this._tablelist + _secondarytableschemas +
                          BA.ObjectToString(".");
      }
      this._tablelist =
          this._tablelist +
          BA.ObjectToString(this._convertname(_secondarytable));
      if (!((_secondarytablealias).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(" AS ") +
            this._convertname(_secondarytablealias);
      }
      this._tablelist = this._tablelist + BA.ObjectToString(" ON ");
    }
    else {
      this._tablelist = this._tablelist + BA.ObjectToString(" AND ");
    }
    if (!((_primaryfield).equals(""))) {
      if (!((_primarytable).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primarytable)) +
            BA.ObjectToString(".");
      }
      this._tablelist =
          this._tablelist + BA.ObjectToString(this._convertname(_primaryfield)) +
          BA.ObjectToString(" = ");
      if (!((_secondarytablealias).equals(""))) {
        this._tablelist =
            this._tablelist +
            BA.ObjectToString(this._convertname(_secondarytablealias));
      }
      else {
        this._tablelist =
            this._tablelist +
            BA.ObjectToString(this._convertname(_secondarytable));
      }
      this._tablelist = this._tablelist + BA.ObjectToString(".");
      if (!((_secondaryfield).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_secondaryfield));
      }
      else {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primaryfield));
      }
    }
    else {
      this._tablelist = this._tablelist + BA.ObjectToString(" 1 = 1 ");
    }
    return "";
  }

  /**
   * Adds a value comparison to the last ON clause: ("Author", "Active", variant "1", "=") appends
   * " AND Author.Active = 1".
   */
  public String _tablejoincondition(String _tablename,
                                    String _fieldname,
                                    variant _condvalue,
                                    String _comparison) throws Exception {
    this._tablelist = this._tablelist+BA.ObjectToString(" AND ");
    this._tablelist =
        this._addfieldname(this._tablelist, _fieldname, _tablename);
    this._tablelist =
        this._conditionbase(this._tablelist, _condvalue,
                            _comparison);
    return "";
  }

  /**
   * Starts a join whose left side is a subquery, which is only allowed while no table is queued;
   * otherwise a message is shown and nothing changes. It produces "(subquery) AS alias LEFT JOIN
   * table [AS alias2] ON alias.field = table.field"; the ON condition names the join table itself,
   * not its alias.
   */
  public String _tablejoinqry(dbmanager _subquery,
                              String _join_table,
                              String _primaryfield,
                              String _subqueryalias,
                              String _jointablealias,
                              String _secondaryfield) throws Exception {
    String _sqlstr = "";
    if (!((this._tablelist).equals(""))) {
      anywheresoftware.b4a.keywords.Common.Msgbox(
          BA.ObjectToCharSequence("For table1 to be a select it must be in "+
                                  "the first tablejoin."), BA.ObjectToCharSequence(""), getActivityBA());
    }
    else {
      _sqlstr = _subquery._buildselect(BA.ObjectToString(""),
                                       anywheresoftware.b4a.keywords.Common.False);
      if (!((_sqlstr).equals(""))) {
        this._tablelist =
            BA.ObjectToString("(")+_sqlstr+BA.ObjectToString(")");
        this._tablelist =
            this._tablelist + BA.ObjectToString(" AS ") +
            this._convertname(_subqueryalias);
      }
      this._tablelist = this._tablelist + BA.ObjectToString(" LEFT JOIN ");
      this._tablelist =
          this._tablelist +
          BA.ObjectToString(this._convertname(_join_table));
      if (!((_jointablealias).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(" AS ") +
            this._convertname(_jointablealias);
      }
      this._tablelist = this._tablelist + BA.ObjectToString(" ON ");
      if (!((_primaryfield).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_subqueryalias)) +
            BA.ObjectToString(".");
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primaryfield)) +
            BA.ObjectToString(" = ");
        this._tablelist =
            this._tablelist +
            BA.ObjectToString(this._convertname(_join_table));
        this._tablelist = this._tablelist + BA.ObjectToString(".");
        if (!((_secondaryfield).equals(""))) {
          this._tablelist =
              this._tablelist + BA.ObjectToString(this._convertname(_secondaryfield));
        }
        else {
          this._tablelist =
              this._tablelist + BA.ObjectToString(this._convertname(_primaryfield));
        }
      }
      else {
        this._tablelist = this._tablelist + BA.ObjectToString(" 1 = 1 ");
      }
    }
    return "";
  }

  /**
   * Left-joins a subquery under _subqueryalias, either to the primary table or to the existing
   * chain, which is wrapped in parentheses except on realsqldatabase.
   */
  public String _tablejoinqry2(String _primarytable,
                               dbmanager _subquery,
                               String _primaryfield,
                               String _subqueryalias,
                               String _secondaryfield) throws Exception {
    String _sqlstr = "";
    if (!((this._tablelist).equals(""))) {
      if ((this._getdatabasetype()) instanceof
          realsqldatabase) { //SQLite joins are not wrapped in parentheses
      }
      else {
        this._tablelist =
            BA.ObjectToString("(")+this._tablelist+BA.ObjectToString(")");
      }
    }
    else {
      this._tablelist = this._convertname(_primarytable);
    }
    this._tablelist = this._tablelist+BA.ObjectToString(" LEFT JOIN ");
    _sqlstr = _subquery._buildselect(BA.ObjectToString(""),
                                     anywheresoftware.b4a.keywords.Common.False);
    if (!((_sqlstr).equals(""))) {
      this._tablelist =
          this._tablelist + BA.ObjectToString("(") + _sqlstr +
          BA.ObjectToString(")");
    }
    this._tablelist =
        this._tablelist + BA.ObjectToString(" AS ") + this._convertname(_subqueryalias);
    this._tablelist = this._tablelist + BA.ObjectToString(" ON ");
    if (!((_primaryfield).equals(""))) {
      if (!((_primarytable).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primarytable)) +
            BA.ObjectToString(".");
      }
      this._tablelist =
          this._tablelist + BA.ObjectToString(this._convertname(_primaryfield)) +
          BA.ObjectToString(" = ");
      this._tablelist =
          this._tablelist + BA.ObjectToString(this._convertname(_subqueryalias));
      this._tablelist = this._tablelist + BA.ObjectToString(".");
      if (!((_secondaryfield).equals(""))) {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_secondaryfield));
      }
      else {
        this._tablelist =
            this._tablelist + BA.ObjectToString(this._convertname(_primaryfield));
      }
    }
    else {
      this._tablelist = this._tablelist + BA.ObjectToString(" 1 = 1 ");
    }
    return "";
  }

  /**
   * With a function name the value's text is written as given, so expressions work: ("Pages",
   * "Pages + 1", "x") gives "Pages = Pages + 1". Otherwise the value is formatted by its runtime
   * type as in _insertfield, and an unsupported type only shows a message.
   */
  public String _updatefield(String _fieldname, Object _fieldvalue,
                             String _functionname) throws Exception {
    if (!((_functionname).equals(""))) { //Function specified: the value is written as given
      this._updatefieldbase(_fieldname);
      this._updatelist =
          this._updatelist + BA.ObjectToString(_fieldvalue);
    }
    else if ((_fieldvalue) == null) {
      this._updatefieldnil(_fieldname);
    }
    else if (_fieldvalue instanceof String) {
      this._updatefieldstr(_fieldname,
                           BA.ObjectToString(_fieldvalue));
    }
    else if (_fieldvalue instanceof Boolean) {
      this._updatefieldbool(_fieldname,
                            BA.ObjectToBoolean(_fieldvalue));
    }
    else if (_fieldvalue instanceof Double) {
      this._updatefielddbl(_fieldname,
                           BA.ObjectToNumber(_fieldvalue));
    }
    else if (_fieldvalue instanceof Integer || _fieldvalue instanceof Long) {
      this._updatefieldint(_fieldname, (int) (BA.ObjectToNumber(_fieldvalue)));
    }
    else if (_fieldvalue instanceof datemtt) {
      this._updatefielddate(_fieldname,
                            (datemtt) (_fieldvalue));
    }
    else {
      anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                      "Invalid FieldValue type"),
                                                  BA.ObjectToCharSequence(""),
                                                  getActivityBA());
    }
    return "";
  }

  /**
   * Adds "name = " to the SET list, with a comma before every pair after the first; the caller
   * then appends the value.
   */
  public String _updatefieldbase(String _fieldname) throws Exception {
    if (!((this._updatelist).equals(""))) {
      this._updatelist = this._updatelist + BA.ObjectToString(",");
    }
    this._updatelist =
        this._updatelist + this._convertname(_fieldname) +
        BA.ObjectToString(" = ");
    return "";
  }

  public String _updatefieldbool(String _fieldname,
                                 boolean _fieldvalue) throws Exception {
    this._updatefieldbase(_fieldname);
    this._updatelist =
        this._updatelist + this._valuebool(_fieldvalue);
    return "";
  }

  public String _updatefielddate(String _fieldname,
                                 datemtt _fieldvalue) throws Exception {
    this._updatefieldbase(_fieldname);
    this._updatelist =
        this._updatelist + this._valuedate(_fieldvalue);
    return "";
  }

  public String _updatefielddbl(String _fieldname,
                                double _fieldvalue) throws Exception {
    this._updatefieldbase(_fieldname);
    this._updatelist =
        this._updatelist + this._valuedouble(_fieldvalue);
    return "";
  }

  /**
   * Copies another column's value: ("Backup", "Title") gives "Backup = Title".
   */
  public String _updatefieldfromfield(String _fieldname,
                                      String _fieldname1) throws Exception {
    this._updatefieldbase(_fieldname);
    this._updatelist =
        this._updatelist + BA.ObjectToString(this._convertname(_fieldname1));
    return "";
  }

  public String _updatefieldint(String _fieldname,
                                int _fieldvalue) throws Exception {
    this._updatefieldbase(_fieldname);
    this._updatelist =
        this._updatelist + BA.ObjectToString(this._valueint(_fieldvalue));
    return "";
  }

  public String _updatefieldnil(String _fieldname) throws Exception {
    this._updatefieldbase(_fieldname);
    this._updatelist = this._updatelist + BA.ObjectToString("Null");
    return "";
  }

  public String _updatefieldstr(String _fieldname,
                                String _fieldvalue) throws Exception {
    this._updatefieldbase(_fieldname);
    this._updatelist =
        this._updatelist + this._valuestring(_fieldvalue);
    return "";
  }

  /**
   * Writes binary data to one column through a "?" parameter, so the bytes never enter the
   * statement text; the column name is used as passed, without _convertname. The base where level
   * decides which rows change, open subclauses are refused, and with _batch a commit follows.
   */
  public boolean _updateobject(byte[] _data, String _name, String _tablename,
                               boolean _showerror,
                               boolean _batch) throws Exception {
    databasemtt _ptr = null;
    _ptr = new databasemtt();
    String _sqlstr = "";
    _ptr = this._connect(anywheresoftware.b4a.keywords.Common.False);
    if (_ptr != null) {
      if (_whereclause.getSize() - 1 > 0) { //Unfinished sub clause
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        "Unmatched parenthesis in where clause (unfinished sub clauses)"),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
        return false;
      }
      _sqlstr = BA.ObjectToString("UPDATE ")+this._convertname(_tablename);
      _sqlstr = _sqlstr + BA.ObjectToString(" SET ") +
                _name + BA.ObjectToString(" = ? ");
      // Only the single base level is written; an empty stack leaves the update without a WHERE
      // clause.
      if (_whereclause.getSize() - 1 == 0) {
        _sqlstr =
            _sqlstr + BA.ObjectToString(_whereclause.Get(0));
      }
      //The data is passed as a parameter of the statement
      if (_ptr._sqlexecuteobject(this._convertsqlstring(_ptr,
                                                        _sqlstr), _data).
              equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.False))) {
        _ptr._error = true;
      }
      if (this._displaysql) {
        anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                        _sqlstr),
                                                    BA.ObjectToCharSequence(""),
                                                    getActivityBA());
      }
      if (_ptr._error) {
        if (_showerror) {
          anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(
                                                          "Error executing SQL: "+
                                                          _sqlstr+
                                                          BA.ObjectToString(" - ")+
                                                          BA.NumberToString(_ptr._errorcode)+
                                                          BA.ObjectToString(" - ")+_ptr._errormessage),
                                                      BA.ObjectToCharSequence(""),
                                                      getActivityBA());
        }
        return false;
      }
      else  if (_batch) {
        return this._commit(anywheresoftware.b4a.keywords.Common.True);
      }
    }
    else {
      return false;
    }
    return true;
  }

  /**
   * Selects every column of the table under the queued conditions. When a row comes back it
   * returns the result of a commit; otherwise it returns false.
   */
  public boolean _updatepicture(picture _photo,
                                String _fieldname,
                                String _tablename) throws Exception {
    recordsetmtt _ptr = null;
    String _sqlstr = "";
    boolean _return = false;
    _ptr = new recordsetmtt();
    this._selectfield(BA.ObjectToString(" * "), BA.ObjectToString(""), BA.ObjectToString(""));
    _return = anywheresoftware.b4a.keywords.Common.False;
    _sqlstr = this._buildselect(_tablename, anywheresoftware.b4a.keywords.Common.False);
    if (!(_sqlstr.equals(""))) {
      _ptr = this._selectsqlbase(_sqlstr,
                                 anywheresoftware.b4a.keywords.Common.True,
                                 anywheresoftware.b4a.keywords.Common.False);
      if (_ptr != null && !(_ptr._eof())) {
        _return = this._commit(anywheresoftware.b4a.keywords.Common.True);
      }
    }
    return _return;
  }

  /**
   * Booleans are written as 1 and 0, matching how _conditionbool compares them.
   */
  public String _valuebool(boolean _fieldvalue) throws Exception {
    if (_fieldvalue) {
      return BA.ObjectToString("1");
    }
    else {
      return BA.ObjectToString("0");
    }
  }

  /**
   * Wraps the date's _sqldatetime text in single quotes.
   */
  public String _valuedate(datemtt _fieldvalue) throws Exception {
    String _datestring = "";
    _datestring = _fieldvalue._sqldatetime();
    _datestring = "'"+_datestring+"'";
    return _datestring;
  }

  /**
   * Formats with at least one integer digit, up to six decimals and no grouping: 1234.5 gives
   * "1234.5" and 3.0 gives "3".
   */
  public String _valuedouble(double _fieldvalue) throws Exception {
    String _valuestring = "";
    _valuestring =
        anywheresoftware.b4a.keywords.Common.NumberFormat2(_fieldvalue, 1, 6, 0,
                                  anywheresoftware.b4a.keywords.Common.False);
    // If the format ends in a point, replace removes every ".", and that trailing point is the
    // only one such a number can contain.
    if ((_valuestring).endsWith(".")) {
      _valuestring = _valuestring.replace(".", "");
    }
    return _valuestring;
  }

  /**
   * No grouping separators: 15000 gives "15000" and -3 gives "-3".
   */
  public String _valueint(int _fieldvalue) throws Exception {
    return anywheresoftware.b4a.keywords.Common.NumberFormat2(_fieldvalue, 1,
                                      0, 0, anywheresoftware.b4a.keywords.Common.False);
  }

  /**
   * "it's" becomes 'it''s', and an empty text becomes ''.
   */
  public String _valuestring(String _fieldvalue) throws Exception {
    //Replace apostrophes with double apostrophes and quote the value
    _fieldvalue =
        anywheresoftware.b4a.keywords.Common.Regex.Replace("\'",_fieldvalue,
                                                           BA.ObjectToString("\'\'"));
    _fieldvalue = "'" + _fieldvalue + "'";
    return _fieldvalue;
  }

  /**
   * Sends a value to the insert list or the update list, so the same caller code can fill either
   * statement.
   */
  public String _writefield(String _fieldname, Object _fieldvalue,
                            boolean _insert) throws Exception {
    if (_insert) {
      this._insertfield(_fieldname, _fieldvalue);
    }
    else {
      this._updatefield(_fieldname, _fieldvalue,
                        BA.ObjectToString(""));
    }
    return "";
  }

/**
 * Records the sender for the runtime and reports every sub as not found, so no sub of this class
 * is reached through this entry point.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
    anywheresoftware.b4a.BA.senderHolder.set(sender);
    return anywheresoftware.b4a.BA.SubDelegator.SubNotFound;
}

  /**
   * Every executed and selected statement passes through this hook before reaching the connection;
   * it returns the text unchanged.
   */
  public String _convertsqlstring(databasemtt _dbtype,String _str) throws Exception{ return _str; }
  /**
   * Returns its input unchanged.
   */
  public String _sqlstring(String _str) throws Exception{ return _str; }

    }
