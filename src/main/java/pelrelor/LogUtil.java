/*
 * Static wrappers over android.util.Log at the error, debug, info and warning levels. The
 * one-argument forms use the fixed tag Cache_Log, and the other forms pass the caller's tag and
 * optional Throwable straight through.
 */
package pelrelor;

import android.util.Log;

/**
 * 方便查看log的小工具类
 */
public class LogUtil {

    private static final String TAG = "Cache_Log";  

    private static final boolean DEBUG = true;  
    public static void e(String tag,String err){
        Log.e(tag, err);
    }
    public static void e(String tag, String debug, Throwable e){
        Log.e(tag, debug, e);
    }
    public static void e( String err){
        Log.e(TAG, err);
    }


    public static void d(String tag,String debug){
    	// Only this overload checks for a null message before logging.
    	if (debug!=null) {
    		Log.d(tag, debug);
		}
    }

    public static void d(String tag, String debug,Throwable e){
        Log.d(tag, debug, e);
    }

    public static void d(String debug){
        Log.d(TAG, debug);
    }

    public static void i(String tag, String info){
        Log.i(tag, info);
    }

    public static void i(String tag, String debug, Throwable e){
        Log.i(tag, debug, e);
    }

    public static void i(String info){
        Log.i(TAG, info);
    }

    public static void w(String tag, String info){
        Log.w(tag, info);
    }

    public static void w(String tag, String debug, Throwable e){
        Log.w(tag, debug, e);
    }

    public static void w(String info){
        Log.w(TAG, info);
    }

    /**
     * Prints the stack trace to standard error rather than through Log with a tag and level.
     */
    public static void logException(Throwable e){
        e.printStackTrace();
    }

}
