/*
 * Builds a PaperDoInfo.SubDoInfo tree from an exercise entity. It copies the id, score, summary,
 * subject, difficulty and knowledge-point fields, and recurses into child exercises. Normal
 * exercises are stored as a converted PaperContent.Question together with its download URLs;
 * others keep the entity itself as subData. Every node starts unanswered, with a zero result and
 * the clear flag off.
 */
package com.dortevio.noah_exam;

import com.dortevio.exam.IEntityExerciseData;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.QuestionConverter;

import java.util.ArrayList;
import java.util.List;

public class SubDoInfoConverter {
    public static PaperDoInfo.SubDoInfo convertFromEntityExerciseData(IEntityExerciseData entityExercise) {
        PaperDoInfo.SubDoInfo subDoInfo = new PaperDoInfo.SubDoInfo();
        if (entityExercise.isNormalExercise()){
            QuestionConverter questionConverter = new QuestionConverter();
            PaperContent.Question question = questionConverter.convertToQuestion(entityExercise);
            subDoInfo.urlMap.putAll(questionConverter.getDownLoadUrl());
            subDoInfo.subData = question;
        } else subDoInfo.subData = entityExercise;
        subDoInfo.entityExercise = entityExercise;
        subDoInfo.childNum = entityExercise.getChilds();
        subDoInfo.clearFlag = false;
        subDoInfo.fullScore = entityExercise.getScore();
        subDoInfo.isAnswered = false;
        subDoInfo.subID = entityExercise.getId();
        subDoInfo.subResult = 0;
        // A codetype that fails to parse is logged, and subType is left as it was.
        try{
           subDoInfo.subType = Integer.parseInt(entityExercise.getCodetype());
        }catch (Exception e){
            e.printStackTrace();
        }
        subDoInfo.userTrackName = String.valueOf(entityExercise.getId());
        subDoInfo.summary = entityExercise.getSummary();
        subDoInfo.kpsubjectids = entityExercise.getKpsubjectids();
        subDoInfo.kpphaseids = entityExercise.getKpphaseids();
        subDoInfo.kpids = entityExercise.getKpids();
        subDoInfo.kpNames = entityExercise.getKpnames();
        subDoInfo.newKpsubjectids = entityExercise.getNewKpsubjectids();
        subDoInfo.newKpphaseids = entityExercise.getNewKpphaseids();
        subDoInfo.newKpIds = entityExercise.getNewKpIds();
        subDoInfo.newKponames = entityExercise.getNewKponames();
        subDoInfo.subjectId = entityExercise.getSubjectid();
        subDoInfo.difficultyid = entityExercise.getDifficultyid();


        List<PaperDoInfo.SubDoInfo> childSubDoInfos = new ArrayList<>();
        List<IEntityExerciseData> obtainChildEntityExercises = entityExercise.obtainChildEntityExercises();
        for (int i = 0; i < obtainChildEntityExercises.size(); i++) {
            IEntityExerciseData childEntityExercise = obtainChildEntityExercises.get(i);
            // Each child gets its parent's id as pid before it is converted.
            childEntityExercise.setPid(entityExercise.getId());
            PaperDoInfo.SubDoInfo childSubDoInfo = convertFromEntityExerciseData(childEntityExercise);
            // This name is overwritten after the recursive call, so a child's own children were
            // named from the child's id. Example: parent id 123 with child id 456 at index 1 gives
            // the child "123C1", and that child's first child "456C0".
            childSubDoInfo.userTrackName = subDoInfo.userTrackName + "C" + i;
            childSubDoInfo.parentSubDoInfo = subDoInfo;
            childSubDoInfos.add(childSubDoInfo);
        }
        // The array is sized to the list, so toArray fills it in list order.
        subDoInfo.childSubDoInfos = new PaperDoInfo.SubDoInfo[childSubDoInfos.size()];
        childSubDoInfos.toArray(subDoInfo.childSubDoInfos);
        return subDoInfo;
    }
}
