/*
 * Holds app-wide static state: a list of registered activities that can all be finished at once,
 * plus shared Video_1 and Video_Record holders and a string.
 */
package pelrelor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import mode.Video_1;
import mode.Video_Record;

public class ActivityCacheTask1 {

    /**
     * Only grows through addActivity and is never cleared here, so finished activities stay
     * referenced.
     */
    public static List<Activity> mLst = new ArrayList<Activity>();

    public static Video_1 video_1=new Video_1();
    public static Video_1 video_2=new Video_1();
    public static ArrayList<Video_1> video_1s=new ArrayList<Video_1>();

    public static ArrayList<Video_Record> video_records;
    public static String strvideo;
    /**
     * 关闭Activity列表中的所有Activity
     */
    public static void romoveList(){
        try {
            for (Activity activity : mLst) {
                activity.finish();
            }

        }catch (Exception e){

        }
    }
    /**
     * 向Activity列表中添加Activity对象
     */
    public static void addActivity(Activity activity){
        mLst.add(activity);
    }

}
