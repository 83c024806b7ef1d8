/*
 * Declares an empty entity type with no fields, methods or constructors of its own.
 */
package com.dortevio.mistakequestion.entity;

public class MistakeQuestionIdModel {
}
