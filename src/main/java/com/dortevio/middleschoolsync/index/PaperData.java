package com.dortevio.middleschoolsync.index;

public class PaperData {
}
