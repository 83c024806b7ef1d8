/*
 * Serializable record of one game question: stem, options and option sounds, correct and user
 * answers, scoring rule, study type and metadata. Fields are public but are also filled through
 * setters. set copies every field but index and type from another instance; arrays are copied and
 * the option maps are cloned shallowly. The constructor allocates both maps, so release can clear
 * them right after construction.
 */
package com.dortevio.gameaccount;

import com.dortevio.gameplatform.GameConstant;

import java.io.Serializable;
import java.util.HashMap;

public class DataGameQuestion implements  Serializable {
    private static final long serialVersionUID = -1366565713963638063L;
    public String subject;	// 所属学科
    public int index;	// 第几题
    public String strRule;//游戏栏目
    public String question;	// 试题题干
    public String answer;	// 用户点击选项所对应的标识
    public String yourAnswer;	// 用户点击选项所对应的值，若有换意法则换意处文字, 或是 拖拽结果
    public String dispAnswer;	// 显示答案
    public String kws; // 用于上报的关键字
    public int numOption;	// 所有备选答案的个数
    public String[] strAryOptKey; //承载选项位置的array
    public int type; // 类型，1.选择题 2.排序题 3.连线题
    /**
     * Only a String or a byte array is ever stored here by setQuesSound.
     */
    public Object quesSound; // 考题语音数据(PCM源数据)或语音文件路径(平台已将数据写成文件)
    public HashMap<String, Object> mHaspOption; // 选项
    public HashMap<String, Object> mHaspOptSound; //选项语音数据(PCM源数据)
    /**
     * Starts at -1, the same value as Constant.STUDY_TYPE_NULL.
     */
    public int studyType = -1; // 点读类型，点读汉字or点读词汇or点读学前知识，默认是-1
    public String strStudyWord; // 点读词汇  如：天地
    public String strIdiom;		//成语  如：天地
    public String analysis; //解析
    public int grade; //难度
    
    

    public DataGameQuestion() {
        mHaspOption = new HashMap<String, Object>();
        mHaspOptSound = new HashMap<String, Object>();
    }

    /**
     * index and type are not copied. quesSound is copied only when the source holds a String or a
     * non-empty byte array. A null strAryOptKey or a null option map in dataSrc throws
     * NullPointerException, because those setters dereference their argument.
     */
    public void set(DataGameQuestion dataSrc){
        setSubject(dataSrc.subject);
        setRule(dataSrc.strRule);
        setQuestion(dataSrc.question);
        setAnswer(dataSrc.answer);
        setYourAnswer(dataSrc.yourAnswer);
        setDispAnswer(dataSrc.dispAnswer);
        setKws(dataSrc.kws);
        setOptionNum(dataSrc.numOption);
        setOptionKeyArray(dataSrc.strAryOptKey);
        setQuesSound(dataSrc.quesSound);
        setOptionItem(dataSrc.mHaspOption);
        setOptionSoundItem(dataSrc.mHaspOptSound);

        setStudyType(dataSrc.studyType);// 点读类型
        setStudyWord(dataSrc.strStudyWord); // 点读词汇
        setIdiom(dataSrc.strIdiom);		//成语
        setAnalysis(dataSrc.analysis);		//题目解析
        setGrade(dataSrc.grade);		//难度
    }
    
    /**
     * set stores clones, so clearing these maps leaves the source question's maps intact. The
     * option values themselves are not touched.
     */
    public void release(){
    	mHaspOption.clear();
    	mHaspOptSound.clear();
    }
    
    public void setSubject(String subject){
    	this.subject = subject;
    }

    /**
     * Maps GameConstant subject codes to names; for example, 2 becomes "english" and 9 becomes
     * "encyclopedia". Any other code, including SUBJECT_UNKNOWN (-1), leaves subject unchanged.
     */
    public void setSubject(int subject){
        switch(subject){
        case GameConstant.SUBJECT_ENCYCLOPEDIA:
            this.subject = "encyclopedia";
            break;
        case GameConstant.SUBJECT_CHINESE:
            this.subject = "chinese";
            break;
        case GameConstant.SUBJECT_ENGLISH:
            this.subject = "english";
            break;
        case GameConstant.SUBJECT_MATH:
            this.subject = "math";
            break;
        default:
        }
    }
    public void setIndex(int index){
    	this.index = index;
    }
    public void setType(int type){
    	this.type = type;
    }  
    public void setRule(String rule){
    	this.strRule = rule;
    }    
    public void setQuestion(String question){
        this.question = question;
    }

    public void setAnswer(String answer){
        this.answer = answer;
    }

    public void setYourAnswer(String yourAnswer){
        this.yourAnswer = yourAnswer;
    }

    public void setDispAnswer(String dispAnswer){
        this.dispAnswer = dispAnswer;
    }

    public void setKws(String kws){
        this.kws = kws;
    }
    
    public void setOptionNum(int numOption){
        this.numOption = numOption;
    }

    /**
     * Copies each element into a new array of the same length. Later changes to the caller's array
     * therefore do not show here, though the String objects are shared.
     */
    public void setOptionKeyArray(String[] aryKey){
    	strAryOptKey = new String[aryKey.length];
    	for(int i = 0; i < aryKey.length; i++) {
    		strAryOptKey[i] = aryKey[i];
    	}
    }

    /**
     * A String is stored as it is. A byte array is copied, so 3 bytes yield a new 3-byte array
     * that does not share storage with the caller. Null, an empty array or any other type leaves
     * the previous quesSound in place.
     */
    public void setQuesSound(Object ques){
    	if(ques != null) {
    		if(ques instanceof String) {
    			this.quesSound = (String)ques;
    		} else if(ques instanceof byte[]) {
    			byte[] byteSound = (byte[])ques;
    			if(byteSound != null && byteSound.length > 0) {
        			this.quesSound = new byte[byteSound.length];
        			System.arraycopy(byteSound, 0, this.quesSound, 0, byteSound.length);
        		}
    		}
    	}
    }

    @SuppressWarnings("unchecked")
	public void setOptionItem(HashMap<String, Object> opt){
    	// HashMap.clone is shallow: the new map is separate, but its keys and values stay shared
    	// with opt.
    	mHaspOption = (HashMap<String, Object>)opt.clone();
    }

	@SuppressWarnings("unchecked")
	public void setOptionSoundItem(HashMap<String, Object> opt){
		// The copy is shallow here too, so sound data objects held as values are shared with the
		// source map.
		mHaspOptSound = (HashMap<String, Object>)opt.clone();
    }

	/**
	 * 设置点读类型
	 */
	public void setStudyType(int studyType) {
		this.studyType = studyType;
	}
	
	/**
	 * 设置点读词汇
	 */
	public void setStudyWord(String studyWord) {
		this.strStudyWord = studyWord;
	}

	/**
	 * 设置点读成语
	 */
	public void setIdiom(String idiom) {
		this.strIdiom = idiom;
	}

	/**
	 * 设置题目解析
	 */
	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	/**
	 * 设置题目难度
	 */
	public void setGrade(int grade) {
		this.grade = grade;
	}
}
