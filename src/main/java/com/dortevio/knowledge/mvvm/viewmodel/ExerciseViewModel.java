/*
 * Extends BaseViewModel with no state or requests of its own.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import com.dortevio.knowledge.base.BaseViewModel;

public class ExerciseViewModel extends BaseViewModel {

    public ExerciseViewModel() {

    }
}
