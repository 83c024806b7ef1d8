package com.dortevio.middleschoolsync.index;

public class MiddleSchoolSyncTutorship {
}
