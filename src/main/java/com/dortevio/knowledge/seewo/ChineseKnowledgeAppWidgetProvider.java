/*
 * Chinese widget; the base class onUpdate sends subject id 1 to AppWidgetProcessReceiver.
 */
package com.dortevio.knowledge.seewo;

/**
 * 语文知识图谱桌面组件
 */
public class ChineseKnowledgeAppWidgetProvider extends KnowledgeAppWidgetProvider {

    @Override
    protected int getSubjectId() {
        return 1;
    }
}
