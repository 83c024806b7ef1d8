/*
 * Chemistry widget; the base class onUpdate sends subject id 9 to AppWidgetProcessReceiver.
 */
package com.dortevio.knowledge.seewo;

/**
 * 化学知识图谱桌面组件
 */
public class ChemistryKnowledgeAppWidgetProvider extends KnowledgeAppWidgetProvider {

    @Override
    protected int getSubjectId() {
        return 9;
    }
}
