/*
 * Builds a list of words with their pronunciations, keeping one WordPhone entry per word as found
 * by findWord. addOneWordPron adds a pronunciation to that entry, and setSeveralWordProns replaces
 * the entry's pronunciations; both create the entry when it is missing. getWordPhonesJson
 * serializes only this list, and EParameter reads it through hasWordList and getWordList after
 * create has wrapped this same instance.
 */
package com.dortevio.uBuddyNew;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevio.uBuddyNew.server_eval.http.WordPhone;
import com.dortevio.uBuddyNew.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneParam implements IParam<PhoneParam>{
	@Expose(serialize = false, deserialize = false)
	private String refText;
	/**
	 * Written under the key "wordlist" when a whole PhoneParam is serialized by Gson.
	 */
	@SerializedName("wordlist")
	private List<WordPhone> wordPhones;
	public PhoneParam() {
		this.wordPhones = new ArrayList<WordPhone>();
	}
	
	
	@Override
	public String name() {
		return null;
	}

	@Override
	public PhoneParam get() {
		return this;
	}

	@Override
	public PhoneParam set(PhoneParam object) {
		//由于前面的为private属性的，只能(外部)通过set()来赋值了
		this.refText = object.refText;
		// Takes the other object's list reference, so both objects then share and change the same
		// list.
		this.wordPhones = object.wordPhones;
		return this;
	}
	
	@Override
	public EParameter create() {
		EParameter phoneParam = new EParameter();
		phoneParam.set(this);
		return phoneParam;
	}

	public String getRefText() {
		return refText;
	}

	public PhoneParam setRefText(String refText) {
		this.refText = refText;
		return this;
	}

	public List<WordPhone> getWordPhones() {
		return wordPhones;
	}

	/**
	 * Accepts null: getWordPhonesJson and hasWordList then report no list, but findWord and both
	 * add methods iterate the list and would throw.
	 */
	public PhoneParam setWordPhones(List<WordPhone> wordPhones) {
		this.wordPhones = wordPhones;
		return this;
	}
	
	public String getWordPhonesJson(){
		// An empty or null list gives "", not "[]"; one entry gives a JSON array with one object.
		if(wordPhones != null && wordPhones.size() > 0){
			Gson gson = new Gson();
			return gson.toJson(wordPhones);
		}
		return "";
	}

	/**
	 * 添加一个单词对应的音标
	 * @param word 要评测的单词
	 * @param pron 单词对应的一个音标
	 * @return 当前对象
	 */
	public PhoneParam addOneWordPron(String word, String[] pron) {
		// For example, addOneWordPron("read", a) then addOneWordPron("read", b) leaves one "read"
		// entry holding both a and b.
		WordPhone find = findWord(word);
		if(find == null){
			find = new WordPhone();
			find.setWord(word);
			find.addPron(pron);
			wordPhones.add(find);
		}else{
			find.addPron(pron);
		}
		
		return this;
	}
	
	/**
	 * 添加单词多个音标，用来针对一词多读的情况。
	 * 注意：这会重置之前设定的，不是累加的。
	 * @param word 单词
	 * @param prons 多个音标
	 * @return <b> 当前的PhoneParam对象 <b/>
	 */
	public PhoneParam setSeveralWordProns(String word, List<String[]> prons){
		// Unlike addOneWordPron, this replaces the entry's earlier pronunciations instead of
		// adding to them.
		WordPhone find = findWord(word);
		if(find == null){
			find = new WordPhone();
			find.setWord(word);
			find.setProns(prons);
			wordPhones.add(find);
		}else{
			find.setProns(prons);
		}
		return this;
	}
	
	/**
	 * Returns the first entry that StringUtil.equalsNotBlank matches against word, or null when
	 * none matches; a linear scan over the list.
	 */
	public WordPhone findWord(String word){
		WordPhone result = null;
		for (WordPhone wordPhone : wordPhones) {
			if(StringUtil.equalsNotBlank(wordPhone.getWord(), word)){
				result = wordPhone;
				break;
			}
		}
		return result;
	}
}
