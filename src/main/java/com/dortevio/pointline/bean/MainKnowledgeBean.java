/*
 * Models a chapter knowledge-map response as nested plain beans. The top level holds success,
 * code, msg and a DataBean; DataBean adds chapter, neighbouring-chapter, tutorial, book and
 * subject fields plus a ChapterKnowledgeDataBean, which holds chapter stats and two lists of
 * KnowledgeBean. KnowledgeBean is recursive, since each one carries its own relationList of
 * KnowledgeBean. Every class implements Serializable, so the whole tree can go through Java
 * serialization. Nearly everything is a stored field with a getter and setter; the exceptions are
 * KnowledgeBean's copy constructor and getYztFlag, which derives its value instead of returning
 * its field.
 */
package com.dortevio.pointline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * success, code and msg are stored exactly as given, and nothing in this class checks success
 * before data is read.
 */
public class MainKnowledgeBean implements Serializable {


    /**
     * success : true
     * code :
     * msg :
     * data : {"chapterKnowledgeData":{"chapterId":78,"chapterName":"第一章 机械运动","knowledgeNum":10,"studyLevel":4.7,"yctFlag":0,"yztFlag":0,"optimalFlag":0,"totalScreenNum":2,"curScreenNo":1,"knowledgeStateNumStr":"6/10","knowledgeList":[{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"knowledgeStateOld":0,"x":0,"y":0,"locationX":0,"locationY":0,"pid":"string","knowledgeYztState":0,"yctFlag":0,"yztFlag":0,"relationList":[{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"x":0,"y":0,"locationX":0,"locationY":0}]}],"shortPathList":[{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"x":0,"y":0,"locationX":0,"locationY":0}]},"h5Url":"string","report":"string","nextChapterId":79,"preChapterId":77,"chapterId":78,"tutorialId":1}
     */

    private boolean success;
    private String code;
    private String msg;
    /**
     * This stays null until setData is called, and nothing here guards chains such as
     * getData().getChapterKnowledgeData() against that.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each nested class implements Serializable as well, because Java serialization throws
     * NotSerializableException when it reaches a field object whose class does not implement it.
     */
    public static class DataBean  implements Serializable {
        /**
         * chapterKnowledgeData : {"chapterId":78,"chapterName":"第一章 机械运动","knowledgeNum":10,"studyLevel":4.7,"yctFlag":0,"yztFlag":0,"optimalFlag":0,"totalScreenNum":2,"curScreenNo":1,"knowledgeStateNumStr":"6/10","knowledgeList":[{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"knowledgeStateOld":0,"x":0,"y":0,"locationX":0,"locationY":0,"pid":"string","knowledgeYztState":0,"yctFlag":0,"yztFlag":0,"relationList":[{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"x":0,"y":0,"locationX":0,"locationY":0}]}],"shortPathList":[{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"x":0,"y":0,"locationX":0,"locationY":0}]}
         * h5Url : string
         * report : string
         * nextChapterId : 79
         * preChapterId : 77
         * chapterId : 78
         * tutorialId : 1
         */

        private ChapterKnowledgeDataBean chapterKnowledgeData;
        private String h5Url;
        private String report;
        /**
         * nextChapterId and preChapterId are plain ints with no link to chapterId in this class.
         * The values 79, 77 and 78 in the comment above are neighbours, but nothing enforces that.
         */
        private int nextChapterId;
        private int preChapterId;
        private int chapterId;
        private int tutorialId;

