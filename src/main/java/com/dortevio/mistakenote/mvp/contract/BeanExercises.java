package com.dortevio.mistakenote.mvp.contract;

/**
 * 与 com.dortevio.exam.bean.BeanExercises 为同一组题目数据结构（含 QuestionVideo）。
 */
public class BeanExercises extends com.dortevio.exam.bean.BeanExercises {
}
