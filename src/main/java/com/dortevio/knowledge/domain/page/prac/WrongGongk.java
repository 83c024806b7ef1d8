/*
 * Turns a set of saved wrong-question bookmarks into one quiz. It hands that quiz to an external
 * exercise activity as JSON plus parallel per-question string lists. enter22 covers the
 * synchronous path: it loads each local bookmark's question from its index file, deletes records
 * that fail to load, and starts the activity. getNetData covers mixed selections: local questions
 * go straight into the shared questions array, while from_net questions are fetched on a
 * background thread by getQustion. mHandler then copies the fetched questions into their original
 * slots, starts the activity and notifies the listener. The listener is also notified when a fetch
 * fails or times out.
 */
package com.dortevio.knowledge.domain.page.prac;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.domain.page.textsoundview5051.HttpGetUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.domain.wrong.OperateData;
import com.dortevio.knowledge.domain.wrong.STBookMarkItem;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.knowledge.util.StrUtil;
import com.dortevio.knowledge.vv.MessageBox;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.middleschoolsync.index.PaperData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实现错题公示的跳转
 */
@Deprecated
public class WrongGongk {
    
    
    /**
     * Context used for the message box, toasts, starting the exercise activity and deleting
     * records.
     */
    private Context mcc;
    /**
     * Created on the first delRecord call and reused afterwards.
     */
    private OperateData mOdata;
    /**
     * Written on the fetch thread by getQustion; in this class it is only read for logging.
     */
    private String questionJsonData;
    /**
     * Combined quiz for getNetData, with one slot per selected item in selection order. Local
     * slots are filled in getNetData; from_net slots are filled later in mHandler.
     */
    private PaperContent.Question[] questions;
    /**
     * Questions returned by the network fetch, in the order their IDs were requested; mHandler
     * copies them into questions.
     */
    private PaperContent.Question[] netQuestions;
            
    //收藏夹进入标志
    public static final int FROM_FAVOR = 14;

    //复习进入标志
    public static final int FROM_REVIEW = 7;
    
    //巩固进入标志
    public static final int FROM_EXER = 1;
    
    public  static final int STATUS_XIAN = 0;
    
    private static final String TAG = "wronggk";
    
    /**
     * Receives finishGetNetData on mHandler's thread after a network fetch has either tried to
     * start the exercise activity or reported a failure.
     */
    public interface OnWrongGongkLsn{
        public void finishGetNetData();
    }
    
    private OnWrongGongkLsn mOnWrongGongkLsn = null;
    public void setOnWrongGongkLsn(OnWrongGongkLsn listener){
        mOnWrongGongkLsn = listener;
    }
    /**通过网络获取试题*/
    private String myUrl = "http://questions.example/search/nrmp/getquestion?qids=";
    
    /**
     * Positions in questions, and in the selection as it was on entry, of the from_net items;
     * entry i receives netQuestions[i].
     */
    private ArrayList<Integer> netPositionlist = new ArrayList<Integer>();
    /**
     * Per-item extras for the network path. getNetData clears and refills them on every call,
     * appending one entry per kept item in selection order.
     */
    private ArrayList<String> Originlist_net = new ArrayList<String>();
    
    private ArrayList<String> booklist_net = new ArrayList<String>();
    private ArrayList<String> addrlist_net = new ArrayList<String>();
    private ArrayList<String> fileNamelist_net = new ArrayList<String>();
    private ArrayList<String> subjectlist_net = new ArrayList<String>();
    private ArrayList<String> userIDlist_net = new ArrayList<String>();
    
    private static final int MSG_GETRESOUCEFAIL = 101;
    /**
     * Sent both when parsing fails and when the three-minute timeout fires; obj carries the text
     * to show.
     */
    private static final int MSG_GETFAIL = 102;
    private static final int MSG_FINISH = 103;
    
    /**
     * mHandler is initialised during construction with the constructing thread's Looper, so the
     * object must be built on a thread that has one.
     */
    public WrongGongk(Context ctx){
        mcc = ctx;
    }
    
