package com.dortevio.selfstudylib.job;

/**
 * Base for word dictation / word reciting jobs (Chinese and English). The subclass fixes the
 * subject and the job id; the report is sent through BaseSelfJob.send.
 */
public abstract class BaseJobReciteWord<T extends BaseJobReciteWord> extends BaseSelfJob {
}
