/*
 * Shows a worked-example page for the user's learning stage. onCreate reads the stage, getExamData
 * loads the first page of the math knowledge pack for that stage, and the result is wrapped in an
 * ExamPageView that fills a LinearLayout set as the content view. The tree helpers testBut,
 * testExpand, getAAll and testData work on treeV, all and toplayout, which onCreate leaves
 * unassigned, so those fields must be set before any helper runs.
 */
package com.dortevio.knowledge.ui.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.MathQuestionInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.exam.ExamPageView;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.vv.tree.Node;
import com.dortevio.knowledge.vv.tree.TreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示例题解析的界面 
 */
public class ExamActivity extends Activity {

    /**
     * Created in onCreate on the main thread; testBut's click handler posts work through it so
     * that work runs in a later turn of the message loop.
     */
    private Handler mhander;
    private TreeView treeV;

    /**
     * mmlist holds the root nodes built by testData; all holds every node of those trees in the
     * flat order produced by getAAll.
     */
    private List<Node> mmlist;
    private List<Node> all;
    private LinearLayout toplayout;
    private LinearLayout clayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitle("例题");
        clayout = new LinearLayout(this);
        mhander = new Handler();
        // The empty layout becomes the content view before the data is loaded; the page view is
        // added to it at the end.
        setContentView(clayout);
        String stage = Utils.getUserStage(this);
        // pinfo is null when the pack returns no pages, and it is passed on to ExamPageView
        // unchanged.
        PageInfo pinfo = getExamData(stage);
        
        ExamPageView v = new ExamPageView(pinfo, this, null, stage);
        v.createUI();
        clayout.addView(v);
    }

    /**
     * 例题数据
     * @param stage 学习阶段
     */
    private PageInfo getExamData(String stage) {
        // An invalid pack is initialised with intiPack before it is queried, so getKnow runs on an
        // initialised pack either way.
        PackKnowHelp ph = PackKnowHelp.getInstance("数学", stage);
        if (!ph.isValid()) {
            ph.intiPack();
        }
        List<PageInfo> pp = ph.getKnow("", 0);
        Log.d("exam", "pp.size()====="+pp.size());
        // Only the first returned page is used; an empty list makes the method return null.
        if(pp.size()>0){
            PageInfo pageInfo = pp.get(0);
            List<MathQuestionInfo> mh = pageInfo.getTMathQustionInfo();
            for (int i = 0; i < mh.size(); i++) {
                MathQuestionInfo info = mh.get(i);
            }
            return pageInfo;
        }
        return null;
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Adds two buttons to toplayout. The first sets level-1 nodes with collapse(false) and then
     * posts handExpand222(null). The second has an empty listener.
     */
    private void testBut() {
        Button but = createBut();
        but.setText("展开1");
        but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                testExpand(1);
                mhander.post(new Runnable() {

                    public void run() {
                        treeV.handExpand222(null);
                    }
                });
            }
        });
        toplayout.addView(but);
        but = createBut();
        but.setText("展开2");
        but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        toplayout.addView(but);
    }

    /**
     * Walks the flat list and calls collapse(false) on each node whose level equals lll, then
     * requests a layout so the tree measures again. With the testData tree and lll = 1, only AA
     * and BB match.
     */
    protected void testExpand(int lll) {
        for (int i = 0; i < all.size(); i++) {
            Node node = all.get(i);
            if (node.getLevl() == lll) {
                node.collapse(false);
            }
        }
        treeV.requestLayout();
    }

    /**
     * Pre-order depth-first walk that adds a parent before its children. For the testData roots it
     * yields 17 nodes, starting AA, A1, A_31, A_32, and ending B2, B3_20, B3_21.
     */
    private void getAAll(Node node) {
        all.add(node);
        if (node.hasChild()) {
            for (int i = 0; i < node.getChild().size(); i++) {
                getAAll((Node) node.getChild().get(i));
            }
        }
    }

    /**
     * The placeholder text "test" is replaced by each caller.
     */
    private Button createBut() {
        Button but = new Button(this);
        but.setText("test");
        return but;
    }

    /**
     * Builds a fixed tree with two roots and three levels, and the level given to each Node
     * matches its depth. The three children labelled A1_32 are separate objects, so the same label
     * appears three times under A1.
     */
    private List<Node> testData() {
        mmlist = new ArrayList<Node>();
        Node node1A = new Node("AA", 1);
        Node node1B = new Node("BB", 1);
        mmlist.add(node1A);
        mmlist.add(node1B);
        Node node_A1 = new Node("A1", 2);
        Node node_A2 = new Node("A2", 2);
        node1A.addChild(node_A1);
        node1A.addChild(node_A2);

        Node node_B1 = new Node("B1", 2);
        node1B.addChild(node_B1);
        Node node_B2 = new Node("B2", 2);
        node1B.addChild(node_B2);

        Node node_3 = new Node("A_31", 3);
        node_A1.addChild(node_3);
        Node node_4 = new Node("A_32", 3);
        node_A1.addChild(node_4);
        node_4 = new Node("A1_32", 3);
        node_A1.addChild(node_4);
        node_4 = new Node("A1_32", 3);
        node_A1.addChild(node_4);
        node_4 = new Node("A1_32", 3);
        node_A1.addChild(node_4);
        node_4 = new Node("A2_32", 3);
        node_A2.addChild(node_4);
        node_4 = new Node("A2_33", 3);
        node_A2.addChild(node_4);

        Node node_3B = new Node("B3_01", 3);
        node_B1.addChild(node_3B);
        node_3B = new Node("B3_02", 3);
        node_B1.addChild(node_3B);
        node_3B = new Node("B3_20", 3);
        node_B2.addChild(node_3B);
        Node node_3B1 = new Node("B3_21", 3);
        node_B2.addChild(node_3B1);
        return mmlist;
    }

}
