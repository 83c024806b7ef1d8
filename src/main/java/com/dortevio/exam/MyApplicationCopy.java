/*
 * Exposes the Application through ACopy. The annotation names the source class, and get casts the
 * result of invokeStatic to Application.
 */
package com.dortevio.exam;

import android.app.Application;

import com.dortevio.exam.util.ACopy;

@ACopy.CopyFrom("com.dortevio.knowledge.KnowledgeApplication")
public class MyApplicationCopy extends ACopy {

    public MyApplicationCopy() {
        super();
    }

    public static Application get() {
        return (Application) invokeStatic();
    }

}
