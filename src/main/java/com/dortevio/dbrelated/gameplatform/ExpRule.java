/*
 * Converts a running exp total into a level plus the exp left over within that level. Starting at
 * level 1 with 0 exp, addExp adds to the remainder. While the remainder exceeds the current
 * level's cost, addExp subtracts that cost and moves up one level.
 */
package com.dortevio.dbrelated.gameplatform;

/**
 * 经验分级规则
 * 
 */
public class ExpRule {

	private String tag = "ExpRule";

	// 默认就从第一级开始，总数必须也是0
	private int level = 1;
	private int exp = 0;

	public ExpRule(int countExp) {
		addExp(countExp);
	}

	public ExpRule() {
		this(0);
	}

	/**
	 * 增加经验值 经验值超过当前等级所需时自动升级
	 * 
	 * @param expAdd
	 * @return true获得了级别提升 else false
	 */
	public boolean addExp(int expAdd) {

		boolean isUpLevel = false;
		int expNext = 0;
		exp += expAdd;
		// Level n costs (n*n+5)*100, so level 1 costs 600 and level 2 costs 900. Adding 1600 at
		// level 1 leaves 1000 at level 2, then 100 at level 3. A remainder exactly equal to the
		// cost does not level up.
		while (exp > (expNext = getUpExp(level))) {
			exp -= expNext;
			++level;
			isUpLevel = true;
		}

		return isUpLevel;
	}

	/**
	 * 获取等级
	 * 
	 * @return
	 */
	public int getLevel() {
		return level;
	}

	public int getExp() {
		return exp;
	}

	/**
	 * 获取升到下一级所需要的经验值
	 * 
	 * @return
	 */
	public int getUpExp() {
		// 每升一级奖励
		return (level * level + 5) * 100;
	}

	/**
	 * 获取该等级升级所需要的经验值
	 * 
	 * @return
	 */
	public int getUpExp(int level) {
		// 每升一级奖励
		return (level * level + 5) * 100;
	}

	@Override
	public String toString() {
		return "ExpRule [level=" + level + ", exp=" + exp + "]";
	}

	private void log(String msg) {
		log(1, msg);
	}

	private void log(int type, String msg) {
	}
}
