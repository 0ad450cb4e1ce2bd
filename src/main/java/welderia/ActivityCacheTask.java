package welderia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one flow (login, register, purchase) so they can be closed together.
 */
public class ActivityCacheTask {
    public static List<Activity> mLst = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        mLst.add(activity);
    }

    public static void deleteActivity(Activity activity) {
        mLst.remove(activity);
    }

    public static void romoveList() {
        for (Activity activity : mLst) {
            activity.finish();
        }
        mLst.clear();
    }
}
