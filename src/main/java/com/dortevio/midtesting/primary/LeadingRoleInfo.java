/*
 * Adapts a People object to IPeopleInfo by passing its head drawable through and packing its name
 * and grade into a JSON string; a null People yields null from both methods.
 */
package com.dortevio.midtesting.primary;

import android.graphics.drawable.Drawable;

import com.dortevio.midtesting.people.People;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadingRoleInfo implements IPeopleInfo {

    private People people;

    public LeadingRoleInfo(People people) {
        this.people = people;
    }

    @Override
    public Drawable getHead() {
        return people != null ? people.getHead() : null;
    }

    @Override
    public String getContent() {
        if (people == null)
            return null;

        // Each key is added only when its value is non-null, so name "A" with no grade gives
        // {"name":"A"}, and neither value gives "{}".
        JSONObject obj = new JSONObject();
        String name = people.getName();
        String grade = people.getGradeText();

        try {
            if (name != null)
                obj.put("name", name);

            if (grade != null)
                obj.put("grade", grade);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }
}
