/*
 * Bundles two statistics objects, one for tasks and one for instances, each holding its own
 * rejected and cancelled counts beside its other counts. Either reference stays null until its
 * setter runs.
 */
package com.dortevio.math.model;

import java.io.Serializable;

public class TaskModel implements Serializable {

    private TaskStatisticsData taskStatistics;
    private InstanceStatisticsData instanceStatistics;

    public InstanceStatisticsData getInstanceStatistics() {
        return instanceStatistics;
    }

    public void setInstanceStatistics(InstanceStatisticsData instanceStatistics) {
        this.instanceStatistics = instanceStatistics;
    }

    public TaskStatisticsData getTaskStatistics() {
        return taskStatistics;
    }

    public void setTaskStatistics(TaskStatisticsData taskStatistics) {
        this.taskStatistics = taskStatistics;
    }
}
