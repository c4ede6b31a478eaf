/*
 * Keeps a list of Long ids as one JSON string under the key "arr_love" in a private preferences
 * file. Each put overwrites the whole list, and each get decodes it again with a Gson type token.
 */
package com.velnetor.os13.photofree.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyShare {

    private static SharedPreferences getShare(Context c){
        return  c.getSharedPreferences("sharedpreferences",Context.MODE_PRIVATE);
    }

    public static void putArrLove(Context c, ArrayList<Long> arr){
        getShare(c).edit().putString("arr_love",new Gson().toJson(arr)).apply();
    }

    public static ArrayList<Long> getArrLove(Context c){
        String data = getShare(c).getString("arr_love","");
        // When nothing has been saved yet, the default empty string leads to a new empty list, so
        // a first read never decodes anything.
        if (!data.isEmpty()){
            Type type = new TypeToken<ArrayList<Long>>(){}.getType();
            return new Gson().fromJson(data,type);
        }else return new ArrayList<>();
    }

}
