/*
 * Records a text-listening session, with ids passed to BaseTaskSyncBook and no unit id.
 * setTaskType picks between careful and extensive listening and may adjust the school stage.
 * onTaskId uses the stored type only when isMiddleSchool is true.
 */
package com.dortevio.clocklib.task;

/**
 * E-听课文
 */
public class TaskEListenText extends BaseTaskSyncBook {

    public static final String TASK_CAREFULLY = "mE精听课文";
    public static final String TASK_EXTENSIVELY = "mE泛听课文";
    private String taskType = "";

    public TaskEListenText(String bookId, String catalogId, int duration) {
        super(bookId, catalogId, null);
        setLearnDuration(duration);
    }

    public TaskEListenText setTaskType(String taskType) {
        this.taskType = taskType;
        // Example: with getEduGrade() at 2, setTaskType(TASK_CAREFULLY) changes it to 3, while a
        // grade of 4 is kept. Any other string is stored but leaves the grade alone.
        switch (taskType) {
            case TaskEListenText.TASK_CAREFULLY:
            case TaskEListenText.TASK_EXTENSIVELY:
                // 精听/泛听只用于学段3、4，否则改为3
                if (getEduGrade() != 3 && getEduGrade() != 4) {
                    setEduGrade(3);
                }
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    protected String onTaskId() {
        // Outside middle school both types map to one id. Inside middle school, an empty or
        // unknown type falls back to TASK_EXTENSIVELY.
        if (isMiddleSchool()) {
            switch (taskType) {
                case TaskEListenText.TASK_CAREFULLY:
                case TaskEListenText.TASK_EXTENSIVELY:
                    return taskType;
                default:
                    return TaskEListenText.TASK_EXTENSIVELY;
            }
        } else {
            return "E听课文";
        }
    }
}
