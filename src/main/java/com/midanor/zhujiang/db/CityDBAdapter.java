/*
 * Copies a prebuilt SQLite database from the app's assets into the app's databases directory and
 * runs read queries on one table filtered by tid. The constructor builds the full path, creates
 * the inner helper, passes it the name, table and directory through setParmeters, and then calls
 * createDataBase. createDataBase copies the asset only when the file at the path cannot be opened
 * read-only. Callers must call open() before select(), which returns null until then, and close()
 * releases both the database and the helper.
 */
package com.midanor.zhujiang.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class CityDBAdapter {
	private String dbName;
	private String tableName;
	private String dbpath;
	/**
	 * The Context is held weakly and read back with wr.get() here in the constructor and later
	 * during the asset copy.
	 */
	private WeakReference<Context> wr;
	private CityDBHelper dbHelper;
	private SQLiteDatabase sqLiteDatabase;
	private String packageName;

	public CityDBAdapter(Context context, String dbName, String tableName) {
		wr = new WeakReference<Context>(context);
		packageName = wr.get().getApplicationInfo().packageName;
		this.dbName = dbName;
		dbpath = "/data/data/" + packageName + "/databases/" + this.dbName;
		Log.e("CityDBAdapter", dbpath);
		this.tableName = tableName;
		dbHelper = new CityDBHelper(wr.get(), dbpath, null, CityDBHelper.DB_VERSION);
		// This must come before createDataBase, because createDataBase reads dirpath and
		// copyDataBase reads dbName, and both are set only here.
		dbHelper.setParmeters(this.dbName, this.tableName,
				"/data/data/" + packageName + "/databases/");
		dbHelper.createDataBase();
	}

	public void open() {
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns null if open() has not been called; str is appended after "tid=" exactly as given,
	 * so it must be text SQLite accepts there, such as a number.
	 */
	public Cursor select(String str) {
		Cursor cursor = null;
		if (sqLiteDatabase != null) {
			cursor = sqLiteDatabase.rawQuery("select id,tid,name from "
					+ this.tableName + " where tid=" + str, null);
		}
		return cursor;
	}

	public void close() {
		if (sqLiteDatabase != null)
			sqLiteDatabase.close();
		if (dbHelper != null)
			dbHelper.close();
	}

	public class CityDBHelper extends SQLiteOpenHelper {
		/**
		 * The version stays 1 and onCreate and onUpgrade are empty, so the whole schema and data
		 * come from the copied asset file.
		 */
		private static final int DB_VERSION = 1;
		private Context context;
		private String dbName;
		private String tableName;
		private String dirpath;
		private String dbpath;

		public CityDBHelper(Context context, String previousdbname,
				SQLiteDatabase.CursorFactory cursorfactory, int version) {
			super(context, previousdbname, null, version);
			this.context = context;
			this.dbpath = previousdbname;
		}

		public CityDBHelper(Context context, String previousdbname, int version) {
			this(context, previousdbname, null, version);
		}

		public CityDBHelper(Context context, String previousdbname) {
			this(context, previousdbname, DB_VERSION);
		}

		public void setParmeters(String dbname, String tablename, String dir) {
			this.dbName = dbname;
			this.tableName = tablename;
			this.dirpath = dir;
		}

		// 创建数据库
		public void createDataBase() {
			// On first run the read-only open fails, so the directory is made if it is missing,
			// any file already at dbpath is deleted, and a fresh file is written from the asset.
			if (!checkDataBase()) {
				File dirFile = new File(dirpath);
				if (!dirFile.exists()) {
					dirFile.mkdir();
				}
				File dbFile = new File(dbpath);
				if (dbFile.exists()) {
					dbFile.delete();
				}

				// Creates and closes an empty database file at dbpath, which copyDataBase then
				// overwrites byte for byte.
				SQLiteDatabase.openOrCreateDatabase(dbpath, null).close();
				copyDataBase();
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		private void copyDataBase() {
			try {
				InputStream is = wr.get().getResources().getAssets()
						.open(dbName);
				FileOutputStream fos = new FileOutputStream(dbpath);

				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at end of stream; the loop also stops on a zero-length read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}

				fos.flush();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy is reported only by this toast; createDataBase still returns
				// normally.
				Toast.makeText(wr.get(), "打开数据库失败!", Toast.LENGTH_LONG).show();

			}
		}

		/**
		 * Any SQLiteException counts as "no usable database", which makes createDataBase copy the
		 * asset again.
		 */
		private boolean checkDataBase() {
			SQLiteDatabase sqliteDatabase = null;

			try {
				sqliteDatabase = SQLiteDatabase.openDatabase(dbpath, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {

			}

			if (sqliteDatabase != null) {
				sqliteDatabase.close();
			}

			return sqliteDatabase == null ? false : true;
		}
	}
}
