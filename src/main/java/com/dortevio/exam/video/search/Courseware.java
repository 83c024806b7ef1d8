package com.dortevio.exam.video.search;

/**
 * See com.dortevio.search.Courseware.
 */
public class Courseware extends com.dortevio.search.Courseware {
}
