/*
 * Builds a checkable tree of catalog groups, branches and knowledge-point leaves from a book file,
 * all in the constructor. It reads the book's catalog nodes through JniSync, learns subject and
 * stage from the book ID, finds a matching knowledge package, and opens an engine handle used to
 * drop names found in its not-test library. Each top-level node becomes a Tree; a node of type 1
 * gets one Branch per direct child that still has knowledge names, with those names as Leaf items,
 * while other top-level nodes get their names as Branches directly. Parents and children observe
 * each other, and the handle is destroyed before the constructor returns.
 */
package com.dortevio.midtesting.data;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.gameplatform.engine.sync.CatalogStructNode;
import com.dortevio.gameplatform.engine.sync.ContentIndexInfo;
import com.dortevio.gameplatform.engine.sync.ContentInfo;
import com.dortevio.gameplatform.engine.sync.JniSync;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.midtesting.Branch;
import com.dortevio.midtesting.Leaf;
import com.dortevio.midtesting.Tree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrimarySchoolSyncTutroshipTree implements ITree {
    /**
     * Stays null when the path is null, the file is missing or JniSync gives no nodes; getTree
     * then returns null.
     */
    private ArrayList<Tree> groupList;
    /**
     * Taken from the book ID; both stay null when getBookID returns null, and are then passed on
     * as null.
     */
    private String subject;
    private String eduStage;

    public PrimarySchoolSyncTutroshipTree(String path) {
        long startTime = System.currentTimeMillis();
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {

                JniSync jniSync = new JniSync(path, 0);
                CatalogStructNode[] tmpCataNode = jniSync
                        .getCatalogStructNode();
                // Memory is freed right after the node array is fetched; nothing below uses
                // jniSync again.
                jniSync.freeMemory();
                PrimarySchoolSyncTutorshipBookID bookID = PrimarySchoolSyncTutorship
                        .getBookID(path);
                if (bookID != null) {
                    subject = bookID.getSubject();
                    eduStage = bookID.getEduStage();
                }

                // -1 means no engine handle: joinDiagnosis then keeps every name, and no destroy
                // call is made at the end.
                int byTmpIndex = -1;
                IResource resource = new KnowledgeResource(subject, eduStage);
                String byTmpPath = resource.getPath();
                log(" pathK = " + byTmpPath);
                if (byTmpPath != null) {
                    int byTmpActivate = KnowledgeEngine
                            .initPackage(byTmpPath);
                    log(" value = " + byTmpActivate);
                    // The handle is looked up by subject only after initPackage returns a
                    // non-negative value; a negative result leaves byTmpIndex at -1.
                    if (byTmpActivate >= 0) {
                        byTmpIndex = KnowledgeEngine.getHandleIndex(subject);
                        log(" handle = " + byTmpIndex);
                    }
                }
                KnowledgeEngine engine = new KnowledgeEngine();
                if (tmpCataNode != null) {
                    groupList = new ArrayList<Tree>();
                    ArrayList<CatalogStructNode> childrenList = null;
                    List<Branch> branchList;
                    List<Leaf> leafList;
                    Tree groupItem;
                    ArrayList<String> knowledgeList;
                    for (CatalogStructNode cataNodeItem : tmpCataNode) {
                        // A parentPos of 0 marks a top-level node; deeper nodes are reached only
                        // through getChildrenList and getDescendantList.
                        if (cataNodeItem.getParentPos() == 0) {
                            groupItem = new Tree();
                            groupItem.setName(cataNodeItem.getName());
                            groupItem.setChecked(false);
                            // The group is listed before its branches exist, so a top-level node
                            // with no usable knowledge still appears, with an empty branch list
                            // and a leaf count of 0.
                            groupList.add(groupItem);
                            if (cataNodeItem.getType() == 1) {
                                childrenList = getChildrenList(tmpCataNode,
                                        cataNodeItem);
                                branchList = new ArrayList<>();
                                int leafCount = 0;
                                CatalogStructNode cataNodeTmp;
                                Branch branchItem;
                                for (int index = 0; index < childrenList.size(); index++) {
                                    cataNodeTmp = childrenList.get(index);
                                    // The names come from all descendants of the child, not only
                                    // its direct children, and then pass through the not-test
                                    // filter.
                                    knowledgeList = getKnowledgeList(
                                            engine,
                                            byTmpIndex,
                                            getKnowlegeName(tmpCataNode,
                                                    cataNodeTmp));
                                    // A child whose names are all filtered out, or that has none,
                                    // gets no Branch and adds nothing to leafCount.
                                    if (knowledgeList != null&&knowledgeList.size()>0) {
                                        branchItem = new Branch();
                                        branchItem.setName(cataNodeTmp
                                                .getName());
                                        branchItem.setChecked(false);
                                        branchList.add(branchItem);
                                        // Observer links are two-way: the branch and group watch
                                        // each other here, and below each leaf watches and is
                                        // watched by both its branch and the group.
                                        branchItem.addObserver(groupItem);
                                        groupItem.addObserver(branchItem);

                                        leafList = new ArrayList<Leaf>();
                                        for (int j = 0; j < knowledgeList
                                                .size(); j++) {
                                            Leaf leafItem = new Leaf();
                                            leafItem.setName(knowledgeList
                                                    .get(j));
                                            leafItem.setChecked(false);
                                            leafList.add(leafItem);
                                            branchItem.addObserver(leafItem);
                                            leafItem.addObserver(branchItem);
                                            groupItem.addObserver(leafItem);
                                            leafItem.addObserver(groupItem);
                                        }
                                        branchItem.setLeafList(leafList);
                                        // leafCount sums leaves over all kept branches; for
                                        // branches with 3 and 2 names the group gets 5.
                                        leafCount += leafList.size();
                                    }
                                }
                                groupItem.setBranchList(branchList);
                                groupItem.setLeafCount(leafCount);

                            } else {
                                knowledgeList = getKnowledgeList(
                                        engine,
                                        byTmpIndex,
                                        getKnowlegeName(tmpCataNode, cataNodeItem));
                                // Here each knowledge name is itself a Branch, flagged with
                                // setKnowledge(true), and the group's leaf count equals the number
                                // of branches.
                                branchList = new ArrayList<>();
                                if (knowledgeList != null) {
                                    int count = knowledgeList.size();
                                    for (int index = 0; index < count; index++) {
                                        Branch branchItem = new Branch();
                                        branchItem.setName(knowledgeList
                                                .get(index));
                                        branchItem.setChecked(false);
                                        branchItem.setKnowledge(true);
                                        branchList.add(branchItem);
                                        branchItem.addObserver(groupItem);
                                        groupItem.addObserver(branchItem);
                                    }
                                }
                                groupItem.setBranchList(branchList);
                                groupItem.setLeafCount(branchList.size());
                            }
                        }
                    }
                }

                // Destroyed only once the whole tree is built, since every joinDiagnosis call
                // above needs the handle.
                if (byTmpIndex >= 0) {
                    KnowledgeEngine.destoryEngine(byTmpIndex);
                }
            }
        }
        // Timing is logged with priority 0; other messages go through log(String) with priority 1.
        long usedTime = System.currentTimeMillis() - startTime;
        log(0, " time used is: " + usedTime);

    }

    @Override
    public ArrayList<Tree> getTree() {
        return groupList;
    }

    /**
     * Returns null only for a null input list; otherwise a new list of the names joinDiagnosis
     * keeps, in input order, possibly empty.
     */
    private ArrayList<String> getKnowledgeList(KnowledgeEngine engine,
            int index, ArrayList<String> knowledgensList) {
        ArrayList<String> list = null;
        if (knowledgensList != null) {
            list = new ArrayList<String>();
            for (String item : knowledgensList) {
                boolean join = joinDiagnosis(index, item);
                if (join)
                    list.add(item);
            }
        }
        return list;
    }

    /**
     * A name is dropped only when there is a valid handle and the engine finds it in the not-test
     * library by name; with handle -1 all names are kept.
     */
    private boolean joinDiagnosis(int handle, String name) {
        boolean join = true;
        if (handle >= 0) {
            boolean notTest = KnowledgeEngine.isExistInNotTestLibByName(handle,
                    name);
            if (notTest) {
                join = false;
            }
        }
        return join;
    }

    /**
     * 获取表下的直接子节点
     */
    public static ArrayList<CatalogStructNode> getChildrenList(
            CatalogStructNode[] nodes, int pos) {
        ArrayList<CatalogStructNode> list = null;
        if (nodes != null) {
            list = new ArrayList<CatalogStructNode>();
            int size = nodes.length;
            // pos serves both as an array index and as a parentPos value, so the scan expects each
            // node at the index equal to its position, with descendants stored right after their
            // parent. It stops at the first node whose parent lies before pos. Example with the
            // parent at 2: nodes 3 (parent 2), 4 (parent 3), 5 (parent 2), 6 (parent 1) give 3 and
            // 5; 4 is skipped and 6 ends the scan.
            for (int i = pos + 1; i < size; i++) {
                CatalogStructNode node = nodes[i];
                // Null entries are skipped without ending the scan.
                if (node != null) {
                    if (node.getParentPos() < pos) {
                        break;
                    } else if (node.getParentPos() == pos) {
                        list.add(node);
                    }
                }
            }
        }
        return list;
    }

    public static ArrayList<CatalogStructNode> getChildrenList(
            CatalogStructNode[] nodes, CatalogStructNode parent) {
        ArrayList<CatalogStructNode> list = null;
        if (parent != null) {
            list = getChildrenList(nodes, parent.getPos());
        }
        return list;
    }

    public static ArrayList<CatalogStructNode> getDescendantList(
            CatalogStructNode[] nodes, CatalogStructNode parent) {
        ArrayList<CatalogStructNode> list = null;
        if (parent != null) {
            list = getDescendantList(nodes, parent.getPos());
        }
        return list;
    }

    /**
     * 获取表下的所有节点
     */
    public static ArrayList<CatalogStructNode> getDescendantList(
            CatalogStructNode[] nodes, int pos) {
        ArrayList<CatalogStructNode> list = null;
        if (nodes != null) {
            list = new ArrayList<CatalogStructNode>();
            int size = nodes.length;
            // Same scan as getChildrenList, but every node is kept until the first whose parent
            // lies before pos, so grandchildren are included: with the example nodes there, 3, 4
            // and 5 are returned.
            for (int i = pos + 1; i < size; i++) {
                CatalogStructNode node = nodes[i];
                if (node != null) {
                    if (node.getParentPos() < pos) {
                        break;
                    }
                    list.add(node);
                }
            }
        }
        return list;
    }

    public static ArrayList<String> getKnowlegeName(CatalogStructNode[] nodes,
            CatalogStructNode parent) {
        // Gathers names from the parent's descendants only; the parent's own content is not read,
        // because the scan starts after its position.
        ArrayList<CatalogStructNode> list = getDescendantList(nodes, parent);
        ArrayList<String> listStr = getKnowlegeName(list);
        return listStr;
    }

    private static ArrayList<String> getKnowlegeName(
            List<CatalogStructNode> list) {
        ArrayList<String> listStr = null;
        if (list != null) {
            listStr = new ArrayList<String>();
            ArrayList<String> listTmp = null;
            // Merges names across nodes and skips any already present, ignoring case, so the first
            // spelling wins: "Ab" then "ab" leaves only "Ab". Order follows node order, then each
            // node's own order.
            for (CatalogStructNode cataNode : list) {
                listTmp = getKnowlegeName(cataNode);
                if (listTmp != null) {
                    boolean find = false;
                    for (String name : listTmp) {
                        find = false;
                        if (name != null) {
                            int count = listStr.size();
                            for (int i = 0; i < count; i++) {
                                if (name.equalsIgnoreCase(listStr.get(i))) {
                                    find = true;
                                    break;
                                }
                            }
                            if (!find)
                                listStr.add(name);
                        }
                    }
                }
            }
        }

        return listStr;
    }

    private static ArrayList<String> getKnowlegeName(CatalogStructNode node) {
        ArrayList<String> list = null;
        if (node != null) {
            ContentInfo contentInfo = node.getContentInfo();
            // Only content of type 'E' yields names; any other type or missing content gives null,
            // which the caller skips.
            if (contentInfo != null && contentInfo.getType() == 'E') {
                list = new ArrayList<String>();
                int count = contentInfo.getCount();
                ContentIndexInfo indexInfo;
                String indexStr;

                // Within one node, index strings that differ only in case are also collapsed; the
                // list may be empty if no entry has an index.
                for (int i = 0; i < count; i++) {
                    indexInfo = contentInfo.getContentIndexInfo(i);
                    if (indexInfo != null) {
                        indexStr = indexInfo.getIndex();
                        if (indexStr != null) {
                            boolean find = false;
                            int size = list.size();
                            for (int j = 0; j < size; j++) {
                                if (indexStr.equalsIgnoreCase(list.get(j))) {
                                    find = true;
                                    break;
                                }
                            }
                            if (!find) {
                                list.add(indexStr);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    // ====================================TOOL=================================
    protected static void log(int priority, String message) {
        // Every message from this class uses this one tag.
        String tag = "PrimarySchoolSyncTutroshipIndexTree";
        PrintLog.printLog(tag, message, priority);
    }

    protected static void log(String message) {
        log(1, message);
    }
}
