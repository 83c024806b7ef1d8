/*
 * Serializable result record for one game round. It holds counters for right answers, total
 * questions, check points and coins, flags describing how the round went, and the list of
 * questions played. It also carries RESULT_* codes, an intent action and an extra key as shared
 * constants. The constructor resets every field and allocates an empty question list. release
 * empties and drops that list.
 */
package com.dortevio.gameaccount;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountStruct implements Serializable {
    /**
     * Fixing the serialVersionUID keeps serialized instances readable while the value stays the
     * same. Changing it makes earlier serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 5494966908760077930L;
    /**
     * 游戏奖赏栏目需要的数据
     */
    public String pkg = null;
    public boolean isNoQuesData = false; // 是否无做题数据
    public boolean isOnlyPass = false; //是否无答题模式
    public static final int RESULT_CONGUER_WRONG = 1;
    public static final int RESULT_RESTART = 2;
    public static final int RESULT_EXIT = 3;
    public static final int RESULT_PASS = 4;
    public static final int RESULT_ONLY_PASS = 5;
    public static final int RESULT_PASS_THIRD = 6;
    public static final String INTENT_GAME_ACCOUNT = "dortevio.intent.action.gameaccount";
    public static final String GAME_ACCOUNT_KEY_DATA = "gameaccount_key_data";
    public boolean isConguerWrong = false; //硬闯错题
    public int checkPtNum = 0; //检验点数量
    public int rightNum = 0; //做对的数量
    public int total = 0; //总题目数量
    public int money = 0; //游戏币
    public boolean isChallenge = false; //是否有挑战
    public boolean isChallengeWin = false; //是否挑战成功
    public boolean isDefenseWizard = false; //是否驱赶巫王（太行）
    public boolean isFailNoWrongs = false; //作业闯关-真确在绘制时失败处理， 则使用此变量进行错题数据区分处理
    /**
     * 游戏栏目数据题
     */
    public ArrayList<DataGameQuestion> mListQues = null;

    /**
     * Repeats the field defaults. The only difference is that the question list becomes a fresh
     * empty list instead of null.
     */
    public AccountStruct(){
        pkg = null;
        isNoQuesData = false;
        isOnlyPass = false;
        isConguerWrong = false;
        isChallenge = false;
        isChallengeWin = false;
        isDefenseWizard = false;
        isFailNoWrongs = false;
        checkPtNum =0;
        rightNum = 0;
        total = 0;
        money = 0;
        mListQues = new ArrayList<DataGameQuestion>();
    }

    /**
     * After this call mListQues is null, so any later use of the list needs a null check or a new
     * list.
     */
    public void release(){
        if(mListQues != null){
            mListQues.clear();
        }
        mListQues = null;
    }
}
