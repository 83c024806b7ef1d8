/*
 * Forwards its three arguments unchanged to BaseTaskEReadReciteText and only chooses between two
 * ids by school level.
 */
package com.dortevio.clocklib.task;

import org.json.JSONArray;

//E背课文

public class TaskEReciteText extends BaseTaskEReadReciteText {

    public TaskEReciteText(BeanEReciteTextBasic basic,
                           BeanEReciteTextResult result,
                           JSONArray details) {
        super(basic, result, details);
    }


    @Override
    protected String onTaskId() {
        return isMiddleSchool()? "mE背课文" : "E背课文";
    }
}
