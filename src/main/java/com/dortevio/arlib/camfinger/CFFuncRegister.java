/*
 * Maps integer function codes to handler objects in one lazily created, process-wide instance. The
 * constructor registers one handler per code, creating most of them with the given context.
 * getFunc looks a code up and falls back to the handler stored under code 1 for any code that has
 * no entry.
 */
package com.dortevio.arlib.camfinger;

import android.content.Context;

import com.dortevio.arlib.camfinger.func.AbsCFFunc;
import com.dortevio.arlib.camfinger.func.CFFuncAsk;
import com.dortevio.arlib.camfinger.func.CFFuncBook;
import com.dortevio.arlib.camfinger.func.CFFuncGetFingerPosition;
import com.dortevio.arlib.camfinger.func.CFFuncGuideBook;
import com.dortevio.arlib.camfinger.func.CFFuncGuideBookNoFinger;
import com.dortevio.arlib.camfinger.func.CFFuncMathQuestion;
import com.dortevio.arlib.camfinger.func.CFFuncPinYin;
import com.dortevio.arlib.camfinger.func.CFFuncPoem;
import com.dortevio.arlib.camfinger.func.CFFuncQuestion;
import com.dortevio.arlib.camfinger.func.CFFuncReadBook;
import com.dortevio.arlib.camfinger.func.CFFuncSent;
import com.dortevio.arlib.camfinger.func.CFFuncWord;

import java.util.HashMap;
import java.util.Map;

public class CFFuncRegister {
    private Map<Integer, AbsCFFunc> funcMap;
    private CFFuncRegister(Context context) {
        funcMap = new HashMap<>();
        regist(1, new CFFuncBook(context));
        regist(11, new CFFuncGuideBook(context));
        regist(2, new CFFuncWord(context));
        regist(3, new CFFuncQuestion(context));
        regist(4, new CFFuncSent(context));
        regist(5, new CFFuncMathQuestion(context));
        regist(6, new CFFuncReadBook(context));
        regist(7, new CFFuncPinYin(context));
        regist(8, new CFFuncPoem(context));
        regist(2009, new CFFuncGetFingerPosition());
        regist(12, new CFFuncGuideBookNoFinger(context));
        regist(13, new CFFuncAsk(context));
    }

    private static CFFuncRegister instance;

    /**
     * Double-checked creation: only the first caller's context is used, and later calls return the
     * same instance and ignore their argument.
     */
    public static CFFuncRegister getInstance(Context context) {
        if (instance == null) {
            synchronized (CFFuncRegister.class) {
                if (instance == null) {
                    instance = new CFFuncRegister(context);
                }
            }
        }
        return instance;
    }

    /**
     * Putting a code that already has an entry replaces its handler, and that includes the
     * fallback stored under 1.
     */
    public void regist(int function, AbsCFFunc func) {
        funcMap.put(function, func);
    }

    /**
     * Example: getFunc(99) finds no entry and returns the handler under 1, which is the CFFuncBook
     * unless it was replaced.
     */
    public AbsCFFunc getFunc(int function) {
        AbsCFFunc f = funcMap.get(function);
        if (f == null) {
            f = funcMap.get(1);
        }
        return f;
    }
}
