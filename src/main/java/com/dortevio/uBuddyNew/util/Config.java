package com.dortevio.uBuddyNew.util;

public class Config {

}
