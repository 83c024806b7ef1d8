/*
 * Physics widget; the base class onUpdate sends subject id 8 to AppWidgetProcessReceiver.
 */
package com.dortevio.knowledge.seewo;

/**
 * 物理知识图谱桌面组件
 */
public class PhysicsKnowledgeAppWidgetProvider extends KnowledgeAppWidgetProvider {

    @Override
    protected int getSubjectId() {
        return 8;
    }
}
