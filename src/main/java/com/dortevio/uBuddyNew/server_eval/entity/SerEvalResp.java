package com.dortevio.uBuddyNew.server_eval.entity;

public class SerEvalResp {

}
