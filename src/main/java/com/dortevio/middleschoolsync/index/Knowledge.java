package com.dortevio.middleschoolsync.index;

public class Knowledge {
}
