package com.dortevio.gameplatform.dataprovider;

import java.io.Serializable;

/**
 * "同步词库-有限福娃游戏"的数据
 */
public class DataSyncGame implements Serializable {

	/**
	 * Changing this value stops objects serialized with the current value from being read back.
	 */
	private static final long serialVersionUID = -1457799806409191570L;

	/**
	 * 将 <code>toCopy</code> 的数据内容深度复制到当前对象中。
	 * <p>
	 * 复制内容包括：类型、描述文本、题目、选项、答案、答案描述、答案解析、分数、知识类型、填空区域、着色选项。
	 * 
	 * @param toCopy 数据源
	 */
	public DataSyncGame(DataSyncGame toCopy) {
		// A null source leaves type at 0 and all ten strings null.
		if (toCopy != null) {
			// Type is copied as a plain int, so no range check applies.
			this.type              = toCopy.getType();
			// Each string becomes a distinct object with equal content; a null field stays null.
			this.strDescription    = copyStringData(toCopy.getStrDescription());
			this.strStem           = copyStringData(toCopy.getStrStem());
			this.strChoice         = copyStringData(toCopy.getStrChoice());
			this.strAnswer            = copyStringData(toCopy.getStrAnswer());
			this.strAnswerDescription = copyStringData(toCopy.getStrAnswerDescription());
			this.strExplain        = copyStringData(toCopy.getStrExplain());
			this.strScore          = copyStringData(toCopy.getStrScore());
			this.strKnowledgeName     = copyStringData(toCopy.getStrKnowledgeName());
			this.strFillBlanksArea    = copyStringData(toCopy.getStrFillBlanksArea());
			this.strColorItem         = copyStringData(toCopy.getStrColorItem());
		}
	}

	/**
	 * 零参数的构造方法，不执行任何语句块。
	 */
	public DataSyncGame() { }

	/**
	 * 获取该词库的类型。
	 * 
	 * @return 该词库的类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获取该词库的描述文本。
	 * 
	 * @return 该词库的描述文本
	 */
	public String getStrDescription() {
		return strDescription;
	}

	/**
	 * 获取该词库的题目。
	 * 
	 * @return 该词库的题目
	 */
	public String getStrStem() {
		return strStem;
	}

	/**
	 * 获取该词库的选项。
	 * 
	 * @return 该词库的选项
	 */
	public String getStrChoice() {
		return strChoice;
	}

	/**
	 * 获取该词库的答案。
	 * 
	 * @return 该词库的答案
	 */
	public String getStrAnswer() {
		return strAnswer;
	}

	/**
	 * 获取该词库的答案描述。
	 * 
	 * @return 该词库的答案描述
	 */
	public String getStrAnswerDescription() {
		return strAnswerDescription;
	}

	/**
	 * 获取该词库的答案解析。
	 * 
	 * @return 该词库的答案解析
	 */
	public String getStrExplain() {
		return strExplain;
	}

	/**
	 * 获取该词库的分数。
	 * 
	 * @return 该词库的分数
	 */
	public String getStrScore() {
		return strScore;
	}

	/**
	 * 获取该词库的知识类型。
	 * 
	 * @return 该词库的知识类型
	 */
	public String getStrKnowledgeName() {
		return strKnowledgeName;
	}

	/**
	 * 获取该词库的填空区域。
	 * 
	 * @return 该词库的填空区域
	 */
	public String getStrFillBlanksArea() {
		return strFillBlanksArea;
	}

	/**
	 * 获取该词库的着色选项。
	 * 
	 * @return 该词库的着色选项
	 */
	public String getStrColorItem() {
		return strColorItem;
	}

	/**
	 * 设置该词库的类型。
	 * 
	 * @param type 该词库的类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 设置该词库的描述文本。
	 * 
	 * @param strDescription 该词库的描述文本
	 */
	public void setStrDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	/**
	 * 设置该词库的题目。
	 * 
	 * @param strStem 该词库的题目
	 */
	public void setStrStem(String strStem) {
		this.strStem = strStem;
	}

	/**
	 * 设置该词库的选项。
	 * 
	 * @param strChoice 该词库的选项
	 */
	public void setStrChoice(String strChoice) {
		this.strChoice = strChoice;
	}

	/**
	 * 设置该词库的答案。
	 * 
	 * @param strAnswer 该词库的答案
	 */
	public void setStrAnswer(String strAnswer) {
		this.strAnswer = strAnswer;
	}

	/**
	 * 设置该词库的答案描述。
	 * 
	 * @param strAnswerDescription 该词库的答案描述
	 */
	public void setStrAnswerDescription(String strAnswerDescription) {
		this.strAnswerDescription = strAnswerDescription;
	}

	/**
	 * 设置该词库的答案解析。
	 * 
	 * @param strExplain 该词库的答案解析
	 */
	public void setStrExplain(String strExplain) {
		this.strExplain = strExplain;
	}

	/**
	 * 设置该词库的分数。
	 * 
	 * @param strScore 该词库的分数
	 */
	public void setStrScore(String strScore) {
		// The score is kept as text; nothing in this class parses or checks it.
		this.strScore = strScore;
	}

	/**
	 * 设置该词库的知识类型。
	 * 
	 * @param strKnowledgeName 该词库的知识类型
	 */
	public void setStrKnowledgeName(String strKnowledgeName) {
		this.strKnowledgeName = strKnowledgeName;
	}

	/**
	 * 设置该词库的填空区域。
	 * 
	 * @param strFillBlanksArea 该词库的填空区域
	 */
	public void setStrFillBlanksArea(String strFillBlanksArea) {
		// The count and positions share one string; this class neither splits nor checks it.
		this.strFillBlanksArea = strFillBlanksArea;
	}

	/**
	 * 设置该词库的着色选项。
	 * 
	 * @param strColorItem 该词库的着色选项
	 */
	public void setStrColorItem(String strColorItem) {
		this.strColorItem = strColorItem;
	}

	/**
	 * 拷贝一个字符串到一个新建的String对象中。
	 * 
	 * @param toCopy 要拷贝的数据源
	 * 
	 * @return toCopy的内容副本，如果 toCopy为null，则为null
	 */
	private String copyStringData(String toCopy) {
		String dst = null;
		if (toCopy != null) {
			// Returns a new String object with equal content.
			dst = new String(toCopy);
		}
		return dst;
	}

	/**
	 * 以该对象所有属性的字符串形式表示。
	 * 
	 * @return 以该对象所有属性的字符串形式表示
	 */
	@Override
	public String toString() {
		// Every field appears here, since this class holds no byte arrays.
		return "DataSyncGame [type=" + type + ", strDescription="
				+ strDescription + ", strStem=" + strStem + ", strChoice="
				+ strChoice + ", strAnswer=" + strAnswer
				+ ", strAnswerDescription=" + strAnswerDescription
				+ ", strExplain=" + strExplain + ", strScore=" + strScore
				+ ", strKnowledgeName=" + strKnowledgeName
				+ ", strFillBlanksArea=" + strFillBlanksArea
				+ ", strColorItem=" + strColorItem + "]";
	}

	private String strDescription;        // 描述、小节、介绍。
	private String strStem;          // 句型。
	private String strChoice;        // 选择项目
	private String strAnswer;           // 答案。
	private String strAnswerDescription;      //分析 
	private String strExplain;     //解释
	private String strScore;         //分数比例
	private String strKnowledgeName;          //知识点
	private String strFillBlanksArea;         //填空个数 填空位置
	private String strColorItem;             //着色题选项
	
	/**
	 * Defaults to 0 until set or copied.
	 */
	private int  type;

}
