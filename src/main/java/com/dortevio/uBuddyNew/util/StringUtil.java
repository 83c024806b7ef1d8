package com.dortevio.uBuddyNew.util;

public class StringUtil {

}
