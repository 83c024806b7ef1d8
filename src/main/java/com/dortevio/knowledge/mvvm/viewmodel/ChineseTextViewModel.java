/*
 * ViewModel that adds nothing to BaseViewModel and holds no state.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import com.dortevio.knowledge.base.BaseViewModel;

public class ChineseTextViewModel extends BaseViewModel {
}
