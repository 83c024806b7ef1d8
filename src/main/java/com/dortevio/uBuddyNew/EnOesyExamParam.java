/*
 * Collects texts as Essay entries in lm, and toJson serializes the whole object with Gson, so the
 * output holds an "lm" array. create wraps this same instance, so texts added later still appear
 * in the parameter.
 */
package com.dortevio.uBuddyNew;

import com.google.gson.Gson;
import com.dortevio.uBuddyNew.server_eval.http.Essay;

import java.util.ArrayList;
import java.util.List;

public class EnOesyExamParam implements IParam<EnOesyExamParam>{
	private List<Essay> lm = new ArrayList<Essay>();
	
	public EnOesyExamParam() {
	}
	
	
	@Override
	public String name() {
		// No name is defined for this parameter; callers get null.
		return null;
	}

	@Override
	public EnOesyExamParam get() {
		return this;
	}
	
	
	
	@Override
	public IParam<EnOesyExamParam> set(EnOesyExamParam object) {
		//由于前面的为private属性的，只能(外部)通过set()来赋值了
		this.lm = object.lm;
		return this;
	}



	@Override
	public EParameter create() {
		EParameter param = new EParameter();
		param.set(this);
		return param;
	}

	//文本评测
	public EnOesyExamParam addLm(String text) {
		Essay es = new Essay();
		es.setText(text);
		lm.add(es);
		return this;
	}
	
	/**
	 * A null list throws NullPointerException from the loop; each string becomes its own Essay, in
	 * order.
	 */
	public EnOesyExamParam addLms(List<String> lms) {
		for (String text : lms) {
			Essay es = new Essay();
			es.setText(text);
			lm.add(es);
		}
		
		return this;
	}

	public String toJson(){
		Gson gson = new Gson();
		String text = gson.toJson(this);
		return text;
	}
}