        /**
         * bookName, subjectId and subjectName are stored like the other fields and default to null
         * or 0 when never set.
         */
        private String bookName;
        private int subjectId;
        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }


        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getReport() {
            return report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public int getPreChapterId() {
            return preChapterId;
        }

        public void setPreChapterId(int preChapterId) {
            this.preChapterId = preChapterId;
        }

        public int getNextChapterId() {
            return nextChapterId;
        }

        public void setNextChapterId(int nextChapterId) {
            this.nextChapterId = nextChapterId;
        }

        public int getChapterId() {
            return chapterId;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public int getTutorialId() {
            return tutorialId;
        }

        public void setTutorialId(int tutorialId) {
            this.tutorialId = tutorialId;
        }

        /**
         * Returns the nested object itself, so setters called on it change this DataBean's data;
         * it is null until set.
         */
        public ChapterKnowledgeDataBean getChapterKnowledgeData() {
            return chapterKnowledgeData;
        }

        public void setChapterKnowledgeData(ChapterKnowledgeDataBean chapterKnowledgeData) {
            this.chapterKnowledgeData = chapterKnowledgeData;
        }

        /**
         * Chapter summary plus its knowledge points. Its chapterId and report are separate fields
         * from the ones on DataBean, so the two can hold different values.
         */
        public static class ChapterKnowledgeDataBean implements Serializable  {
            /**
             * chapterId : 78
             * chapterName : 第一章 机械运动
             * knowledgeNum : 10
             * studyLevel : 4.7
             * yctFlag : 0
             * yztFlag : 0
             * optimalFlag : 0
             * totalScreenNum : 2
             * curScreenNo : 1
             * knowledgeStateNumStr : 6/10
             * knowledgeList : [{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"knowledgeStateOld":0,"x":0,"y":0,"locationX":0,"locationY":0,"pid":"string","knowledgeYztState":0,"yctFlag":0,"yztFlag":0,"relationList":[{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"x":0,"y":0,"locationX":0,"locationY":0}]}]
             * shortPathList : [{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"x":0,"y":0,"locationX":0,"locationY":0}]
             */

            private int chapterId;
            private String chapterName;
            /**
             * This is a stored count, not computed from knowledgeList, so it can differ from
             * knowledgeList.size().
             */
            private int knowledgeNum;
            /**
             * Held as a float, so a value such as 4.7 is stored as the nearest float rather than
             * exactly 4.7.
             */
            private float studyLevel;
            private String report;
            private int yctFlag;  // 一课一测标记
            private int yztFlag;   // 一课一判标记
            private int optimalFlag; // 最优路径标记
            /**
             * Neither the screen count nor the current screen number is range-checked here, so
             * curScreenNo can exceed totalScreenNum.
             */
            private int totalScreenNum; // 总屏数
            private int curScreenNo;  // 当前屏序号
            private String knowledgeStateNumStr; // 知识点掌握状态
            /**
             * Both lists use the KnowledgeBean type but are independent fields, and nothing here
             * keeps them consistent with each other or with knowledgeNum.
             */
            private List<KnowledgeBean> knowledgeList;
            private List<KnowledgeBean> shortPathList;

            public int getChapterId() {
                return chapterId;
            }

            public void setChapterId(int chapterId) {
                this.chapterId = chapterId;
            }

            public String getChapterName() {
                return chapterName;
            }

            public void setChapterName(String chapterName) {
                this.chapterName = chapterName;
            }

            public int getKnowledgeNum() {
                return knowledgeNum;
            }

            public void setKnowledgeNum(int knowledgeNum) {
                this.knowledgeNum = knowledgeNum;
            }

            public float getStudyLevel() {
                return studyLevel;
            }

            public void setStudyLevel(float studyLevel) {
                this.studyLevel = studyLevel;
            }

            public String getReport() {
                return report;
            }

            public void setReport(String report) {
                this.report = report;
            }

            public int getYctFlag() {
                return yctFlag;
            }

            public void setYctFlag(int yctFlag) {
                this.yctFlag = yctFlag;
            }

            public int getYztFlag() {
                return yztFlag;
            }

            public void setYztFlag(int yztFlag) {
                this.yztFlag = yztFlag;
            }

            public int getOptimalFlag() {
                return optimalFlag;
            }

            public void setOptimalFlag(int optimalFlag) {
                this.optimalFlag = optimalFlag;
            }

            public int getTotalScreenNum() {
                return totalScreenNum;
            }

            public void setTotalScreenNum(int totalScreenNum) {
                this.totalScreenNum = totalScreenNum;
            }

            public int getCurScreenNo() {
                return curScreenNo;
            }

            public void setCurScreenNo(int curScreenNo) {
                this.curScreenNo = curScreenNo;
            }

            public String getKnowledgeStateNumStr() {
                return knowledgeStateNumStr;
            }

            public void setKnowledgeStateNumStr(String knowledgeStateNumStr) {
                this.knowledgeStateNumStr = knowledgeStateNumStr;
            }

            /**
             * Returns the stored list itself, not a copy, so edits made through it change this
             * bean; it is null if never set.
             */
            public List<KnowledgeBean> getKnowledgeList() {
                return knowledgeList;
            }

            public void setKnowledgeList(List<KnowledgeBean> knowledgeList) {
                this.knowledgeList = knowledgeList;
            }

            public List<KnowledgeBean> getShortPathList() {
                return shortPathList;
            }

            public void setShortPathList(List<KnowledgeBean> shortPathList) {
                this.shortPathList = shortPathList;
            }

            /**
             * One knowledge point. Through relationList it nests further KnowledgeBean objects, so
             * serializing one bean also serializes every related bean reachable from it.
             */
            public static class KnowledgeBean implements Serializable {
                /**
                 * knowledgeId : 0
                 * knowledgeName : string
                 * knowledgeState : 0
                 * knowledgeStateOld : 0
                 * x : 0
                 * y : 0
                 * locationX : 0
                 * locationY : 0
                 * pid : string
                 * knowledgeYztState : 0
                 * yctFlag : 0
                 * yztFlag : 0
                 * relationList : [{"knowledgeId":0,"knowledgeName":"string","knowledgeState":0,"x":0,"y":0,"locationX":0,"locationY":0}]
                 */

                private boolean isChange;

                private int knowledgeId;
                private String knowledgeName;
                private int difficult;  // 难度系数
                private int important;  // 重要程度
                private String frequency;  // 中考频率
                private String examinationOutline; // 考纲
                private int showOrder;  // 知识点展示顺序
                /**
                 * Two position pairs sit side by side, int x/y and double locationX/locationY, and
                 * nothing in this class converts one into the other.
                 */
                private int x;
                private int y;
                private double locationX;
                private double locationY;
                /**
                 * Typed as Object, so any value is kept as-is; the sample above shows a string.
                 * Whatever is stored must itself be Serializable, or serializing the bean throws
                 * NotSerializableException.
                 */
                private Object pid;
                /**
                 * The copy constructor copies knowledgeState but not knowledgeStateOld, so a copy
                 * has knowledgeStateOld 0 whatever the source held.
                 */
                private int knowledgeState;
                private int knowledgeStateOld;
                private int knowledgeYztState;
                /**
                 * yctFlag is stored and returned directly, unlike yztFlag below.
                 */
                private int yctFlag;
                /**
                 * setYztFlag stores this field, but getYztFlag does not return it and reads
                 * moduleYztCount instead.
                 */
                private int yztFlag;
                private int relationType;
                /**
                 * The elements are of this same type, so each related item may carry its own
                 * relationList.
                 */
                private List<KnowledgeBean> relationList;
                private String secondName;
                /**
                 * The copy constructor copies secondName and jumpApp, but not jumpAppType.
                 */
                private String jumpApp;
                private int knowledgeType;
                private int fixedPosition;  // 固定位置标签
                private int moduleYztCount;  // 模块一课一判判断
                private int jumpAppType; // 跳转app唯一标识
                private int newConceptFlag;
                /**
                 * paoWidth and papHeight are plain stored values, and the copy constructor leaves
                 * both at 0.
                 */
                private int paoWidth;
                private int papHeight;

                public int getPaoWidth() {
                    return paoWidth;
                }

                public void setPaoWidth(int paoWidth) {
                    this.paoWidth = paoWidth;
                }

                public int getPapHeight() {
                    return papHeight;
                }

                public void setPapHeight(int papHeight) {
                    this.papHeight = papHeight;
                }

                /**
                 * Copies field by field from tp, which must be non-null or the first getter throws
                 * NullPointerException. relationList and pid are shared rather than cloned, so
                 * adding to the list through either bean shows in both. knowledgeStateOld,
                 * isChange, jumpAppType, paoWidth and papHeight are not copied and keep their
                 * defaults. yztFlag comes from tp.getYztFlag(), so with tp.moduleYztCount = 3 and
                 * tp.yztFlag = 0 the copy stores 1.
                 */
                public KnowledgeBean(KnowledgeBean tp) {

                    this.knowledgeId = tp.getKnowledgeId();
                    this.knowledgeName = tp.getKnowledgeName();
                    this.difficult = tp.getDifficult();
                    this.important = tp.getImportant();
                    this.frequency = tp.getFrequency();
                    this.examinationOutline = tp.getExaminationOutline();
                    this.showOrder = tp.getShowOrder();
                    this.x = tp.getX();
                    this.y = tp.getY();
                    this.locationX = tp.getLocationX();
                    this.locationY = tp.getLocationY();
                    this.pid = tp.getPid();
                    this.knowledgeState = tp.getKnowledgeState();
                    this.knowledgeYztState = tp.getKnowledgeYztState();
                    this.yctFlag = tp.getYctFlag();
                    this.yztFlag = tp.getYztFlag();
                    this.relationType = tp.getRelationType();
                    this.relationList = tp.getRelationList();
                    this.secondName = tp.getSecondName();
                    this.jumpApp = tp.getJumpApp();
                    this.knowledgeType = tp.getKnowledgeType();
                    this.fixedPosition = tp.getFixedPosition();
                    this.moduleYztCount = tp.getModuleYztCount();
                    this.newConceptFlag = tp.getNewConceptFlag();
                }

                /**
                 * Declaring the copy constructor removes Java's implicit no-argument constructor,
                 * so this explicit empty one keeps new KnowledgeBean() available.
                 */
                public KnowledgeBean() {


                }

                public int getNewConceptFlag() {
                    return newConceptFlag;
                }

                public void setNewConceptFlag(int newConceptFlag) {
                    this.newConceptFlag = newConceptFlag;
                }

                /**
                 * The isChange flag is set only through setChange and is not copied by the copy
                 * constructor, so a copy starts as false.
                 */
                public boolean isChange() {
                    return isChange;
                }

                public void setChange(boolean change) {
                    isChange = change;
                }

                public int getKnowledgeId() {
                    return knowledgeId;
                }

                public void setKnowledgeId(int knowledgeId) {
                    this.knowledgeId = knowledgeId;
                }

                public String getKnowledgeName() {
                    return knowledgeName;
                }

                public void setKnowledgeName(String knowledgeName) {
                    this.knowledgeName = knowledgeName;
                }

                public int getDifficult() {
                    return difficult;
                }

                public void setDifficult(int difficult) {
                    this.difficult = difficult;
                }

                public int getImportant() {
                    return important;
                }

                public void setImportant(int important) {
                    this.important = important;
                }

                public String getFrequency() {
                    return frequency;
                }

                public void setFrequency(String frequency) {
                    this.frequency = frequency;
                }

                public String getExaminationOutline() {
                    return examinationOutline;
                }

                public void setExaminationOutline(String examinationOutline) {
                    this.examinationOutline = examinationOutline;
                }

                public int getShowOrder() {
                    return showOrder;
                }

                public void setShowOrder(int showOrder) {
                    this.showOrder = showOrder;
                }

                public int getX() {
                    return x;
                }

                public void setX(int x) {
                    this.x = x;
                }

                public int getY() {
                    return y;
                }

                public void setY(int y) {
                    this.y = y;
                }

                public double getLocationX() {
                    return locationX;
                }

                public void setLocationX(double locationX) {
                    this.locationX = locationX;
                }

                public double getLocationY() {
                    return locationY;
                }

                public void setLocationY(double locationY) {
                    this.locationY = locationY;
                }

                /**
                 * Returns Object, so callers must cast, for example to String for the sample's
                 * value; a wrong cast throws ClassCastException.
                 */
                public Object getPid() {
                    return pid;
                }

                public void setPid(Object pid) {
                    this.pid = pid;
                }

                public int getKnowledgeState() {
                    return knowledgeState;
                }

                public void setKnowledgeState(int knowledgeState) {
                    this.knowledgeState = knowledgeState;
                }

                public int getKnowledgeStateOld() {
                    return knowledgeStateOld;
                }

                public void setKnowledgeStateOld(int knowledgeStateOld) {
                    this.knowledgeStateOld = knowledgeStateOld;
                }

                public int getKnowledgeYztState() {
                    return knowledgeYztState;
                }

                public void setKnowledgeYztState(int knowledgeYztState) {
                    this.knowledgeYztState = knowledgeYztState;
                }

                public int getYctFlag() {
                    return yctFlag;
                }

                public void setYctFlag(int yctFlag) {
                    this.yctFlag = yctFlag;
                }

                /**
                 * Ignores the yztFlag field and derives the flag from moduleYztCount: 1 when the
                 * count is positive, otherwise 0. For example, moduleYztCount 2 gives 1, while 0
                 * or -1 gives 0 even after setYztFlag(1).
                 */
                public int getYztFlag() {
                    return moduleYztCount > 0 ? 1 : 0;
                }

                public void setYztFlag(int yztFlag) {
                    this.yztFlag = yztFlag;
                }

                public int getRelationType() {
                    return relationType;
                }

                public void setRelationType(int relationType) {
                    this.relationType = relationType;
                }

                public int getJumpAppType() {
                    return jumpAppType;
                }

                public void setJumpAppType(int jumpAppType) {
                    this.jumpAppType = jumpAppType;
                }


                public String getSecondName() {
                    return secondName;
                }

                public void setSecondName(String secondName) {
                    this.secondName = secondName;
                }

                public String getJumpApp() {
                    return jumpApp;
                }

                public void setJumpApp(String jumpApp) {
                    this.jumpApp = jumpApp;
                }

                /**
                 * Returns the live list, which is shared with any copy made by the copy
                 * constructor; it may be null.
                 */
                public List<KnowledgeBean> getRelationList() {
                    return relationList;
                }

                /**
                 * Stores the given list without copying it, so later changes the caller makes to
                 * that list show up here.
                 */
                public void setRelationList(List<KnowledgeBean> relationList) {
                    this.relationList = relationList;
                }

                public int getKnowledgeType() {
                    return knowledgeType;
                }

                public void setKnowledgeType(int knowledgeType) {
                    this.knowledgeType = knowledgeType;
                }

                public int getFixedPosition() {
                    return fixedPosition;
                }

                public void setFixedPosition(int fixedPosition) {
                    this.fixedPosition = fixedPosition;
                }

                public int getModuleYztCount() {
                    return moduleYztCount;
                }

                /**
                 * Changing this count also changes what getYztFlag returns; for example, setting
                 * it to 0 turns the flag to 0.
                 */
                public void setModuleYztCount(int moduleYztCount) {
                    this.moduleYztCount = moduleYztCount;
                }
            }
        }
    }
}
