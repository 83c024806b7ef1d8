/*
 * Shows the math knowledge menu for the user's stage as a scrollable tree. onCreate inflates
 * map_layout, adds the buttons to the top bar and places a TreeView inside a ScrollView in the
 * content area. getTopData then loads the menu from PackKnowHelp, and convert copies each MenuInfo
 * subtree into Node objects. getAAll flattens those trees into all so testExpand can find nodes by
 * level. mStage must be read before getTopData runs, because the pack is looked up by it.
 */
package com.dortevio.knowledge.ui.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.MenuInfo;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.vv.tree.Node;
import com.dortevio.knowledge.vv.tree.TreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点地图的主界面 
 */
public class KnowMapActivity extends Activity {

    private static final String TAG = "KnowMapActivity";
    private Handler mhander;
    private TreeView treeV;

    private List<Node> mmlist;
    private List<Node> all;
    private LinearLayout toplayout;
    private LinearLayout clayout;
    /**
     * Starts empty. It is set in onCreate before getTopData and again on every onResume, but a
     * tree that has already been built keeps the stage it was loaded with.
     */
    private String mStage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        toplayout = (LinearLayout) findViewById(R.id.topbar);
        clayout = (LinearLayout) findViewById(R.id.content);
        mhander = new Handler();
        
        mStage = Utils.getUserStage(this);
        // Must run after toplayout is looked up, because the buttons are added to it.
        testBut();

        ScrollView sv = new ScrollView(this);
        treeV = new TreeView(this);
        // ScrollView is a FrameLayout, hence FrameLayout params. The height wraps the content so
        // the tree can grow past the screen and scroll.
        ViewGroup.LayoutParams treePramas = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sv.addView(treeV, treePramas);
        
        // LinearLayout.LayoutParams extends MarginLayoutParams, so the cast below holds. The
        // 40-pixel top margin separates the tree from the top bar.
        ViewGroup.LayoutParams l = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) l).topMargin = 40;
        clayout.addView(sv, l);

        // getTopData resets mmlist first and returns it filled with the pack's menu.
        List<Node> list = getTopData();
        // list and mmlist are the same object here. all has to be filled from it before setData,
        // so the level-based expansion sees every node.
        all = new ArrayList<Node>();
        for (int i = 0; i < mmlist.size(); i++) {
            getAAll(mmlist.get(i));
        }
        treeV.setData(list);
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
                // Posting defers handExpand222 until after this click handler returns, which is
                // after the collapse calls and requestLayout.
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
     * Calls collapse(false) on every flattened node at level lll, then requests a new layout of
     * the tree.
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
     * Pre-order walk that adds a parent before its descendants. A root with two leaf children adds
     * three entries.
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
     * The placeholder text "test" is overwritten by each caller.
     */
    private Button createBut() {
        Button but = new Button(this);
        but.setText("test");
        return but;
    }

    /**
     * Builds a new mmlist on every call. The validity check only logs; the pack is then
     * initialised and the whole menu converted.
     */
    private List<Node> getTopData() {
        mmlist = new ArrayList<Node>();
        
        // The validity check only decides which line is logged. It does not decide whether
        // intiPack runs.
        PackKnowHelp instance = PackKnowHelp.getInstance("数学", mStage);
        if (instance.isValid()) {
            Log.e("know_error","KnowMapActivity=====isValid=====");
        } else {
            Log.e("know_error","KnowMapActivity=====packerr=====");
        }
        // ph and instance come from identical getInstance calls. intiPack runs on ph while the
        // menu is read from instance, and the hash-code log shows whether both are the same
        // object.
        PackKnowHelp ph = PackKnowHelp.getInstance("数学", mStage);
        Log.e("menu_","KnowMapActivity=====ph====="+ph.hashCode()+"======"+instance.hashCode());
        ph.intiPack();
        List<MenuInfo> mroot = instance.getAllMenuNode();
        for (int i = 0; i < mroot.size(); i++) {
            MenuInfo topm = mroot.get(i);
            // Each top-level MenuInfo becomes a root Node with the same name and level, and
            // convert then fills in its subtree.
            Node topNode = new Node(topm.getName(),topm.getLevel());
            convert(topm,topNode);
            mmlist.add(topNode);
        }
        return mmlist;
    }
    
    /**
     * Recursive depth-first copy of a menu into nodes: each child's name and level go into a new
     * Node, which is attached to pNod in menu order before its own children are copied. A leaf
     * returns at once. A menu with two children, each holding one child, yields a node with two
     * children that each hold one child.
     */
    void convert(MenuInfo pm,Node pNod){
        if (0 == pm.getChildCount()) {
            return;
        }
        for (int i = 0; i < pm.getChildCount(); i++) {
            MenuInfo mt = pm.getChildAt(i);
            Node tn = new Node(mt.getName(),mt.getLevel());
            pNod.addChild(tn);
            convert(mt, tn);
        }
        
    }
    
    /**
     * Builds the same fixed two-root, three-level sample tree as the other tree screens and
     * assigns it to mmlist.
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

    @Override
        protected void onResume() {
            super.onResume();
            // Only the stage field is refreshed here; the displayed tree stays unchanged.
            mStage = Utils.getUserStage(this);
        }
}
