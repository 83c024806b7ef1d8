/*
 * Shows a fixed sample tree in a scrollable TreeView, laid out like the knowledge map screen.
 * onCreate inflates map_layout, adds two buttons to the top bar, and places the TreeView inside a
 * ScrollView with a 40-pixel top margin. testData then builds the sample roots into mmlist,
 * getAAll flattens them into all, and setData hands the roots to the tree. The first button sets
 * level-1 nodes through testExpand and then posts handExpand222(null).
 */
package com.dortevio.knowledge.ui.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.vv.tree.Node;
import com.dortevio.knowledge.vv.tree.TreeView;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity {

    /**
     * Created on the main thread in onCreate, so posted runnables run there after the current
     * event.
     */
    private Handler mhander;
    private TreeView treeV;

    private List<Node> mmlist;
    /**
     * The flat pre-order list of every tree node. It must be filled before testExpand runs, or no
     * node matches.
     */
    private List<Node> all;
    private LinearLayout toplayout;
    private LinearLayout clayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        toplayout = (LinearLayout) findViewById(R.id.topbar);
        clayout = (LinearLayout) findViewById(R.id.content);
        mhander = new Handler();
        
        // Runs after toplayout is found, because the buttons are added to it.
        testBut();

        ScrollView sv = new ScrollView(this);
        treeV = new TreeView(this);
        // ScrollView is a FrameLayout, hence FrameLayout params. The wrapped height lets the tree
        // scroll.
        ViewGroup.LayoutParams treePramas = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sv.addView(treeV, treePramas);
        
        ViewGroup.LayoutParams l = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) l).topMargin = 40;
        clayout.addView(sv, l);

        // testData also assigns mmlist, so list and mmlist are the same list of two roots.
        List<Node> list = testData();
        all = new ArrayList<Node>();
        for (int i = 0; i < mmlist.size(); i++) {
            getAAll(mmlist.get(i));
        }
        // Called after all is filled, so the expansion buttons see every node.
        treeV.setData(list);
    }

    private void testBut() {
        Button but = createBut();
        but.setText("展开1");
        but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                testExpand(1);
                // Deferring handExpand222 lets the collapse calls and requestLayout finish first.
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
     * Calls collapse(false) on each node whose level equals lll, then requests a new layout. With
     * lll = 1 only AA and BB match; with lll = 2, A1, A2, B1 and B2 match.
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
     * Pre-order walk that adds a parent before its children. For the sample tree it adds 17 nodes
     * in order, starting AA, A1, A_31.
     */
    private void getAAll(Node node) {
        all.add(node);
        if (node.hasChild()) {
            for (int i = 0; i < node.getChild().size(); i++) {
                getAAll((Node) node.getChild().get(i));
            }
        }
    }

    private Button createBut() {
        Button but = new Button(this);
        but.setText("test");
        return but;
    }

    /**
     * Two roots at level 1, four nodes at level 2 and eleven at level 3. The three A1_32 nodes are
     * distinct objects that share a label.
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