    private void showWarningAlert(String message){
        MessageBox.shortShow(mcc, message);
    }
    /**
     * 对含有内容的<>替代
     */
    public static String filtContain(String content){
       
        // Runs three passes in order: each <...> span becomes "...", then each [...] span is
        // removed, then SimplifyMarkString is applied to [...]. For example, "a<b>c[d]e%%1%%"
        // becomes "a...ce%%1%%" and then "a...ce...".
        String t = SimplifyMarkString(SimplifyHtmlString(SimplifyHtmlString(content, "...", "<", ">"),"","[","]" ),"[","]","__");
        
        // Only one digit between the %% pairs is matched, so "%%12%%" is left as it is; each "&&"
        // also becomes "...".
        Pattern pattern = Pattern.compile("%%[0-9]%%");
        //创建 Matcher 对象
        Matcher matcher = pattern.matcher(t);
        
        return matcher.replaceAll("...").replaceAll("&&", "...");
    }
    
    /**
     * Repeatedly replaces the first span running from startstr to the next endstr with replace,
     * until no start marker is left.
     */
    private static String SimplifyHtmlString(String html,String replace,
            String startstr,String endstr){
        String newStr = html;
        int start = 0;
        boolean bLoop = true;
        while(bLoop){
            // The search restarts at index 0 on every pass, so replace must not contain startstr,
            // or the same marker would be found again forever.
            start = 0;
            start = newStr.indexOf(startstr,start);
            if(start < 0){
                bLoop = false;
            }else{
                int endmatch = newStr.indexOf(endstr, start);
                // An opening marker with no closing marker after it ends the work and returns the
                // text as it is; for example, "x>y<z" is unchanged because no ">" follows the "<".
                if(endmatch < 0){
                    return newStr;
                }
                
                // endmatch + 1 drops just one character, so endstr is taken to be a single
                // character, as at every call here. Nested input such as "<a<b>>" therefore
                // becomes "...>".
                newStr = newStr.substring(0,start)
                        +(replace == null ? "" : replace)
                        +newStr.substring(endmatch +1);
            }
        }
        return newStr;
    }
    
    /**
     * Uses the same pairing rule as SimplifyHtmlString, but stops quietly at an unclosed head and
     * prints the result to standard output.
     */
    public static String SimplifyMarkString(String str,String markHead,String markTail,
            String replace){
        String newStr = str;
        while(true){
            int start = newStr.indexOf(markHead);
            
            if(start < 0){
                break;
            }else{
                int endmatch = newStr.indexOf(markTail, start);
                if(endmatch < 0){
                    break;
                }
                
                // As above, only one character is dropped at markTail, and replace must not
                // contain markHead.
                newStr = newStr.substring(0,start) 
                        + (replace ==null ? "" : replace)
                        + newStr.substring(endmatch +1);
            }
        }
        System.out.println("new ="+newStr);
        return newStr;
    }
    
