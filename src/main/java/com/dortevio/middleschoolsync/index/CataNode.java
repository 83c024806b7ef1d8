/*
 * Holds one entry of a catalogue tree kept in a flat array in depth-first order, where each node
 * records its own array position and its parent's. It reads its type, score, time, texts and
 * knowledge points from an attached PropertyCata. The static helpers find a node's children or
 * descendants by scanning forward from its position. They also gather the knowledge point names or
 * ids of a node and its subtree into one list without repeats.
 */
package com.dortevio.middleschoolsync.index;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;
import java.util.Collections;

public class CataNode {

	/**
	 * Separates several knowledge point names or ids inside one property string; String.split
	 * reads it as a regex, and ";" matches itself literally.
	 */
	private static final String split = ";";
	protected static final String tag = "CataNode";

	protected int addrNext;

	protected boolean isLeaf;
	protected int parentPos;
	protected int pos;
	
	/**
	 * Null until setPropertyCata is called; the property getters below then return 0 or null
	 * instead of failing.
	 */
	protected PropertyCata propertyCata;
	
	public int getAddrNext() {
		return addrNext;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public int getPos() {
		return pos;
	}

	public int getParentPos() {
		return parentPos;
	}

	public void setPropertyCata(PropertyCata propertyCata) {
		this.propertyCata = propertyCata;
	}

	public void setAddrNext(int addrNext) {
		this.addrNext = addrNext;
	}

	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setParentPos(int parentPos) {
		this.parentPos = parentPos;
	}
	
	/**
	 * Node type (0xB0 lesson, 0x90 paper ...); 0 without a property.
	 */
	public int getType() {
		return propertyCata != null ? propertyCata.getType() : 0;
	}

	public int getScore() {
		return propertyCata != null ? propertyCata.getScore() : 0;
	}

	public int getTime() {
		return propertyCata != null ? propertyCata.getTime() : 0;
	}

	public String getQuestionExplain() {
		return propertyCata != null ? propertyCata.getQuestionExplain() : null;
	}

	public String getOriginalContent() {
		return propertyCata != null ? propertyCata.getOriginalContent() : null;
	}

	public String getContent(){
		return propertyCata != null ? propertyCata.getContent() : null;
	}
	
	public String getKnowledgePointName(){
		return propertyCata != null ? propertyCata.getKnowledgePointName() : null;
	}
	
	public String getKnowledgePointNameID(){
		return propertyCata != null ? propertyCata.getKnowledgePointNameID() : null;
	}
	
	public ArrayList<String> getKnowledgePointNames(){
		return split(getKnowledgePointName());
	}
	
	public ArrayList<String> getKnowledgePointNameIDs(){
		return split(getKnowledgePointNameID());
	}
	
	/**
	 * Returns null for null input, and a one-item list for a string without ";". String.split
	 * drops trailing empty pieces, so "a;b;" gives [a, b].
	 */
	public static ArrayList<String> split(String src){
		ArrayList<String> list = null;
		if (src != null) {
			list = new ArrayList<String>();
			if(src.contains(split)){
				String[] values = src.split(split);
				Collections.addAll(list, values);
			}else{
				list.add(src);
			}
		}
		return list;
	}

	/**
	 * The scan relies on the depth-first order: the subtree of pos follows it directly, and the
	 * first node whose parent lies before pos has left that subtree. Example, with the parents of
	 * positions 1..4 being 0, 1, 0, -1: the children of 0 are 1 and 3, while 2 is skipped as a
	 * grandchild and 4 ends the scan. Null entries are passed over.
	 */
	public static ArrayList<CataNode> getChildrenList(CataNode[] nodes,
			int pos) {
		ArrayList<CataNode> list = null;
		if (nodes != null) {
			list = new ArrayList<CataNode>();
			int len = nodes.length;
			int tmpPos = pos + 1;
			for (int i = tmpPos; i < len;i++) {
				CataNode node = nodes[i];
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

	public static ArrayList<CataNode> getChildrenList(CataNode[] nodes,
			CataNode node) {
		return node != null ? getChildrenList(nodes, node.getPos()) : null;
	}

	public static ArrayList<CataNode> getDescendantList(CataNode[] nodes,
			CataNode node) {
		return node != null ? getDescendantList(nodes, node.getPos()) : null;
	}

	/**
	 * Uses the same scan as getChildrenList but keeps every node up to the break, grandchildren
	 * included. With the example above, the only descendant of 1 is 2, because the parent of 3 is
	 * 0 and ends the scan.
	 */
	public static ArrayList<CataNode> getDescendantList(CataNode[] nodes,
			int pos) {
		ArrayList<CataNode> list = null;
		if (nodes != null) {
			list = new ArrayList<CataNode>();
			int len = nodes.length;
			int tmpPos = pos + 1;
			for (int i = tmpPos; i < len;i++) {
				CataNode node = nodes[i];
				if (node != null) {
					if (node.getParentPos() < pos) {
						break;
					} else {
						list.add(node);
					}
				}
			}
		}

		return list;
	}

	public static ArrayList<String> getKnowledgePointName(CataNode[] nodes, CataNode node) {
		return getKnowledgePoint(nodes, node, 1);
	}
	
	public static ArrayList<String> getKnowledgePointNameID(CataNode[] nodes, CataNode node) {
		return getKnowledgePoint(nodes, node, 0);
	}

	/**
	 * The node itself is put first so its own points lead the list. A null node gives an empty
	 * list, because the null entry is skipped in the loop below.
	 */
	private static ArrayList<String> getKnowledgePoint(CataNode[] nodes,
			CataNode node, int type) {
		ArrayList<CataNode> list = getDescendantList(nodes, node);
		if (list == null) {
			list = new ArrayList<CataNode>();
		}
		list.add(0, node);
		return getKnowledgePoint(list,type);
	}
	
	/**
	 * type 0 collects ids, type 1 names, and any other value adds nothing. Each piece is kept
	 * once, in first-seen order; list.contains makes this quadratic in the number of points.
	 */
	private static ArrayList<String> getKnowledgePoint(ArrayList<CataNode> listNodes, int type) {
		ArrayList<String> list = null;
		if (listNodes != null) {
			list = new ArrayList<String>();

			String tmpNameID;
			for (CataNode cataNode : listNodes) {
				if (cataNode != null) {
					tmpNameID = null;
					switch (type) {
					case 0:
						tmpNameID = cataNode.getKnowledgePointNameID();
						break;
					case 1:
						tmpNameID = cataNode.getKnowledgePointName();
						break;
					}
					if (tmpNameID != null) {
						
						if(tmpNameID.contains(split)){
							String[] values = tmpNameID.split(split);
							for(String tmp : values){
								if(tmp != null){
									if(!list.contains(tmp)){
										list.add(tmp);
									}
								}
							}
						}else{
							if(!list.contains(tmpNameID)){
								list.add(tmpNameID);
							}
						}
					}
				}
			}
		}
		return list;
	}

	public PropertyCata getPropertyCata() {
		return propertyCata;
	}
	
	
	@Override
	public String toString() {
		return "CataNode [propertyCata=" + propertyCata + ", addrNext="
				+ addrNext + ", isLeaf=" + isLeaf + ", pos=" + pos
				+ ", parentPos=" + parentPos + "]";
	}

	/**
	 * Passes tag, so every message carries "CataNode"; log(msg) uses level 1.
	 */
	protected static void log(int level, String msg){
		PrintLog.printLog(tag, msg, level);
	}
	
	protected static void log(String msg){
		log(1, msg);
	}
	
}
