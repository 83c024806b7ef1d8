package com.dortevio.knowledge.domain.page.prac;

import android.util.Log;

import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.List;

/**
 * 1，习题相关接口
 * 2，统计成绩练习接口
 */
@Deprecated
public interface GetQustionFace {

	/**
	 * 获取所有错题
	 * @param userId 用户ID
	 * @param subject 科目
	 */
	List<PracInfo_PracView> getWrongQ(final String userId, final String subject);

	/**
	 * 获取单题
	 * @param quesId 试题Id
	 * @param type 1为错题; 2为收藏题
	 * @return 单题数据
	 */
	PracInfo_PracView getSingQ(final String quesId,final int type);

	/**
	 * 通过知识点Id获取试题信息
	 * @param qnum 题量
	 * @param mPackKnowHelp 类型为 1 和 2
	 * @param sourceId 知识点Id
	 */
	PracData getQuizInfoByQno(final int qnum,final PackKnowHelp mPackKnowHelp,final String sourceId);

	/**
	 *  获取所有客观题--只包含客观题
	 * @param qnum 题量
	 * @param mPackKnowHelp 类型为 1 和 2
	 * @param sourceId
	 *      1. 推荐的试题集合，为知识点推荐Id
	 *      2. 单元测试类型，为教材id
	 *      3. 知识点类型，为知识点id
	 *      4. 单元包类型(复习)，为知识包id
	 * @return	试题内容
	 */
	PaperContent getAllQuizByQno(final int qnum,final PackKnowHelp mPackKnowHelp,final String sourceId);

	/**
	 * 获取某节点下所有题型刷题数据
	 */
	PaperContent getAllSubjectiveByQno(int qnum,PackKnowHelp mPackKnowHelp, String sourceId);

	/**
	 * 熟练度比例
	 */
	int getMasterPercent();

	/**
	 * Question counts; the objective count is derived. Example: total 10, subjective 3 gives 7.
	 */
	class PracData{
		private int[] msubAdrr;
		private int total;
		private int subjectiveQustCount;//主观题个数

		public PracData(int tsubjectiveQustCount,int ttotal,int[] subjectArr) {
			super();
			this.total = ttotal;
			this.subjectiveQustCount = tsubjectiveQustCount;
			this.msubAdrr = subjectArr;
		}

		/**
		 * Returns the stored array, so changes by the caller show up here.
		 */
		public int[] getSubjectArr() {
			return msubAdrr;
		}

		public int getSubjectiveCount() {
			check();
			return subjectiveQustCount;
		}

		public int getObjectiveCount() {
			check();
			return total - subjectiveQustCount;
		}

		public void check(){
			// Only logs. Callers still get a negative objective count, e.g. total 2, subjective 5
			// gives -3.
			if(total < subjectiveQustCount){
				Log.e("know_error","====data wrong======="+total+"=="+subjectiveQustCount);
			}
		}

		@Override
		public String toString() {
			// Arrays print as type and hash, not their contents.
			return "==total="+total+"==arr==="+msubAdrr+"==sub==="+subjectiveQustCount;
		}
	}
}
