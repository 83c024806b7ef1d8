package com.dortevio.uBuddyNew.parse;

/**
* Model Syll: one syllable of a Word. Nothing reads its parts yet.
*/
public class Syll {
}
