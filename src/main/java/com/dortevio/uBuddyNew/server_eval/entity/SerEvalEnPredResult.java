package com.dortevio.uBuddyNew.server_eval.entity;

public class SerEvalEnPredResult {
    public static class Detail {}
}
