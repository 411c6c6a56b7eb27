/*
 * Checks whether text parses as JSON, and converts any object to an org.json object by first
 * serializing it with Gson. A 16-entry int table is exposed by reference through getKeys.
 */
package com.lordara.base.device;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final int[] keys = new int[16];

    public static int[] getKeys() {
        return keys;
    }

    // 判断字符串是否为Json格式
    public static boolean isJson(String str)
    {
        boolean isjson = false;
        if(!StringUtil.isEmpty(str)){
            try
            {
                // The text counts as JSON if it parses as an object or, failing that, as an array.
                // Empty or null text is false without parsing.
                new JSONObject(str);
                isjson = true;
            } catch (JSONException ex)
            {
                try
                {
                    new JSONArray(str);
                    isjson = true;
                } catch (JSONException ex1)
                {
                    isjson = false;
                }
            }
        }
        return isjson;
    }

    public static JSONObject toJsonObject(Object obj) {
        JSONObject jsonObject = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(obj);
            // If Gson does not produce a JSON object, for example for a string, a list or null,
            // the constructor throws and an empty object is returned instead.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            e.printStackTrace();
        }
        return jsonObject;
    }
}
