/*
 * Maps a point total onto a ladder of 26 ranks and reports progress within a rank. The constructor
 * copies the static table into PointLevel objects in table order, and each lookup scans that list
 * linearly, parsing the string bounds as needed. Ranks run from 1 to 26, and their inclusive
 * bounds are contiguous from 0 to 9999999.
 */
package com.dortevio.dbrelated.gameplatform;

import java.util.ArrayList;
import java.util.List;

public class PointRule {

	/**
	 * Each row holds a name, a start point, an inclusive end point and a ranking number, all as
	 * strings. The rows are in ascending order, which getRankingPromoteLevel depends on.
	 */
	public static final String[][] POINT_RULE_TABLE = { 
		{ "英勇黄铜I", "0", "79", "1" },
		{ "英勇黄铜II", "80", "159", "2" },
		{ "英勇黄铜III", "160", "239", "3" },
		{ "英勇黄铜IV", "240", "319", "4" }, 
		{ "英勇黄铜V", "320", "399", "5" },
		
		{ "不屈白银I", "400", "479", "6" },
		{ "不屈白银II", "480", "559", "7" }, 
		{ "不屈白银III", "560", "639", "8" },
		{ "不屈白银IV", "640", "719", "9" }, 
		{ "不屈白银V", "720", "799", "10" },

		{ "荣耀黄金I", "800", "879", "11" },
		{ "荣耀黄金II", "880", "959", "12" }, 
		{ "荣耀黄金III", "960", "1039", "13" },
		{ "荣耀黄金IV", "1040", "1119", "14" },
		{ "荣耀黄金V", "1120", "1199", "15" },
		
		{ "华贵铂金I", "1200", "1319", "16" }, 
		{ "华贵铂金II", "1320", "1439", "17" },
		{ "华贵铂金III", "1440", "1559", "18" }, 
		{ "华贵铂金IV", "1560", "1679", "19" },
		{ "华贵铂金V", "1680", "1799", "20" },
		
		{ "璀璨钻石I", "1800", "1939", "21" },
		{ "璀璨钻石II", "1940", "2079", "22" }, 
		{ "璀璨钻石III", "2080", "2219", "23" },
		{ "璀璨钻石IV", "2220", "2359", "24" }, 
		{ "璀璨钻石V", "2360", "2499", "25" },

		{ "最强王者", "2500", "9999999", "26" }, };

	public static class PointLevel {
		public String name;
		public String startPoint;
		public String endPoint;
		public String ranking;
	}

	private List<PointLevel> pointList = new ArrayList<PointLevel>();

	public PointRule() {
		for (int i = 0; i < POINT_RULE_TABLE.length; i++) {
			String[] temp = POINT_RULE_TABLE[i];
			PointLevel pointLevel = new PointLevel();
			pointLevel.name = temp[0];
			pointLevel.startPoint = temp[1];
			pointLevel.endPoint = temp[2];
			pointLevel.ranking = temp[3];
			pointList.add(pointLevel);
		}
	}

	/**
	 * Compares the level, as text, with each ranking. For example, 11 returns the name of the
	 * 800–879 row; any level outside 1–26 returns null.
	 */
	public String getRankingName(int level) {
		String lev = String.valueOf(level);
		for (int i = 0; i < pointList.size(); i++) {
			if (lev.equalsIgnoreCase(pointList.get(i).ranking)) {
				return pointList.get(i).name;
			}
		}
		return null;
	}
	
	/**
	 * Uses the row whose ranking is level minus one, with level raised to at least 2. With
	 * curPoint 500 and level 7, it uses ranking 6 (400–479), giving point 100 and nextPoint 480.
	 * Level 1 is treated as 2, so curPoint 50 gives 50 and 80. Because the loop assigns on every
	 * pass, a level above 27 falls through to the last row.
	 */
	public NextLevePoint getNextLevePoint(int curPoint,int level){
		int lev = (level >1)?(level):2;
		String levNew = String.valueOf((lev - 1));
		PointLevel nextPointLevel = null;
		for (int i = 0; i < pointList.size(); i++) {
			nextPointLevel = pointList.get(i);
			if (levNew.equalsIgnoreCase(pointList.get(i).ranking)) {
				break;
			}
		}
		if(nextPointLevel == null){
			nextPointLevel = pointList.get(pointList.size()-1);
		}
		
		int curButtomPoint = Integer.valueOf(nextPointLevel.startPoint);
		int curTopPoint = Integer.valueOf(nextPointLevel.endPoint);
		
		NextLevePoint nextLevePoint = new NextLevePoint();
		nextLevePoint.point = curPoint - curButtomPoint;
		nextLevePoint.nextPoint = curTopPoint + 1;
		
		return nextLevePoint;
	}
	
	/**
	 * Returns the ranking of the first row whose end is at least curPoint. For example, 1250 gives
	 * 16, and a negative value gives 1. Above 9999999 it returns -1.
	 */
	public int getRankingPromoteLevel(int curPoint){
		int countLevel = pointList.size();
		for(int i=0;i<countLevel;i++){
			PointLevel pointLevel = pointList.get(i);
			int curTopPoint = Integer.valueOf(pointLevel.endPoint);
			if(curPoint <= curTopPoint){
				return Integer.valueOf(pointLevel.ranking);
			}
		}
		return -1;
	}
	
	/**
	 * point is the progress above the lower bound of the row used; nextPoint is that row's end
	 * plus one, which is the next row's start.
	 */
	public static class NextLevePoint{
		public int point;
		public int nextPoint;
	}
}