    /**
     * Loads every bookmark's question synchronously and starts the exercise activity with them.
     * Returns false only when no question could be loaded; it still returns true if the activity
     * is missing.
     */
    public boolean enter22(ArrayList<STBookMarkItem> select,final MediaHandlerImpl handler){
        // getQuestionByBook passes this directory to PaperData, so it is made available first.
        String cacheDir = KnowUtil.PATH_QUESTIONS_TMP;
        KnowUtil.makeDirAvaliable(cacheDir);
        List<PaperContent.Question> questionsList = new ArrayList<PaperContent.Question>();
        // These six lists run parallel to questionsList: entry k of each describes question k, and
        // each list goes into the intent under its own key.
        ArrayList<String> Originlist = new ArrayList<String>();
        
        ArrayList<String> booklist = new ArrayList<String>();
        ArrayList<String> addrlist = new ArrayList<String>();
        ArrayList<String> fileNamelist = new ArrayList<String>();
        ArrayList<String> subjectlist = new ArrayList<String>();
        ArrayList<String> userIDlist = new ArrayList<String>();
        // Set when a from_net bookmark has no local file. Such items are skipped rather than
        // deleted, and they suppress the empty-selection message.
        boolean fromnet = false;
       
        //保存不可用的错题记录，退出循环后进行相应的删除操作。
        ArrayList<STBookMarkItem> delList = new ArrayList<STBookMarkItem>();
        
        for (int i=0; i<select.size(); ++i) {
            /* 检测当前对应的文件是否存在。若不存在则标记删除 */
            if(!isValdeFile(select.get(i).FileName) ){
                Log.e("know_error", "wronggk==file error==="+select.get(i).FileName);
                if(!select.get(i).Origin.equals("from_net")){
                    delList.add(select.get(i));
                }else {
                    fromnet = true;
                }
                continue;
            }
            
            
            Log.d("know_debug", "wronggk==item====="+i+"====="+String.valueOf(select.get(i)));
            
            
            // Adds the item to delList itself when loading throws. A null return without an
            // exception means an Origin other than Index or mid_know.
            PaperContent.Question tqq = getQuestionByBook(cacheDir,delList, select.get(i));
            if(tqq != null){
                questionsList.add(tqq);
                Originlist.add(select.get(i).Origin);
                
                booklist.add(select.get(i).FileID);
                fileNamelist.add(select.get(i).FileName);
                subjectlist.add(select.get(i).Subject);
                userIDlist.add(select.get(i).Uid);
                // A null Addr is stored as an empty string, so addrlist keeps the same length as
                // the other lists.
                if(select.get(i).Addr == null)
                	addrlist.add("");
                else
                	addrlist.add(select.get(i).Addr);
            }else{
                delList.add(select.get(i));
            }
        }
        
        /* 开始删除无效的记录 */
        select.removeAll(delList);
        for(STBookMarkItem ttt_stBookMarkItem : delList){
        	
            delRecord(ttt_stBookMarkItem);
        }
      
        // When nothing loaded, the message appears only if no from_net item was skipped; a
        // selection of only net bookmarks without files returns false silently.
        if(questionsList.size() <=0){
            if(!fromnet) {
                MessageBox.shortShow(mcc, R.string.no_wrong_item);   
            }
            return false;
        }
        PaperContent.Quiz quiz = new PaperContent.Quiz();
        // The list has at least one entry here, so the one-slot array is either filled directly
        // (size 1) or replaced by one of the right size.
        quiz.questions = questionsList.toArray(new PaperContent.Question[1]);
        PaperContent paper = new PaperContent();
        paper.quiz = quiz;
        
        paper.type = 1;
        paper.score = -1;
        paper.time = -1;

        String json = paper.writeToJsonString();
        
        Intent it = new Intent();
        it.putExtra("data", json);
        it.putStringArrayListExtra("origin", Originlist);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        
        it.putStringArrayListExtra("bookidlist", booklist);
        it.putStringArrayListExtra("pathlist", fileNamelist);
        it.putStringArrayListExtra("subjectlist", subjectlist);
        it.putStringArrayListExtra("uidlist", userIDlist);
        it.putStringArrayListExtra("addrlist", addrlist);

        // The entry mode is sent under "from" as 7 (FROM_REVIEW).
        it.putExtra("from", FROM_REVIEW);
        // setFlags replaces the whole flag set, so only FLAG_ACTIVITY_CLEAR_TOP remains after this
        // line.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.setAction("com.dortevio.midtesting.action.exercise");
        try {
            mcc.startActivity(it);
            // Media is released only when startActivity returns normally; a missing activity shows
            // a message instead.
            handler.releaseMedia();
        } catch (ActivityNotFoundException e) {
        	showWarningAlert("请安装中学习题程序");
        }
        return true;
    }
    
