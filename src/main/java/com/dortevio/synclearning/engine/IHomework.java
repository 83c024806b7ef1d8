/*
 * Parcelable homework holder with no state: writeToParcel writes nothing and the parcel
 * constructor reads nothing, so every instance crosses processes empty, and getUnits and
 * getLessons always return null.
 */
package com.dortevio.synclearning.engine;

import android.os.Parcel;
import android.os.Parcelable;

public final class IHomework implements Parcelable {
	
    public static final Parcelable.Creator<IHomework> CREATOR = new Parcelable.Creator<IHomework>() {

        @Override
        public IHomework createFromParcel(Parcel source) {
            return new IHomework(source);
        }

        @Override
        public IHomework[] newArray(int size) {
            return new IHomework[size];
        }
    };

    public IHomework() {
		
	}
    
    private IHomework(Parcel source) {
		
	}
    
    /**
     * Callers must handle a null result.
     */
    public String[] getUnits(){
		return null;
    	
    }
    
    public String[] getLessons(int unit) {
    	return null;
    	
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
