package com.dortevio.uBuddyNew;

public class Utils {
    public enum RecordFileType { WAV }
}
