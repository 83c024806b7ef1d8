package com.dortevio.uBuddyNew.server_eval.http;

public class Essay {

}
