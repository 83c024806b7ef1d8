package com.dortevio.mistakenote;

/**
 * 错题本中不需要网络提示的页面的基类（加载框与 AutoSize 适配见 CommonActivity）。
 */
public class BaseAllActivity extends CommonActivity {
}
