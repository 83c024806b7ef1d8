package com.dortevio.midtesting.people;

import android.graphics.drawable.Drawable;

/**
 * A person shown on the diagnosis result: head picture, name and grade (as text).
 */
public class People {
    private final String name;
    private final String gradeText;
    private final Drawable head;

    public People(String name, String gradeText, Drawable head) {
        this.name = name;
        this.gradeText = gradeText;
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public String getGradeText() {
        return gradeText;
    }

    public Drawable getHead() {
        return head;
    }
}
