/*
 * Holds the layout tables for a study-path map screen: drawable id arrays for page backgrounds and
 * part icons, dimen id pairs and fixed coordinate pairs for part and car positions, and margin
 * constants. Alongside the constants it keeps mutable static offsets, one horizontal and one
 * vertical per building type. setDevicesP771 fills these offsets from dimension resources, based
 * on two device flags and the big-screen check. getDiffSize and getDiffHeightSize read the offsets
 * by type code, so setDevicesP771 must run first, or every offset reads as zero. The offsets are
 * process-wide static state, so the last setDevicesP771 call decides what every caller gets.
 */
package com.dortevio.knowledge.constant;

import android.app.Activity;
import android.content.Context;

import com.dortevio.conmonmodule.utils.DeviceUtils;
import com.dortevio.conmonmodule.utils.DpiUtils;
import com.dortevio.knowledge.R;

/**
 * 学习路径常量
 * 
 */
public class StudyPathConstants {
	public final static int CAR_DIFF_X = 30;
	public final static int CAR_DIFF_Y = 5;
	
	public final static int CAR_TRANSITION_MARGIN = 100;
	
	/**
	 * 最后一轮的水平距离
	 */
	public final static int CAR_TRANSITION_MARGIN_LAST = 200;

	/**
	 * Its four entries match PAGE_COUNT (4).
	 */
	public final static int[] BG_ARRAY1 = {R.drawable.phrase_challenge_game_map_page_default_bg,
		R.drawable.phrase_challenge_game_map_page_prev_bg,
		R.drawable.phrase_challenge_game_map_page_current_bg,
		R.drawable.phrase_challenge_game_map_page_next_bg
	};

	public final static int[] BG_ARRAY = { R.drawable.phrase_challenge_game_map_page_one_bg,
                                R.drawable.phrase_challenge_game_map_page_two_bg};
    /**
     * 新背景
     */
    public final static int[] BG_ARRAY_NEW = { R.drawable.phrase_challenge_game_map_page_default_bg};
	/**
	 * Three entries, the same as PAGE_COUNT_NEW.
	 */
	public final static int[] BG_ARRAY_NEW_NEW = { R.drawable.phrase_challenge_game_map_page_0,
	                            R.drawable.phrase_challenge_game_map_page_1,R.drawable.phrase_challenge_game_map_page_2};
                                
	/**
	 * Indexes 2 and 3 hold the same drawable, so a four-entry lookup still resolves for index 3;
	 * BG_ARRAY_GANG_DONE below follows the same pattern.
	 */
	public final static int[] BG_ARRAY_GANG = { R.drawable.icon_short_path_gang_1,
	                            R.drawable.icon_short_path_gang_2,R.drawable.icon_short_path_gang_3,
	                            R.drawable.icon_short_path_gang_3};
    public final static int[] BG_ARRAY_GANG_DONE = { R.drawable.icon_short_path_gang_up_1,
                                R.drawable.icon_short_path_gang_up_2,R.drawable.icon_short_path_gang_up_3,
                                R.drawable.icon_short_path_gang_up_3};

    /**
     * These counts equal the row counts of the matching position tables: 3 rows in the _FIRST
     * tables, 1 in the _FIRST_ONE tables and 2 in the _SECOND tables.
     */
    public final static int PAGE_COUNT_NEW = 3;
    public final static int PAGE_COUNT_NEW_ONE = 1;
    public final static int PAGE_COUNT_NEW_SECOND = 2;

    /**
     * 背景图的数量
     */
    public final static int BG_NUM = BG_ARRAY.length;
    public final static int PAGE_COUNT = 4;

	/**
	 * Horizontal offsets per building type, read by getDiffSize; because they are static, one
	 * setDevicesP771 call serves the whole process.
	 */
	private static int mXueDiff = 0;
	private static int mLianDiff = 0;
	private static int mCeDiff = 0;
	private static int mErrorDiff = 0;

	/**
	 * Vertical offsets, reset to 0 on each setDevicesP771 call and given non-zero values only in
	 * its big-screen branch; getDiffHeightSize returns them negated.
	 */
	private static int mXueHeightDiff = 0;
	private static int mLianHeightDiff = 0;
	private static int mCeHeightDiff = 0;
	private static int mErrorHeightDiff = 0;
	