    /**
     * Prepares a mixed selection. Local questions are loaded now, from_net TestIDs are collected,
     * and an asynchronous fetch starts that ends in mHandler.
     */
    public void getNetData(ArrayList<STBookMarkItem> select){
        netPositionlist.clear();
        Originlist_net.clear();
        
        booklist_net.clear();
        addrlist_net.clear();
        fileNamelist_net.clear();
        subjectlist_net.clear();
        userIDlist_net.clear();
        
        String cacheDir = KnowUtil.PATH_QUESTIONS_TMP;
        KnowUtil.makeDirAvaliable(cacheDir);
        String qustionsID = "";
        int loop = 0;
        if(questions != null){
            questions = null;
        }
        // Sized to the whole selection before any removal, so slot i matches select.get(i) as it
        // was on entry.
        questions = new PaperContent.Question[select.size()];
        //保存不可用的错题记录，退出循环后进行相应的删除操作。
        ArrayList<STBookMarkItem> delList = new ArrayList<STBookMarkItem>();
        Log.v(TAG, "select.size() : " + select.size());
        for (int i=0; i<select.size(); ++i) {
            // from_net items are not checked for a local file. Their TestIDs are joined with "|"
            // (for example, 11 and 12 give "11|12"), and their positions are recorded.
            if(select.get(i).Origin.equals("from_net")){
                if(loop == 0)
                {
                    qustionsID = qustionsID+select.get(i).TestID;
                }
                else{
                    qustionsID = qustionsID + "|" + select.get(i).TestID;
                }
                loop++;
                netPositionlist.add(i);
            }else{
                /* 检测当前对应的文件是否存在。若不存在则标记删除 */
                if(!isValdeFile(select.get(i).FileName) ){
                    Log.e("know_error", "wronggk==file error==="+select.get(i).FileName);
                    delList.add(select.get(i));
                    // A failed local item is skipped before the per-item lists below are filled,
                    // which leaves its questions slot null.
                    continue;
                }
                
                
                Log.d("know_debug", "wronggk==item====="+i+"====="+String.valueOf(select.get(i)));
                
                
                PaperContent.Question tqq = getQuestionByBook(cacheDir, delList, select.get(i));
                if(tqq != null){
                    questions[i] = tqq;
                }else{
                    delList.add(select.get(i));
                    continue;
                }
            }
            
            // Every kept item, local or net, appends one entry to each list, in selection order.
            Originlist_net.add(select.get(i).Origin);
            booklist_net.add(select.get(i).FileID);
            fileNamelist_net.add(select.get(i).FileName);
            subjectlist_net.add(select.get(i).Subject);
            userIDlist_net.add(select.get(i).Uid);
            if(select.get(i).Addr == null)
            	addrlist_net.add("");
            else
            	addrlist_net.add(select.get(i).Addr);
        }
        // With no from_net item nothing more happens: no record is deleted, no activity starts and
        // the listener is not called.
        if(qustionsID != null && !qustionsID.equals("")){
            //执行网络请求
      
            /* 开始删除无效的记录 */
            select.removeAll(delList);
            for(STBookMarkItem ttt_stBookMarkItem : delList){
                delRecord(ttt_stBookMarkItem);
            }
            getQustion(myUrl+qustionsID+"&num=1000");
        }
        
    }
    /**
     * 创建新的线程获取试题数据
     */
    private void getQustion(final String url){
        // The HTTP call runs on a new thread. Every result goes back through mHandler, so the UI
        // work happens on that handler's thread.
        Thread rd = new Thread(new Runnable() {
           
            @Override
            public void run() {
            	Log.v(TAG, "response url : " + url);
            	String response = HttpGetUtil.sendGet(url);
                
                
                Log.v(TAG, "response : " + response);
                
            	Parser_GetQuestion getQuestion = new Parser_GetQuestion();
            	getQuestion.parse(response);
            	if(getQuestion.loadSuccess()){
            		//开启一个定时器，判断是否超时
            	    Timer timer = new Timer();
            	    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            if(!isFinish){
                                Message message = Message.obtain();
                                message.what = MSG_GETFAIL;
                                message.obj = "网络忙,请稍候重试";
                                mHandler.sendMessage(message);
                            }
                            
                        }
                    };
            	    // 1000*60*3 = 180000 ms. When the task fires, it posts a timeout failure only
            	    // if isFinish is still false, meaning neither completion path has run.
            	    timer.schedule(task, 1000*60*3);
                    questionJsonData = getQuestion.getJsonData(mcc);
                    netQuestions = getQuestion.getQuestions();
                    boolean hasMedia = getQuestion.hasMedia();
                    // With media, MSG_FINISH is held back until the parser's all-finish callback;
                    // without media it is sent right away.
                    if(hasMedia){
                    	getQuestion.setOnAllFinishListener(new Parser_GetQuestion.AllFinishListener() {
    						
    						@Override
    						public void onAllFinish() {
    						    
    						    isFinish = true;
    							Log.i(TAG, "questionJsonData ="+questionJsonData);
    							Message message = Message.obtain();
                                message.what = MSG_FINISH;
                                mHandler.sendMessage(message);
                               
    						}
    					});
                    }else{
                        isFinish = true;
                        Log.i(TAG, "questionJsonData ="+questionJsonData);
                        Message message = Message.obtain();
                        message.what = MSG_FINISH;
                        mHandler.sendMessage(message);

                    }
                    
                    
                
            	}else{ 
            	    // A parse failure marks the fetch finished and forwards the parser's message;
            	    // no timer is started on this path.
            	    isFinish = true;
            	    Message message = Message.obtain();
                    message.what = MSG_GETFAIL;
                    message.obj = getQuestion.loadFailedMsg();
                    mHandler.sendMessage(message);
                    
            	}
            }
        });
        rd.start();
    }
    /**
     * Bound to the Looper of the thread that constructs WrongGongk. Messages from both the fetch
     * thread and the Timer thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FINISH:
                    Log.v(TAG, "netPositionlist.size() : " + netPositionlist.size()+" questions len : "+questions.length);
                    
                    for(int i = 0; i < netPositionlist.size(); i++){
                    	Log.v(TAG, "netPositionlist.get(i) : " + netPositionlist.get(i)+" netQuestions len : "+netQuestions.length);
                        // netQuestions needs at least as many entries as netPositionlist, in
                        // request order. For example, positions [1, 2] with fetched [A, B] put A
                        // in slot 1 and B in slot 2.
                        questions[netPositionlist.get(i)] = netQuestions[i];
                    }
                    
                    PaperContent.Quiz quiz = new PaperContent.Quiz();
                    // Slots of local items that failed in getNetData are still null in this array.
                    quiz.questions = questions;
                    PaperContent paper = new PaperContent();
                    paper.quiz = quiz;
                    
                    paper.type = 1;
                    paper.score = -1;
                    paper.time = -1;

                    String json = paper.writeToJsonString();
                    
                    Intent it = new Intent();
                    it.putExtra("data", json);
                    it.putStringArrayListExtra("origin", Originlist_net);
                    
                    it.putStringArrayListExtra("bookidlist", booklist_net);
                    it.putStringArrayListExtra("pathlist", fileNamelist_net);
                    it.putStringArrayListExtra("subjectlist", subjectlist_net);
                    it.putStringArrayListExtra("uidlist", userIDlist_net);
                    it.putStringArrayListExtra("addrlist", addrlist_net);

                    it.putExtra("from", FROM_REVIEW);
                    // setFlags followed by addFlags keeps both flags; FLAG_ACTIVITY_NEW_TASK
                    // allows the start from a context that is not an activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.setAction("com.dortevio.midtesting.action.exercise");
                    try {
                        mcc.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                    	showWarningAlert("请安装中学习题程序");
                    }
                    
                    // Called whether or not the activity was found.
                    if(mOnWrongGongkLsn != null){
                        mOnWrongGongkLsn.finishGetNetData();
                    }
                    
                    break;
                case MSG_GETFAIL:
                    String failMsg = (String)msg.obj;
                    // A null or empty failure text falls back to a generic connection message.
                    if(failMsg == null || failMsg.isEmpty()){
                        failMsg = "网络连接失败";
                    }
                    Toast.makeText(mcc, failMsg, Toast.LENGTH_SHORT).show();
                    if(mOnWrongGongkLsn != null){
                        mOnWrongGongkLsn.finishGetNetData();
                    }
                    break;
                default:
                    break;
            };
            
        };
    };
    
    /**
     * Starts false; each completion path of getQustion sets it true, and the timeout task reads
     * it.
     */
    private boolean isFinish = false;
    
    /**
     * Loads one bookmark's question from its index file by TestID. Returns null for an unknown
     * Origin. On any exception it adds the book to delList and returns null.
     */
    private PaperContent.Question getQuestionByBook(String cacheDir,List<STBookMarkItem> delList,STBookMarkItem book){
        PaperContent.Question tQres = null;
        try {
            MiddleSchoolSyncIndex msi;
            PaperData pData ;
            if(book.Origin.equals("Index")){
                
                Log.i(TAG,"AddrIndex ="+book.AddrIndex);
                // AddrIndex must parse as an integer; a NumberFormatException is caught below like
                // any other failure.
                msi = new MiddleSchoolSyncIndex(book.FileName,Integer.valueOf(book.AddrIndex));
                pData = new PaperData(cacheDir,msi);
                tQres = pData.getQuestionByQuestionID(book.TestID);
                msi.recyle();
               
            }else if(book.Origin.equals("mid_know")){
                msi = new MiddleSchoolSyncIndex(book.FileName,Integer.valueOf(book.AddrIndex));
                // mid_know items pass the file name and 0 as extra PaperData arguments, while
                // Index items use the two-argument form.
                pData = new PaperData(cacheDir,msi,book.FileName,0);
                tQres = pData.getQuestionByQuestionID(book.TestID);
                msi.recyle(); 
               
            }else{
                Log.e("know_error", "wronggk=======wrong ===type errror======");
            } 
            
        } catch (Exception e) {
            e.printStackTrace();
            delList.add(book);
            return null;
        }
        
        return tQres;
    }
    
    /** 删除错题记录 */
    private void delRecord(STBookMarkItem stBookMarkItem){
        // A null item is only logged and ignored.
        if(stBookMarkItem == null){
            Log.d("know_debug", "wronggk===obj null====="+stBookMarkItem);
            return ;
        }
        
        Log.d("know_debug","===del====="+stBookMarkItem);
        
        if(mOdata == null){
            mOdata = new OperateData();
        }
        String uid = null;
        String Origin = "mid_know";
        String type = "review";
        // Always removes with origin mid_know, type review and a null uid, whatever the item's own
        // Origin.
        mOdata.removeBookItem(mcc,Origin,type,stBookMarkItem.FileID,stBookMarkItem.TestID,stBookMarkItem.Addr,uid);
    }
    
    /** 检测当前对应的文件是否存在。若不存在则返回false */
    private boolean isValdeFile(String fileName){
        // An empty name, or a path that does not exist, counts as invalid; File.exists also
        // returns true for a directory.
        if(StrUtil.isEmpty(fileName)){
            return false;
        }
        
        File f = new File(fileName);
        if(!f.exists()){
            return false;
        }
        
        return true;
    }
    /**
     * 判断是否为公式题目
     */
    private static boolean isComput44(String question) {
        if(StrUtil.isEmpty(question)){
            return false;
        }
        
        // True if any one of the three exercise tags appears anywhere in the text.
        return question.indexOf("<vermath-exer>") != -1 ||
                question.indexOf("<equation-exer>") != -1 ||
                question.indexOf("<cromath-exer>") != -1;
            
    }
    /**清除正文中的特殊标记和标签，获取题干部分*/
    public static String filterTag(String text) { 
        // Empty text and formula questions return fixed labels; any other text has its media tags
        // stripped.
        if(StrUtil.isEmpty(text)){
            return "题目";
        }

        if(isComput44(text)){
        	return "四则运算";
        }
        // 去除图片、视频、声音等标签
        String res = "题目";
        try {
            // Without DOTALL, .*? stops at the nearest "/>" on the same line. A tag needs a space
            // after its name and a self-closing end; for example, "看<img src=a.png/>图" becomes
            // "看图".
            res = text.replaceAll("<img .*?/>", "")
                    .replaceAll("<frame .*?/>", "")
                    .replaceAll("<video .*?/>", "")
                    .replaceAll("<voice .*?/>", "")
                    .replaceAll("<sound .*?/>", "");
        } catch (Exception e) {
            // If a replacement throws, res keeps its default label.
            e.printStackTrace();
        }
        
        // Each "&&" becomes an ideographic (full-width) space.
        return res.replaceAll("&&", "　");
    }
}
