package com.jd.maikangapp.global;

import android.util.Log;

public class AbAppData {
    public static boolean DEBUG = true;// debug模式
    public static long startLogTimeInMillis = 0;// 打印log的开始时间
    /**
     * 打印调试用的信息
     *
     * @param tag    LOG标签
     * @param string 消息
     */
    public static void printLog(String tag, String string) {
        if (DEBUG) {
            Log.e(tag, string);
        }
    }

}
