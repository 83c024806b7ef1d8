/*
 * Describes one node of a chapter or knowledge-point tree that a tree RecyclerView can show.
 * Through ILayoutItemType the adapter asks each item for its row layout with getLayoutId, and
 * Serializable lets a node be written with Java serialization. A node holds its children in
 * unitStudyChildren, so serializing a node also writes its whole subtree. Apart from getLayoutId,
 * isLeaf and toString, each method reads or writes a single field.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.conmonmodule.view.treerecyclerview.ILayoutItemType;
import com.dortevio.knowledge.R;

import java.io.Serializable;
import java.util.Arrays;

//分支
public class ChapterItemBean implements ILayoutItemType, Serializable {

	private int id;//chapterid 章节ID

	private int pid;//章节id 	父id

	private String name;//unitId 本节名称

	private String no;//序号

	/**
	 * Only the value 1 makes isLeaf() return true, so the other codes all read as non-leaf there;
	 * code that must tell them apart has to use getIsLeaf().
	 */
	private int isLeaf;// 是否是叶子和单元节点   1是单元  0是课程    4是单词

	private boolean isSupportDictation;// 是否支持听写

	private boolean isSuppotRecite;// 是否支持背诵

	private int state;//  知识点状态：1：知识点列表无数据，点开后显示标题；2：知识点列表有数据

	private int create;//新夸同步状态  0未同步 1已同步2同步失败 默认1

	private int maxLen;//英语背诵句子的最大长度

	private int selectState;//0 全展开 1！=0不展开（可展开）

	private int isKnowledge;//当前查询树的方式0：按教材树 1：按知识点树 同步学霸使用

	private int studyKnowledgeLevel;//听写掌握情况

	/**
	 * Boxed Double that stays null until set, so unboxing it into a double throws a
	 * NullPointerException on nodes that never got a level.
	 */
	private Double studyLevel;//学习知识点掌握程度（可参考上面的建议），分数越高，掌握程度越低(背诵)

	/**
	 * Package-private, unlike the other fields, so classes in this package can read it without
	 * isBook(); it starts false.
	 */
	boolean isBook = false;//是否是书籍，默认是false,当前的时同步学霸返回的数据的时候

	private String moudleName;	//对应的模块区分名称（都需要）

	private String curentNode;//当前的节点（都需要）

	private String chapterID;//点阵返回的章节ID ：sub_list：”““” parentd_id 不为 ””“”时使用

	private String pageJsonStr;//点阵对应的点阵到图片的自定义json   数据

	private int knowledgeNum;//当前知识点显示的数量

	private String frequency;//已学习次数：0：从来没学习过 1：1-3次 2：3-6次 3：6-10次 4：10次以上（旧只在语文学习使用）

	/**
	 * Kept apart from selectState: the two ints have separate getters and setters, and setting one
	 * leaves the other unchanged.
	 */
	private int itemSelectState = 0;

	private String unitName;//设备课程id

	/**
	 * Starts null and is stored by reference, so a leaf may report null children instead of an
	 * empty array; toString prints each child in full through Arrays.toString.
	 */
	private ChapterItemBean[] unitStudyChildren;//设备孩子节点

	/**
	 * These two fields are the only ones that toString does not print.
	 */
	private String bookName;
	private int subjectId;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public int getItemSelectState() {
		return itemSelectState;
	}

	public void setItemSelectState(int itemSelectState) {
		this.itemSelectState = itemSelectState;
	}

	public String getCurentNode() {
		return curentNode;
	}

	public void setCurentNode(String curentNode) {
		this.curentNode = curentNode;
	}

	public String getMoudleName() {
		return moudleName;
	}

	public void setMoudleName(String moudleName) {
		this.moudleName = moudleName;
	}

	public boolean isBook() {
		return isBook;
	}

	public void setBook(boolean book) {
		isBook = book;
	}

	public int getKnowledgeNum() {
		return knowledgeNum;
	}

	public void setKnowledgeNum(int knowledgeNum) {
		this.knowledgeNum = knowledgeNum;
	}

	public int getSelectState() {
		return selectState;
	}

	public void setSelectState(int selectState) {
		this.selectState = selectState;
	}

	public Double getStudyLevel() {
		return studyLevel;
	}

	public void setStudyLevel(Double studyLevel) {
		this.studyLevel = studyLevel;
	}

	public int getStudyKnowledgeLevel() {
		return studyKnowledgeLevel;
	}

	public int getIsKnowledge() {
		return isKnowledge;
	}

	public String getPageJsonStr() {
		return pageJsonStr;
	}

	public void setPageJsonStr(String pageJsonStr) {
		this.pageJsonStr = pageJsonStr;
	}

	public void setIsKnowledge(int isKnowledge) {
		this.isKnowledge = isKnowledge;
	}

	public void setStudyKnowledgeLevel(int studyKnowledgeLevel) {
		this.studyKnowledgeLevel = studyKnowledgeLevel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getIsLeaf() {
		return isLeaf;
	}

	/**
	 * Maps the int code to a boolean: 1 gives true, and 0, 4 or any other value gives false.
	 */
	public boolean isLeaf() {
		return isLeaf == 1;
	}

	public void setIsLeaf(int isLeaf) {
		this.isLeaf = isLeaf;
	}

	public boolean isSupportDictation() {
		return isSupportDictation;
	}

	public void setSupportDictation(boolean supportDictation) {
		isSupportDictation = supportDictation;
	}

	public boolean isSuppotRecite() {
		return isSuppotRecite;
	}

	public void setSuppotRecite(boolean suppotRecite) {
		isSuppotRecite = suppotRecite;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCreate() {
		return create;
	}

	public void setCreate(int create) {
		this.create = create;
	}

	public int getMaxLen() {
		return maxLen;
	}

	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public ChapterItemBean[] getUnitStudyChildren() {
		return unitStudyChildren;
	}

	public void setUnitStudyChildren(ChapterItemBean[] unitStudyChildren) {
		this.unitStudyChildren = unitStudyChildren;
	}

	/**
	 * 0 means no layout has been chosen, because Android never gives a resource a 0 id; a
	 * setLayoutId(0) call therefore restores the default.
	 */
	int layoutId = 0;

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public int getLayoutId() {
		// With no custom layout set, rows fall back to R.layout.item_dir; any nonzero id set
		// through setLayoutId is returned unchanged.
		return layoutId == 0 ? R.layout.item_dir : layoutId;
	}

	@Override
	public String toString() {
		// Builds the text recursively through the children, so for a large tree the string grows
		// with the whole subtree.
		return "ChapterItemBean{" +
				"id=" + id +
				", pid=" + pid +
				", name='" + name + '\'' +
				", no='" + no + '\'' +
				", isLeaf=" + isLeaf +
				", isSupportDictation=" + isSupportDictation +
				", isSuppotRecite=" + isSuppotRecite +
				", state=" + state +
				", create=" + create +
				", maxLen=" + maxLen +
				", isKnowledge=" + isKnowledge +
				", studyKnowledgeLevel=" + studyKnowledgeLevel +
				", studyLevel=" + studyLevel +
				", isBook=" + isBook +
				", moudleName='" + moudleName + '\'' +
				", curentNode='" + curentNode + '\'' +
				", chapterID='" + chapterID + '\'' +
				", pageJsonStr='" + pageJsonStr + '\'' +
				", knowledgeNum=" + knowledgeNum +
				", itemSelectState=" + itemSelectState +
				", frequency='" + frequency + '\'' +
				", unitName='" + unitName + '\'' +
				", unitStudyChildren=" + Arrays.toString(unitStudyChildren) +
				", selectState=" + selectState +
				", layoutId=" + layoutId +
				'}';
	}
}
