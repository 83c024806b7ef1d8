/*
 * Declares a view model with no members beyond those of BaseViewModel.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import com.dortevio.knowledge.base.BaseViewModel;

public class LearnCongenericViewModel extends BaseViewModel {
}
