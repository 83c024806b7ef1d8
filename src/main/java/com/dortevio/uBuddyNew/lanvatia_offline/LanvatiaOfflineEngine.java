package com.dortevio.uBuddyNew.lanvatia_offline;

public class LanvatiaOfflineEngine {

}
