/*
 * Wraps one private SharedPreferences file named "jlsx" behind a lazily created instance. It reads
 * strings with a default and writes them one key at a time.
 */
package pelrelor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取：页面之间交接图片路径（键 "url"）
 */
public class Tools {
	private static Tools tools;
	private SharedPreferences sp;

	private Tools(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("jlsx", Context.MODE_PRIVATE);
	}

	public static Tools Initialize(Context context) {
		// Not synchronized. The first caller's context decides which preferences are opened, and
		// only those preferences are kept.
		if (tools == null) {
			tools = new Tools(context);
		}
		return tools;
	}

	public String ReadSP(String key, String def) {
		return sp.getString(key, def);
	}

	public void EditSP(String key, String value) {
		// commit writes to disk before returning, so the value is stored by the time this call
		// ends.
		sp.edit().putString(key, value).commit();
	}
}
