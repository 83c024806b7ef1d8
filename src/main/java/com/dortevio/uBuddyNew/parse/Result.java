package com.dortevio.uBuddyNew.parse;

public class Result {
    public static class MyWord {}
    public static class Detail {}
    public static class LanvatiaOfflineResult {}
}
