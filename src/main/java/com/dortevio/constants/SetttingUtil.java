/*
 * Saves and reads one boolean under the key "eight_w" in the private "appsetting" preferences.
 * commit() writes synchronously, and the read yields false until a value has been saved.
 */
package com.dortevio.constants;

import android.content.Context;
import android.content.SharedPreferences;

public class SetttingUtil {
    public static void saveCamera800(Context con ,boolean iswhite){
        SharedPreferences sp=con.getSharedPreferences("appsetting", Context.MODE_PRIVATE);
        sp.edit().putBoolean("eight_w",iswhite).commit();
    }

    public static boolean isCamera800(Context con ){
        SharedPreferences sp=con.getSharedPreferences("appsetting", Context.MODE_PRIVATE);
        return sp.getBoolean("eight_w",false);

    }
}
