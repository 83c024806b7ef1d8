/*
 * Holds a data file header as four byte arrays set through setters. The id text is read as a
 * dash-separated list whose positions 0 to 4 give edition, learning period, subject, grade and
 * term.
 */
package com.dortevio.gameplatform.engine.sync;

/**
 * 文件头
 *
 */
public class Head {
    private byte[] dataFlag;//用来区分不同类型的数据文件，和解析程序一起工作
    private byte[] versionCode; 
    private byte[] id; 
    private byte[] reserve;//保留字段
    
	public String getDataFlag() {
		return Util.getText(dataFlag);
	}
    
	public String getVersionCode() {
		return Util.getText(versionCode);
	}
    
	public String getId() {
		return Util.getText(id);
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getReserve() {
        return reserve;
    }
	
	public String getEdition(){
		return getIdInfo(0);
	}
	
	public String getLearnPeriod(){
		return getIdInfo(1);
	}
	
	public String getSubject(){
		return getIdInfo(2);
	}
	
	public String getGrade(){
		return getIdInfo(3);
	}
	
	public String getTerm(){
		return getIdInfo(4);
	}
	
	/**
	 * Re-decodes and re-splits the id on every call. For example, an id of "A-B-C" yields edition
	 * "A" and subject "C", but null for grade and term; a negative index or a null id also returns
	 * null.
	 */
	private String getIdInfo(int index){
		if(index >= 0){
			String strId = getId();
			if(strId != null){
				String[] values = strId.split("-");
				if(values != null && values.length > index){
					return values[index];
				}
			}
		}
		return null;
	}
    
    public void setDataFlag(byte[] dataFlag) {
        this.dataFlag = dataFlag;
    }

    public void setVersionCode(byte[] versionCode) {
        this.versionCode = versionCode;
    }
    
    public void setId(byte[] id) {
        this.id = id;
    }

    public void setReserve(byte[] reserve) {
        this.reserve = reserve;
    }
}
