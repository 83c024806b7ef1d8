/*
 * Builds a courseware search URL by adding a CoursewareSearcherArgument's query suffix to a fixed
 * base link that already carries one query parameter.
 */
package com.dortevio.exam.video.search;

public class CoursewareLink implements ILink {
	protected final static String sLink = "http://courseware.example/search/api/courseware2?get=basic";
	protected CoursewareSearcherArgument arg;

	public static String getLink(final CoursewareSearcherArgument arg) {
		ILink link = new CoursewareLink(arg);
		return link.getLink();
	}

	public CoursewareLink(final CoursewareSearcherArgument arg) {
		this.arg = arg;
	}
	@Override
	public String getLink() {
		// A null argument gives a null link instead of the bare base link.
		if (arg != null) {
			return sLink + arg.getArgument();
		}
		return null;
	}

}
