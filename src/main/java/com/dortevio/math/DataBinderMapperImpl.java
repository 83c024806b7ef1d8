/*
 * Data binding calls getDataBinder with a layout id and the root view it has already inflated, and
 * gets back the binding object for that layout. The five layouts are matched one by one by
 * R.layout id. An id that matches none of them yields null.
 */
package com.dortevio.math;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortevio.math.databinding.ActivityLoginBindingImpl;
import com.dortevio.math.databinding.ActivityMyTaskBindingImpl;
import com.dortevio.math.databinding.ActivityQuestionBankBindingImpl;
import com.dortevio.math.databinding.ActivityTaskDetailBindingImpl;
import com.dortevio.math.databinding.ActivityTeacherCommissionBindingImpl;

/**
 * Layout id to data binding of the teacher app's data-binding layouts (what AGP generates under
 * this name; no data-binding compiler runs in this build).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each branch wraps the given root view in the Impl class of its layout. A new
        // data-binding layout needs a branch of its own here, or its binding comes back null.
        if (layoutId == R.layout.activity_login) {
            return new ActivityLoginBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_my_task) {
            return new ActivityMyTaskBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_question_bank) {
            return new ActivityQuestionBankBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_task_detail) {
            return new ActivityTaskDetailBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_teacher_commission) {
            return new ActivityTeacherCommissionBindingImpl(component, view);
        }
        return null;
    }
}
