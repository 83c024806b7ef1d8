/*
 * Checks a single-digit addition and subtraction equation given as text such as 3+4=7. The
 * constructor runs parse, which tests for a two- or three-operand form and calls set to split the
 * string into digits, signs, the text after the operands and the two sides of '='. isRight then
 * recomputes the left side with computerResult and compares it with the right side as text.
 */
package com.dortevio.mathmodel.addsub;

import android.util.Log;

public class AddSubParse {

    private int    length = 0;
    private int    opNums = 0;

    private char[] opDigit = {};
    private char[] opSign  = {};

    private String equationString;
    private String result;
    private String part1, part2;

    private boolean isValid;

    AddSubParse(String eStr) {
        this.equationString = eStr;
        isValid = parse();
    }

    public boolean isValid() {
        return isValid;
    }

    private void  set(int opNums) {
        String  eStr = equationString;
        this.length = equationString.length();
        this.opNums = opNums;

        Log.i(getClass().getName(), "opNums => " + this.opNums);

        opDigit[0] = eStr.charAt(0);
        opDigit[1] = eStr.charAt(2);

        opSign[0] = eStr.charAt(1);
        opSign[1] = eStr.charAt(3);

        // Skips the operands and signs to reach the answer: for "3+4=7" with two operands
        // substring(4) is "7"; for "3+4-2=5" with three, substring(6) is "5".
        result = eStr.substring(2 * opNums);

        if( opNums == 3 ) {
            opDigit[2] = eStr.charAt(4);

            opSign[1] = eStr.charAt(3);
            opSign[2] = eStr.charAt(5);
        }

        int index = equationString.indexOf('=');
        part1 = equationString.substring(0, index);
        part2 = equationString.substring(index + 1, this.length);
    }

    public  String  getFirstPart() {
        return part1;
    }

    public  boolean isRight() {
        int       result = computerResult(part1);
        // The comparison is on decimal text, so a right side of "07" fails against 7.
        if(!part2.equals(String.valueOf(result))) {
            return  false;
        }

        return  true;
    }

    private boolean parse() {
        String  eStr = equationString;

        eStr.trim();

        if(eStr.matches("")) {
            set(2);
            return true;
        }

        if(eStr.matches("")) {
            set(3);
            return  true;
        }

        return  false;
    }

    public  boolean isRight(String rightResult) {
        return  result.equals(rightResult);
    }

    /**
     * Evaluates left to right over single digits at even positions, treating any sign other than
     * '+' as minus: "7-2+4" gives 5, then 9. Other lengths return 100, which no valid input can
     * reach, since the largest result is 9+9+9 = 27.
     */
    static public int computerResult( String eStr ) {
        int    a, b, c = 0;
        int    len = eStr.length();
        if(len != 3 && len != 5) {
            return 100;
        }

        if(eStr.charAt(1) == '+') {
            a = AddSubUtil.char2digit(eStr.charAt(0));
            b = AddSubUtil.char2digit(eStr.charAt(2));
            c = a + b;
        } else {
            a = AddSubUtil.char2digit(eStr.charAt(0));
            b = AddSubUtil.char2digit(eStr.charAt(2));
            c = a - b;
        }

        if( len == 5 ) {
            if(eStr.charAt(3) == '+') {
                b = AddSubUtil.char2digit(eStr.charAt(4));
                c += b;
            } else {
                b = AddSubUtil.char2digit(eStr.charAt(4));
                c -= b;
            }
        }

        return c;
    }
}
