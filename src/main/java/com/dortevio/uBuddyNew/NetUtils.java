package com.dortevio.uBuddyNew;

public class NetUtils {

}
