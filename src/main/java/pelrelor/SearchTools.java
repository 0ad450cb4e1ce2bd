/*
 * Wraps FinalDb access to the stored Search history: reading all rows, saving one, clearing all
 * and deleting one by id. Each method opens the database from the held Activity and turns any
 * failure into a log line and a fallback return value rather than an exception.
 */
package pelrelor;

import android.app.Activity;
import android.util.Log;

import java.util.List;

import mode.Search;

import net.tsz.afinal.FinalDb;

public class SearchTools {
	public Activity activity;
	private final String TAG="SearchTools";
	private static SearchTools instance;
	public SearchTools(Activity activity) {
		super();
		this.activity = activity;
	}
	/**
	 * The first call fixes the Activity; later calls return that same instance and ignore their
	 * argument. The public constructor still allows separate instances.
	 */
	public static SearchTools Initialize(Activity activity) {
		if (instance != null) {

		} else {
			instance = new SearchTools(activity);
		}

		return instance;
	}
	/**
	 * The argument is returned only on failure; on success it is replaced by the findAll result.
	 */
	public List<Search> Find_Historys_All(List<Search> histories) {
		try {
			FinalDb db = FinalDb.create(activity);
			histories = db.findAll(Search.class);
			Log.d(TAG, "查找成功_ALL");
		} catch (Exception e) {
			Log.d(TAG, "查找失败_ALL");
		}
		return histories;

	}
	
	public boolean SAVE_History(Search history) {
		try {
			FinalDb db = FinalDb.create(activity);
			db.save(history);
			Log.d(TAG, "保存成功");
			return true;
		} catch (Exception e) {
			Log.d(TAG, "保存失败");
			e.printStackTrace();
			return false;
		}

	}
	public boolean DELETE_History() {
		try {
			FinalDb db = FinalDb.create(activity);
			db.deleteAll(Search.class);
			Log.d(TAG, "清除成功");
			return true;
		} catch (Exception e) {
			Log.d(TAG, "清除失败");
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * num is passed as the primary key of the Search row to delete.
	 */
	public boolean DELETE_Num(int num) {
		try {
			FinalDb db = FinalDb.create(activity);
			db.deleteById(Search.class,num);
			Log.d(TAG, "清除成功");
			return true;
		} catch (Exception e) {
			Log.d(TAG, "清除失败");
			e.printStackTrace();
			return false;
		}
	}
}
