/*
 * Math widget; the base class onUpdate sends subject id 2 to AppWidgetProcessReceiver.
 */
package com.dortevio.knowledge.seewo;

/**
 * 数学知识图谱桌面组件
 */
public class MathKnowledgeAppWidgetProvider extends KnowledgeAppWidgetProvider {

    @Override
    protected int getSubjectId() {
        return 2;
    }
}
