/*
 * Lazily creates one shared holder for the private "OneComAppPrefs" SharedPreferences. setContext
 * must run before the first getSingleInstance, because init reads the static context only once,
 * when the instance is created. volatile together with the locked second null check stops two
 * threads from both creating the instance.
 */
package com.galdario.businessmoney.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OneComAppPrefs {
    private static volatile OneComAppPrefs singleInstance;
    private static SharedPreferences appPrefs;
    private static Context context;
    private OneComAppPrefs(){

    };
    public static OneComAppPrefs getSingleInstance(){
        if(singleInstance==null){
            synchronized (OneComAppPrefs.class){
                if(singleInstance==null){
                    // Preferences are loaded once, here. Calling setContext later does not reload
                    // them unless init is called directly.
                    init();
                    singleInstance = new OneComAppPrefs();
                }
            }
        }
        return singleInstance;
    }
    public static void setContext(Context context){
        OneComAppPrefs.context = context;
    }
    public static void init(){
        try{
            appPrefs = context.getSharedPreferences("OneComAppPrefs",Context.MODE_PRIVATE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public SharedPreferences getAppPrefs(){
        return appPrefs;
    }
}
