/*
 * Biology widget; the base class onUpdate sends subject id 7 to AppWidgetProcessReceiver.
 */
package com.dortevio.knowledge.seewo;

/**
 * 生物知识图谱桌面组件
 */
public class BiologyKnowledgeAppWidgetProvider extends KnowledgeAppWidgetProvider {

    @Override
    protected int getSubjectId() {
        return 7;
    }
}
