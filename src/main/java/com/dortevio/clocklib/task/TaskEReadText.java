/*
 * Forwards the basic info, result and detail array unchanged to BaseTaskEReadReciteText and only
 * chooses its id by school level.
 */
package com.dortevio.clocklib.task;

import org.json.JSONArray;

//E读课文

public class TaskEReadText extends BaseTaskEReadReciteText {

    public TaskEReadText(BeanEReciteTextBasic basic,
                         BeanEReciteTextResult result,
                         JSONArray details) {
        super(basic, result, details);
    }


    @Override
    protected String onTaskId() {
        return isMiddleSchool()? "mE读课文" : "E读课文";
    }

}
