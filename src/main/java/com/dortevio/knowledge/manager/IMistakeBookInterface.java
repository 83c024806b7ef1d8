package com.dortevio.knowledge.manager;

import com.dortevio.mistakequestion.service.MistakeNoteBean;

/**
 * Success and failure both carry the flag, topic id and bean.
 */
public interface IMistakeBookInterface {
    void onSuccess(int flag, String topicId, MistakeNoteBean bean);
    void onFail(int flag, String topicId, MistakeNoteBean bean);

}
