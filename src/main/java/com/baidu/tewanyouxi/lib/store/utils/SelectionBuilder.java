/*
 * Accumulates a table name and an AND-joined WHERE clause with its positional arguments, then
 * passes them to a single SQLiteDatabase query, delete or update call. Calls to where can be
 * chained in any order. The builder keeps its state afterwards, so reusing it adds to the earlier
 * clauses.
 */
package com.baidu.tewanyouxi.lib.store.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects a table and WHERE clauses with their arguments for one query, delete or update. Each
 * clause is put in parentheses and the clauses are joined with AND.
 */
public class SelectionBuilder {

	private String table;
	private final StringBuilder selection = new StringBuilder();
	private final List<String> selectionArgs = new ArrayList<String>();

	public SelectionBuilder table(String table) {
		this.table = table;
		return this;
	}

	/**
	 * A null or empty selection adds nothing.
	 */
	public SelectionBuilder where(String selection, String... selectionArgs) {
		if (selection == null || selection.length() == 0) {
			return this;
		}
		// The parentheses stop an OR inside one clause from binding with its neighbours:
		// where("a=? OR b=?") then where("c=?") gives (a=? OR b=?) AND (c=?).
		if (this.selection.length() > 0) {
			this.selection.append(" AND ");
		}
		this.selection.append("(").append(selection).append(")");
		// Arguments are appended in call order and must match the ? marks in that same order.
		if (selectionArgs != null) {
			Collections.addAll(this.selectionArgs, selectionArgs);
		}
		return this;
	}

	private String getSelection() {
		// Gives null rather than an empty string, so SQLite applies no WHERE and every row
		// matches.
		return selection.length() == 0 ? null : selection.toString();
	}

	private String[] getSelectionArgs() {
		return selectionArgs.toArray(new String[selectionArgs.size()]);
	}

	public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
		return db.query(table, columns, getSelection(), getSelectionArgs(), null, null, orderBy);
	}

	public int delete(SQLiteDatabase db) {
		return db.delete(table, getSelection(), getSelectionArgs());
	}

	public int update(SQLiteDatabase db, ContentValues values) {
		return db.update(table, values, getSelection(), getSelectionArgs());
	}
}
