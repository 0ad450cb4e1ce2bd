/*
 * Picks a user message by the error's type, checked in order: timeout, then no connection or
 * network failure, then server error; anything else, null included, gets the general network
 * message.
 */
package welderia;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * Turns a Volley error into a message for the user.
 */
public class VolleyErrorHelper {

    public static String getMessage(Object error) {
        if (error instanceof TimeoutError) {
            return "连接超时，请稍后重试";
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "网络连接失败，请检查网络";
        } else if (error instanceof ServerError) {
            return "服务器异常，请稍后重试";
        }
        return "网络异常，请稍后重试";
    }
}
