/*
 * Wraps a SQLiteOpenHelper so that each update, delete, insert, raw query or SQL statement opens
 * the database, runs, and then tries to close it. A Vector supplied by the caller tracks
 * operations in progress. Each method adds its DbOperation before running and removes it
 * afterwards, and closeDb closes the database only once that vector is empty, so work still
 * tracked in it keeps an open handle. Failures are reported through ErrorReporter when a context
 * is set and logged. Instead of throwing, the count methods return -1 and query returns null.
 */
package com.dallero.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.util.Logger;

import java.util.Vector;

public abstract class DatabaseAccessor {

	private String tag = "DbContentProvider";
	/**
	 * Shared with the caller; its size is the number of operations in progress and decides whether
	 * closeDb closes.
	 */
	private 						Vector<DbOperation> activeOperations;
	private 						SQLiteOpenHelper openHelper;
	/**
	 * Reassigned by every open call, so it holds the handle from whichever method opened last.
	 */
	private SQLiteDatabase database;
	private Context context;


	public DatabaseAccessor(SQLiteOpenHelper mOpenHelper,Context context, Vector<DbOperation> activeOperations)
	{
		this.openHelper =mOpenHelper;
		this.context = context;
		this.activeOperations = activeOperations;
	}

	private void openWritableDb()
	{
		database = openHelper.getWritableDatabase();
	}

	private void openReadableDb()
	{
		database = openHelper.getReadableDatabase();
	}

	public int update(String table,ContentValues values,String selection,String[] selectionArgs,OperationCallback callback)
	{
		final DbOperation operation = new DbOperation(DbOperationType.UPDATE,callback);

		// Stays -1 when opening or updating throws, which tells a failure apart from zero rows
		// changed.
		int resultCount = -1 ;
		try
		{
			openWritableDb();

			// Added only after the open succeeds; if opening throws, the remove in finally finds
			// nothing and closeDb still runs.
			activeOperations.add(operation);
			Logger.log("updateDB->" +activeOperations.size());
			Logger.log("DB-ContentValue->" +values.toString());
			resultCount = database.update(table, values, selection, selectionArgs);
			Logger.log("DB Update Result->" +resultCount);
		}
		catch (Exception e) {

			if(context != null) {
				ErrorReporter.report(context, e, tag, "update");
			}
			Logger.log(e.getMessage());
		}
		finally
		{

			activeOperations.remove(operation);
			closeDb();
		}

		return  resultCount;
	}

	public int delete(String table,String selection,String[] selectionArgs,OperationCallback callback)
	{
		final DbOperation operation = new DbOperation(DbOperationType.DELETE,callback);

		int resultCount = -1 ;
		try
		{
			openWritableDb();

			activeOperations.add(operation);
			Logger.log("deleteDB->" +activeOperations.size());
			resultCount = database.delete(table, selection, selectionArgs);
		}
		catch (Exception e) {

			if(context != null) {
				ErrorReporter.report(context, e, tag, "delete");
			}
			Logger.log(e.getMessage());
		}
		finally
		{
			activeOperations.remove(operation);
			closeDb();
		}
		return  resultCount;
	}

	public long insert(String table,ContentValues value,OperationCallback callback)
	{
		final DbOperation operation = new DbOperation(DbOperationType.INSERT,callback);

		long resultCount = -1 ;
		try
		{
			openWritableDb();

			activeOperations.add(operation);

			Logger.log("insertDB->" +activeOperations.size());
			// SQLiteDatabase.insert returns the new row id, or -1 on error, rather than a row
			// count.
			resultCount = database.insert(table, null, value);
		}
		catch (Exception e) {

			if(context != null) {
				ErrorReporter.report(context, e, tag, "insert");
			}
			Logger.log(e.getMessage());
		}
		finally
		{
			activeOperations.remove(operation);
			closeDb();
		}
		return  resultCount;
	}

	public Cursor query(String query, String[]selectionArgs,OperationCallback callback)
	{
		final DbOperation operation = new DbOperation(DbOperationType.SELECT,callback);

		Cursor cursor = null;
		try
		{
			openReadableDb();
			activeOperations.add(operation);

			Logger.log("SelectDB->" +activeOperations.size());
			cursor = database.rawQuery(query, selectionArgs);
			// On success the operation is removed but closeDb is not called, because the returned
			// cursor still reads from the open database.
			activeOperations.remove(operation);

		}
		catch (Exception e) {

			if(context != null) {
				ErrorReporter.report(context, e, tag, "rawQuery");
			}

			Logger.log(e.getMessage());
			activeOperations.remove(operation);
			// Only on failure does query close the database, and then it returns null.
			closeDb();
		}
		return cursor;
	}

	/**
	 * Unlike update, delete and insert, this takes a DbOperation from the caller instead of
	 * building one from a callback.
	 */
	public void execSql(String query, DbOperation operation)
	{
		try
		{
			openWritableDb();

			activeOperations.add(operation);

			Logger.log("execSQLDB->" +activeOperations.size());
			database.execSQL(query);

		}
		catch (Exception e) {

			if(context != null) {
				ErrorReporter.report(context, e, tag, "execSQL");
			}

			Logger.log(e.getMessage());
		}

		finally
		{
			activeOperations.remove(operation);
			closeDb();
		}
	}

	public void execSqlWithArgs(String query, Object[]selectionArgs, DbOperation operation)
	{
		try
		{
			openWritableDb();

			activeOperations.add(operation);

			Logger.log("execSQLDB->" +activeOperations.size());
			database.execSQL(query, selectionArgs);

		}
		catch (Exception e) {

			if(context != null) {
				ErrorReporter.report(context, e, tag, "execSQL");
			}

			Logger.log(e.getMessage());
		}

		finally
		{
			activeOperations.remove(operation);
			closeDb();
		}
	}

	protected void closeDb()
	{
		Logger.log("CloseDB->" + activeOperations.size());
		try{

			// Closes only when no tracked operation remains and the handle exists and is open; a
			// null vector also skips the close.
			if(activeOperations!= null && activeOperations.size()==0&&database!=null&&database.isOpen()){
				database.close();
			}
		}catch (Exception e)
		{
			ErrorReporter.report(context,e,tag,"closeDB");
		}

	}
}