	/**
	 * Picks the offset dimens from two flags: p771 with p711Full uses the full sets, and within
	 * those the _713 set plus the height offsets when DeviceUtils.isDeviceBigScreen reports true;
	 * p771 alone, or p711Full alone, uses the base building_diff dimens; neither flag gives zero
	 * offsets. context is cast to Activity only on the p771-and-full path, where a non-Activity
	 * context throws ClassCastException.
	 */
	public static void setDevicesP771(Context context, boolean p771, boolean p711Full){
		// Height offsets start from zero on each call, so a previous big-screen result never
		// carries over into another branch.
		mXueHeightDiff = 0;
		mLianHeightDiff = 0;
		mCeHeightDiff = 0;
		mErrorHeightDiff = 0;
		if(p771){
            if(p711Full){
                if(DeviceUtils.isDeviceBigScreen((Activity)context)){
                    mXueDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_xue_full_713);
                    mLianDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_lian_full_713);
                    mCeDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_ce_full_713);
                    
                    mXueHeightDiff = DpiUtils.getDpSize(context, R.dimen.building_height_diff_xue);
                    mLianHeightDiff = DpiUtils.getDpSize(context, R.dimen.building_height_diff_lian);
                    mCeHeightDiff = DpiUtils.getDpSize(context, R.dimen.building_height_diff_ce);
                    mErrorHeightDiff = DpiUtils.getDpSize(context, R.dimen.building_height_diff_error);
                    
                    // Only this branch gives the error type its own dimen.
                    mErrorDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_error_full_713);
                }else{
                    mXueDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_xue_full);
                    mLianDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_lian_full);
                    mCeDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_ce_full);
                    // Outside the _713 set the error type reuses the lian offset, so types 1 and 3
                    // return the same horizontal value.
                    mErrorDiff = mLianDiff;
                }
            }else{
                mXueDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_xue);
                mLianDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_lian);
                mCeDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_ce);
                
                mErrorDiff = mLianDiff;
            }
		}else{
			if(p711Full){
				mXueDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_xue);
				mLianDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_lian);
				mCeDiff = DpiUtils.getDpSize(context, R.dimen.building_diff_ce);
				
				mErrorDiff = mLianDiff;
			}else{
				mXueDiff = 0;
				mLianDiff = 0;
				mCeDiff = 0;
				mErrorDiff = 0;
			}
		}
	}
	
	/**
	 * Maps a type code to its horizontal offset: 0 is xue, 1 lian, 3 error; every other value,
	 * including 2 and negatives, falls through to ce, so getDiffSize(2) and getDiffSize(7) both
	 * return mCeDiff.
	 */
	public static int getDiffSize(int type) {
		if(type == 0){
			return mXueDiff;
		}else if(type == 1){
			return mLianDiff;
		}else if(type == 3){
			return mErrorDiff;
		}else{
			return mCeDiff;
		}
	}
	
	/**
	 * Uses the same type mapping as getDiffSize but returns the vertical offset negated, so a
	 * stored height offset of 12 comes back as -12; outside the big-screen branch every type
	 * returns 0.
	 */
	public static int getDiffHeightSize(int type) {
		if(type == 0){
			return -mXueHeightDiff;
		}else if(type == 1){
			return -mLianHeightDiff;
		}else if(type == 3){
			return -mErrorHeightDiff;
		}else{
			return -mCeHeightDiff;
		} 
	}

    /**
     * Each row is an {x, y} pair of dimen resource ids, not coordinates, so callers must resolve
     * them through resources before use.
     */
    public final static int[][] PART_POSITION_NEW_FIRST = {{ R.dimen.building_position_first_x1, R.dimen.building_position_first_y1},
        { R.dimen.building_position_first_x2, R.dimen.building_position_first_y2},{ R.dimen.building_position_first_x3, R.dimen.building_position_first_y3}};

    public final static int[][] PART_POSITION_NEW_FIRST_ONE = { 
            { R.dimen.building_position_first_one_x1, R.dimen.building_position_first_one_y1}};
    
    public final static int[][] PART_POSITION_NEW_SECOND = { 
        { R.dimen.building_position_second_x1, R.dimen.building_position_second_y1},
        { R.dimen.building_position_second_x2, R.dimen.building_position_second_y2}};

    public final static int[][] PART_POSITION_NEW_CAR_FIRST = {
        { R.dimen.building_car_first_one_x1, R.dimen.building_car_first_one_y1},
        { R.dimen.building_car_first_one_x2, R.dimen.building_car_first_one_y2},{ R.dimen.building_car_first_one_x3, R.dimen.building_car_first_one_y3}};
    
    /**
     * A single row, the one-entry counterpart of PART_POSITION_NEW_CAR_FIRST.
     */
    public final static int[][] PART_POSITION_NEW_CAR_FIRST_ONE = { {R.dimen.building_car_first_only_one_x1,
        R.dimen.building_car_first_only_one_y1},
        };

    public final static int[][] PART_POSITION_NEW_CAR_SECOND = { { R.dimen.building_car_second_one_x1, R.dimen.building_car_second_one_y1},
        { R.dimen.building_car_second_one_x2, R.dimen.building_car_second_one_y2}};
    
    public final static int[][] PART_POSITION_NEW_GANG_FIRST = {
        { R.dimen.building_gang_first_x1, R.dimen.building_gang_first_y1},
        { R.dimen.building_gang_first_x2, R.dimen.building_gang_first_y2},
        { R.dimen.building_gang_first_x3, R.dimen.building_gang_first_y3}};
    
    public final static int[][] PART_POSITION_NEW_GANG_SECOND = { 
        { R.dimen.building_gang_second_x1, R.dimen.building_gang_second_y1},
        { R.dimen.building_gang_second_x2, R.dimen.building_gang_second_y2}};
    
    /**
     * The _DONE tables keep the same row counts as their non-done counterparts, so an index valid
     * in one is valid in the other.
     */
    public final static int[][] PART_POSITION_NEW_GANG_FIRST_DONE = {
        { R.dimen.building_gang_first_done_x1, R.dimen.building_gang_first_done_y1},
        { R.dimen.building_gang_first_done_x2, R.dimen.building_gang_first_done_y2},
        { R.dimen.building_gang_first_done_x3, R.dimen.building_gang_first_done_y3}};
    
    public final static int[][] PART_POSITION_NEW_GANG_SECOND_DONE = {
        { R.dimen.building_gang_second_done_x1, R.dimen.building_gang_second_done_y1},
        { R.dimen.building_gang_second_done_x2, R.dimen.building_gang_second_done_y2}
        };
    
    public final static int[][] PART_POSITION_NEW_GANG_ONE_FIRST = {
        { R.dimen.building_gang_first_one_x1, R.dimen.building_gang_first_one_y1}
        };
    
    public final static int[][] PART_POSITION_NEW_GANG_ONE_FIRST_DONE = {
        { R.dimen.building_gang_first_one_done_x1, R.dimen.building_gang_first_one_done_y1}
        };
    
    
    
    /**
     * Raw coordinate pairs rather than resource ids; rows 4 to 7 repeat rows 0 to 3, so index i
     * and index i + 4 give the same point.
     */
    public final static int[][] PART_POSITION = { { 180, 100 },
        { 650, 400 },{ 1050, 680 },{ 1600, 400 },
        { 180, 100 },{ 650, 400 },{ 1050, 680 },{ 1600, 400 }};
    
    /**
     * Same layout as PART_POSITION with different values; rows 4 to 7 again repeat rows 0 to 3.
     */
    public final static int[][] PART_POSITION_FULL = { { 180, 120 },
        { 600, 450 },{ 1100, 800 },{ 1600, 450 },
        { 180, 120 },{ 600, 450 },{ 1100, 800 },{ 1600, 450 }};

    public final static int PART_ICON_SIZE = 100;
    
    public final static int CAR_MARGIN_LEFT = 100;
    public final static int CAR_MARGIN_TOP = 500;
    public final static int CAR_MARGIN_LEFT_LAST = 200;
    public final static int CAR_MARGIN_TOP_LAST = 650;
    
    public final static int CAR_MARGIN_LEFT_PREV = 50;
    public final static int CAR_MARGIN_TOP_PREV = 560;
    
    public final static int CAR_MARGIN_TOP_NEXT = 550;
    
    public final static int CAR_FULL_DIFF = 125;
    
    public static final int TYPE_CE_PAST_STATE = 3;
    
    /**
     * Five icons indexed by part; PART_ICON_PASS keeps indexes 0, 1 and 3 identical and differs
     * only at 2 and 4, where the _nor drawables here are replaced by their counterparts.
     */
    public final static int[] PART_ICON = {R.drawable.icon_short_path_part_xue,
        R.drawable.icon_short_path_part_lian ,
        R.drawable.icon_short_path_part_error_nor,
        R.drawable.icon_short_path_part_ce ,
        R.drawable.icon_short_path_part_last_nor};

	public final static int TYPE_LAST_PAST_STATE = 2;
    public final static int[] PART_ICON_PASS = {R.drawable.icon_short_path_part_xue,
        R.drawable.icon_short_path_part_lian ,
        R.drawable.icon_short_path_part_error,
        R.drawable.icon_short_path_part_ce ,
        R.drawable.icon_short_path_part_last};
    
    public final static int[] PART_ICON_NOR = {R.drawable.icon_short_path_part_nor };
}
