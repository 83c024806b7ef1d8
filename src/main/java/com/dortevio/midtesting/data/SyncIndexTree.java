/*
 * Builds a list of Tree objects from a sync-index catalog file, keeping only knowledge points that
 * the knowledge engine does not list in its not-test library. The constructor reads the catalog
 * nodes, subject and learning period, then finds a knowledge package through KnowledgeResource and
 * obtains an engine handle for the subject. It then turns each top-level node into a Tree whose
 * branches and leaves come from the node's knowledge points and child nodes. After that it
 * releases the handle, and getTree returns the finished list.
 */
package com.dortevio.midtesting.data;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.middleschoolsync.index.CataNode;
import com.dortevio.middleschoolsync.index.Head;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.midtesting.Branch;
import com.dortevio.midtesting.Leaf;
import com.dortevio.midtesting.Tree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncIndexTree implements ITree{
	
	private String subject; 
	private String eduStage;
	
	/**
	 * One Tree per top-level catalog node, in catalog order; stays null when the path is null, the
	 * file is missing or the catalog has no nodes.
	 */
	private ArrayList<Tree> groupList;
	
	public SyncIndexTree(String path) {
		long start = System.currentTimeMillis();
		if(path !=null){
			File f = new File(path);
			if(f.exists()){
				MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(path);
				CataNode[] nodes = msi.getCataNode();
				subject = msi.getSubject();
				Head h= msi.getHead();
				eduStage= h.getLearnPeriod();
				// The nodes, subject and learning period are all read before recyle releases the
				// index.
				msi.recyle();
				log(" subject = " + subject + " eduStage = " + eduStage);
				
				// -1 means no knowledge engine; in that state joinDiagnosisName keeps every name,
				// so nothing is filtered.
				int handle = -1;
				IResource res = new KnowledgeResource(subject, eduStage);
				String pathK = res.getPath();
				if(pathK != null){
					int value = KnowledgeEngine.initPackage(pathK);
					log( " pathK = " + pathK + " value = " + value);
					// Only a non-negative initPackage result leads to a handle lookup by subject.
					if(value>=0){
						handle = KnowledgeEngine.getHandleIndex(subject);
						log(" handle = " + handle );
					}
				}
				
				KnowledgeEngine engine = new KnowledgeEngine();
				if(nodes != null){
					groupList = new ArrayList<Tree>();
					//level 1 --> tree grade-->unit
					for (CataNode node : nodes) {
						// Parent position 0 marks a top-level node, and each such node yields one
						// Tree.
						if (node.getParentPos() == 0) {
							
							ArrayList<CataNode> childs = CataNode.getChildrenList(
									nodes, node);
							// knowledge points attached directly to the first-level node
							ArrayList<String> firstKpIds = node.getKnowledgePointNameIDs();
							ArrayList<String> firstKpNames = node.getKnowledgePointNames();

							ArrayList<Info> knowledgeList = getKnowledgeList(
									engine, handle, firstKpIds, firstKpNames);
							Tree tree = new Tree();
							tree.setName(node.getContent());
							tree.setChecked(false);	
							
							int leafCount = 0;
							// level 2 --> tree branches.
							List<Branch> branchs = new ArrayList<Branch>();
							// Knowledge points on the top-level node itself become leafless
							// branches flagged as knowledge; each still adds 1 to leafCount.
							if (knowledgeList != null && knowledgeList.size() > 0) {
								for (int i = 0; i < knowledgeList.size(); i++) {
									Info info = knowledgeList.get(i);
									Branch branch = new Branch();
									branch.setId(info.getId());
									branch.setName(info.getName());
									branch.setChecked(false);
									branch.setKnowledge(true);
									branchs.add(branch);									
									branch.addObserver(tree);
									tree.addObserver(branch);	
									leafCount++;
								}							
							}

							for (int i = 0; i < childs.size(); i++) {
								CataNode nodeItem = childs.get(i);

								// Only children whose type equals 0xB0 become ordinary branches;
								// other children are skipped.
								if (nodeItem.getType() == 0xB0) {
									
									Branch branch = new Branch();
									branch.setName(nodeItem.getContent());
									branch.setChecked(false);
									branchs.add(branch);
									
									branch.addObserver(tree);
									tree.addObserver(branch);									
									
									ArrayList<String> kpIds = MiddleSchoolSyncIndex
											.getKnowledgePointNameID(nodes,
													nodeItem);
									ArrayList<String> kpNames = MiddleSchoolSyncIndex
											.getKnowledgePointName(nodes,
													nodeItem);
									ArrayList<Info> listChildInfo = getKnowledgeList(engine, handle, kpIds, kpNames);
									
									if (listChildInfo != null) {
										List<Leaf> leafs = new ArrayList<Leaf>();
										for (int j = 0; j < listChildInfo.size(); j++) {
											leafCount++;
											Info info = listChildInfo.get(j);
											Leaf leaf = new Leaf();
											// The leaf id keeps only the text before the first
											// semicolon, so an id "12;34" becomes "12".
											leaf.setId(info.getId().split(";")[0]);
											leaf.setName(info.getName());
											leaf.setChecked(false);
											leafs.add(leaf);											
											// Each leaf is linked as a mutual observer with both
											// its branch and the tree.
											branch.addObserver(leaf);
											leaf.addObserver(branch);	
											
											tree.addObserver(leaf);
											leaf.addObserver(tree);
										}
										branch.setLeafList(leafs);
									}
								}
							}
							tree.setBranchList(branchs);
							// leafCount sums knowledge branches and leaves: 2 knowledge points on
							// the node plus 3 leaves under its branches gives 5.
							tree.setLeafCount(leafCount);
							groupList.add(tree);
						}
					}
				}
				// The handle is released only after every tree is built, because the filter calls
				// in getKnowledgeList need it.
				if(handle >= 0){
					KnowledgeEngine.destoryEngine(handle);
				}
			}
		}
		long end = System.currentTimeMillis() - start;
		log(" time used is: " + end);
	}
	
	@Override
	public ArrayList<Tree> getTree() {
		return groupList;
	}

	/**
	 * Returns null when listID is null; otherwise pairs each non-null name at index i with listID
	 * at the same index, dropping names the filter rejects, so the two lists must be aligned.
	 */
	private ArrayList<Info> getKnowledgeList(KnowledgeEngine engine, int handle, ArrayList<String> listID, ArrayList<String> listName){
		ArrayList<Info> dst = null;
		if(listID != null){
			dst = new ArrayList<Info>();
			int size = listName.size();			
			for(int i = 0; i<size; i++){
				String name = listName.get(i);
				if(name != null && joinDiagnosisName(handle, name)){
					dst.add(new Info(listID.get(i), name));
				}
			}
		}
		return dst;
	}

	/**
	 * Returns false when the engine finds the name in its not-test library; with a negative handle
	 * every name passes.
	 */
	private boolean joinDiagnosisName(int handle, String name) {
		if(handle>=0){
			// the name is belong to "not test lib" return false.
			boolean exist = KnowledgeEngine.isExistInNotTestLibByName(handle, name);
			return !exist;
		}else{
			return true;	
		}
	}	
	

	private static class Info{
		String id;
		String name;
		public Info(String id, String name) {
			super();
			this.id = id;
			this.name = name;
		}
		
		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
		
	}
	
	protected static void log(int level, String msg) {
		String tag = "SyncIndexTree";
		PrintLog.printLog(tag, msg, level);
	}
	
	/**
	 * Logs at level 1 under the class tag.
	 */
	protected static void log(String msg) {
		log(1, msg);
	}
	
}
