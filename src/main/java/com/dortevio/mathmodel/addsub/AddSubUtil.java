/*
 * Static helpers for single characters, digits and the tail of a StringBuffer, plus a shortcut
 * that shows a toast.
 */
package com.dortevio.mathmodel.addsub;

import android.content.Context;
import android.widget.Toast;

public class AddSubUtil {

    /**
     * Returns only the first character of the decimal text: 7 gives '7', 12 gives '1' and -3 gives
     * '-'.
     */
    static public char digit2char( int a ) {
        String   string = a + "";
        StringBuffer s = new StringBuffer(string);

        return s.charAt(0);
    }

    static public int char2digit( char a ) {
        // Integer.parseInt throws NumberFormatException for any non-digit character.
        return Integer.parseInt(String.valueOf(a));
    }

    static public String char2String( char a ) {
        char[] temp = new char[1];
        temp[0] = a;

        return new String(temp);
    }

    static public char getLastChar( StringBuffer a ) {
        int   len = a.length();

        // An empty buffer yields character code 0 instead of throwing.
        if(len == 0) {
            return 0;
        }

        return  a.charAt(len - 1);
    }

    static public char getLastSecondChar( StringBuffer a ) {
        int   len = a.length();

        // Gives character code 0 unless the buffer holds more than two characters, so "ab" gives 0
        // and "abc" gives 'b'.
        return  len > 2?a.charAt(len - 2):0;
    }

    static public void removeLastChar( StringBuffer a ) {
        int len = a.length();

        // The buffer must not be empty, because deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        a.deleteCharAt(len - 1);
    }

    static public void makeToast(Context context, String content, int duration) {
        Toast toast = Toast.makeText(context, content, duration);
        toast.show();
    }
}
