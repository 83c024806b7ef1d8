/*
 * Wraps a single IParam. Its constructor and set are package-private, so callers obtain one from
 * an IParam's create(). hasWordList and getWordList expose the word list JSON only when the
 * wrapped value is a PhoneParam with a non-empty list.
 */
package com.dortevio.uBuddyNew;

/**
 * 评测参数包
 * 
 */
public class EParameter {
	private IParam param;
	
	EParameter(){
	}
	
	void set(IParam param){
		this.param = param;
	}
	
	/**
	 * An unchecked cast: a mismatch shows up as ClassCastException where the result is assigned,
	 * for example assigning to a PhoneParam while an EString is wrapped.
	 */
	public <T extends IParam> T get(){
		return (T) param;
	}

	public static class Builder{
		/**
		 * Returns an EString with the given name and a null value.
		 */
		public EString asString(String name){
			EString eString = new EString(name, null);
			return eString;
		}
		
		public PhoneParam asPhoneParam(){
			PhoneParam phoneParam = new PhoneParam();
			return phoneParam;
		}
		
		public EnOesyExamParam asEnOesyExamParam() {
			EnOesyExamParam examParam = new EnOesyExamParam();
			return examParam;
		}
	}
	
	public boolean hasWordList(){
		return param instanceof PhoneParam 
				&& ((PhoneParam)get()).getWordPhones() != null
				&& ((PhoneParam)get()).getWordPhones().size() > 0;		
	}
	
	/**
	 * Returns "" for a non-PhoneParam or for an empty or null list.
	 */
	public String getWordList(){
		if(hasWordList()){
			PhoneParam phoneParam = get();
			return phoneParam.getWordPhonesJson();
		}
		return "";
	}
}
