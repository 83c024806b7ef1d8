/*
 * English widget; the base class onUpdate sends subject id 3 to AppWidgetProcessReceiver.
 */
package com.dortevio.knowledge.seewo;

/**
 * 英语知识图谱桌面组件
 */
public class EnglishKnowledgeAppWidgetProvider extends KnowledgeAppWidgetProvider {

    @Override
    protected int getSubjectId() {
        return 3;
    }
}
