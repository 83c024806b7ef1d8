/*
 * Turns a list of knowledge point names into their ids. It loads a knowledge package through
 * KnowledgeEngine and looks each name up under the subject's handle. Both constructors do this
 * lookup once: the first is given the package path, and the second gets the path from
 * KnowledgeResource for the subject and education stage. getListKnowledgeID then returns the
 * stored result, which stays null if the path was null.
 */
package com.dortevio.midtesting;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.midtesting.data.IResource;
import com.dortevio.midtesting.data.KnowledgeResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据知识点名称-得到知识点编号
 */
public class NameKnowledgeID implements IKnowledgeID {
	private ArrayList<String> listKnowledgeNameID;
	private String subject;

	public NameKnowledgeID(String pathPackage, List<String> listKnowledgeName,
			String subject) {
		// The subject must be set before getListKnowledgeId runs, because the lookup uses it to
		// get the engine handle.
		this.subject = subject;
		if (pathPackage != null) {
			listKnowledgeNameID = getListKnowledgeId(pathPackage, listKnowledgeName);
		}
	}

	public NameKnowledgeID( List<String> listKnowledgeName,
			String subject, String eduStage) {
		this.subject = subject;
		IResource res = new KnowledgeResource(subject, eduStage);
		String pathPackage = res.getPath();
		if (pathPackage != null) {
			listKnowledgeNameID = getListKnowledgeId(pathPackage, listKnowledgeName);
		}
	}
	@Override
	public ArrayList<String> getListKnowledgeID() {
		return listKnowledgeNameID;
		
	}

	/**
	 * 通过知识点名称-得到知识点编号
	 */
	protected ArrayList<String> getListKnowledgeId(String pathPackage,
			List<String> listKnowledgeName) {
		// The result is null when the package fails to load or the subject has no handle, and an
		// empty list when no name resolves. Null names, missing attributes and null ids are
		// skipped, so the list can be shorter than the input and its positions need not line up
		// with the names.
		ArrayList<String> listKnowledgeNameID = null;
		log(" path = " + pathPackage);
		if (pathPackage != null) {
			int value = KnowledgeEngine.initPackage(pathPackage);
			log(" value = " + value);
			// Negative values from initPackage and getHandleIndex are treated as failure.
			if (value >= 0) {
				int handle = KnowledgeEngine.getHandleIndex(subject);
				log(" handle = " + handle);
				if (handle >= 0) {
					listKnowledgeNameID = new ArrayList<String>();
					if (listKnowledgeName != null) {
						for (String name : listKnowledgeName) {
							if (name != null) {
								KnowledgeEngine.Knowledge_attr attr = KnowledgeEngine
										.getKnowledgeAttr(handle, name, 0);
								if (attr != null) {
									String id = attr.pKnowledgeId;
									log(" id = " + id);
									if (id != null) {
										listKnowledgeNameID.add(id);
									}
								}
							}
						}
					}
					// The handle is released after the loop, so every call opens and closes its
					// own handle.
					KnowledgeEngine.destoryEngine(handle);
				}
			}
		}
		return listKnowledgeNameID;
	}

	/**
	 * 打印日志
	 */
	protected void log(int priority, String msg) {
		PrintLog.printLog("NameKnowledgeID", msg, priority);
	}
	
	protected void log(String msg) {
		log(1, msg);
	}

}
