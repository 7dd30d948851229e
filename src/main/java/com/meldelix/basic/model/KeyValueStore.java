/*
 * Keeps string key-value pairs in a SQLite file on external storage, split into a table named
 * after the app's package and a shared public table that any app opening the same file can read.
 * init must be called first, after BasicSDK.initApplication, because it needs the package name for
 * the table name and sets the static context and path that every later openDatabase call uses.
 * Each get and put opens the database, runs one query or replace, and closes it again.
 */
package com.meldelix.basic.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.meldelix.basic.core.BasicSDK;

import java.io.File;

/**
 * 数据持久保存功能
 */
public class KeyValueStore {

	/**
	 * Application的全局context对象，用来打开或创建数据表
	 */
	private static Context appContext;

	/**
	 * 数据库完全路径，因为是用于持久保存，所以保存在sd卡目录下
	 */
	private static String dbPath;

	/**
	 * 应用程序级别的存储，需要对包名做过滤，生成table表名
	 */
	private static String packageTableName = "";

	/**
	 * 所有应用程序共享的存储全局保存到一个表中
	 */
	private static final String publicTableName = "public_table";

	/**
	 * 实例
	 */
	private static KeyValueStore instance = new KeyValueStore();

	/**
	 * 
	 * 	单例，私有构造
	 */
	private KeyValueStore() {
	}

	/**
	 * 
	 * 方法描述： 打开数据库
	 */
	private static SQLiteDatabase openDatabase() {
		// Uses the static appContext and dbPath, so it only works after init has set both.
		return appContext.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE,
				null);
	}

	/**
	 * 
	 * 方法描述: 初始化数据表并获取本类的唯一实例对象
	 */
	public static KeyValueStore init(Context mContext) {

		appContext = mContext;

		// Dots become underscores to form a usable table name, for example com.example.app becomes
		// com_example_app.
		packageTableName = BasicSDK.getInstance().getMeldelixPackage()
				.getPackageName().replace(".", "_");

		String tbPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/data/com.playcrab.keychain";

		// 检查上级目录是否存在
		File myFilePath = new File(tbPath);
		// Creates missing parent directories of the store folder before the database is opened.
		if (!myFilePath.getParentFile().exists()) {
			myFilePath.getParentFile().mkdirs();
		}
		dbPath = tbPath + "/target.db";
		SQLiteDatabase database = openDatabase();
		// Both tables make key the primary key, so each key has at most one row, which put relies
		// on to overwrite.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + packageTableName
				+ " (key varchar(55) primary key NOT NULL,"
				+ "value varchar(55) NOT NULL)");
		database.execSQL("CREATE TABLE IF NOT EXISTS " + publicTableName
				+ " (key varchar(55) primary key NOT NULL,"
				+ "value varchar(55) NOT NULL)");
		database.close();
		return instance;
	}

	/**
	 * 根据key值，以string的形式返回value值
	 * 
	 * @param key
	 *            保存数据条目的键值
	 * @param isGlobal
	 *            true为全局表数据，false为应用表数据
	 * @return 保存数据条目中的值
	 */
	public String get(String key, boolean isGlobal) {
		String tmpStr = "";
		// A null or empty key returns "" without opening the database.
		if ((key != null) && !key.isEmpty()) {
			SQLiteDatabase database = openDatabase();
			Cursor cursor = null;
			if (isGlobal) {
				cursor = database.query(publicTableName, null, "key = ?",
						new String[] { key }, null, null, null);
			} else {
				cursor = database.query(packageTableName, null, "key = ?",
						new String[] { key }, null, null, null);
			}
			// With key as primary key at most one row matches; when none does, tmpStr stays "".
			while (cursor.moveToNext()) {
				tmpStr = cursor.getString(cursor.getColumnIndex("value"));
			}
			cursor.close(); // 用完关闭游标
			database.close();// 用完关闭数据库
		}
		return tmpStr;
	}

	/**
	 * 以key-value方式进行数据保存
	 * 
	 * @param key
	 *            保存数据条目的键值
	 * @param value
	 *            保存数据条目中的值
	 * @param isGlobal
	 *            true为全局表数据，false为应用表数据
	 */
	public void put(String key, String value, boolean isGlobal) {
		// A null key, a null value or an empty key is silently ignored; an empty value is stored.
		if ((key != null) && (value != null) && !key.isEmpty()) {
			SQLiteDatabase database = openDatabase();
			ContentValues newValues = new ContentValues();
			newValues.put("key", key);
			newValues.put("value", value);
			if (isGlobal) {
				// replace removes any row with the same key before inserting, so a second put for
				// a key overwrites its value.
				database.replace(publicTableName, null, newValues);
			} else {
				database.replace(packageTableName, null, newValues);
			}
			database.close();
		}
	}
}
