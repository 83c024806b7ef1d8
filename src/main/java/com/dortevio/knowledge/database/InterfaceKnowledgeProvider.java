/*
 * Holds the constants shared by the knowledge content provider: the database file name and
 * version, the authority, URI matcher codes, MIME types and content URIs. Each kind of data has a
 * collection form and a single-row form, and matching codes, types and URIs are built from the
 * same path segment.
 */
package com.dortevio.knowledge.database;

import android.net.Uri;

public interface InterfaceKnowledgeProvider {
	// The underlying database
	public static final String DATABASE_NAME = "knowledgeDb.db";
	public static final int DATABASE_VERSION = 4;


	// 代表整个contentProvider
	public static final String KNOWLEDGE_AUTHORITY = "com.dortevio.knowledge.KnowledgeProvider";

	/**
	 * Codes come in pairs: the odd code matches the whole collection and the next even code
	 * matches a single item, e.g. 9 for the knowledge package collection and 10 for one package.
	 * Every value here must stay distinct for a URI matcher to tell the paths apart.
	 */
	public static final int URI_MATCHER_PRIMARY_ENG_KNOWLEDGE = 1;
	public static final int URI_MATCHER_PRIMARY_ENG_KNOWLEDGE_ITEM = 2;
	public static final int URI_MATCHER_MIDDLE_ENG_KNOWLEDGE = 3;
	public static final int URI_MATCHER_MIDDLE_ENG_KNOWLEDGE_ITEM = 4;
	public static final int URI_MATCHER_PRIMARY_MATH_KNOWLEDGE = 5;
	public static final int URI_MATCHER_PRIMARY_MATH_KNOWLEDGE_ITEM = 6;
	public static final int URI_MATCHER_MIDDLE_MATH_KNOWLEDGE = 7;
	public static final int URI_MATCHER_MIDDLE_MATH_KNOWLEDGE_ITEM = 8;
	public static final int URI_MATCHER_KNOWLEDGE_PACKAGE = 9;
	public static final int URI_MATCHER_KNOWLEDGE_PACKAGE_ITEM = 10;
	public static final int URI_MATCHER_MIDDLE_PHYSICS_KNOWLEDGE = 11;
	public static final int URI_MATCHER_MIDDLE_PHYSICS_KNOWLEDGE_ITEM = 12;
	public static final int URI_MATCHER_MIDDLE_CHEMISTRY_KNOWLEDGE = 13;
	public static final int URI_MATCHER_MIDDLE_CHEMISTRY_KNOWLEDGE_ITEM = 14;


	/**
	 * Each content URI below is this authority URI with one path segment appended.
	 */
	public static final Uri AUTHORITY_URI = Uri.parse("content://"
			+ KNOWLEDGE_AUTHORITY);

	/**
	 * The vnd.android.cursor.dir prefix is Android's MIME convention for a result with many rows,
	 * and vnd.android.cursor.item marks a single row. The part after the slash repeats the path
	 * segment of the matching content URI.
	 */
	public static final String PRIMARY_ENG_CONTENT_TYPE = "vnd.android.cursor.dir/primary_english_konwledge_convert";
	public static final String PRIMARY_ENG_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/primary_english_konwledge_convert";
	public static final String MIDDLE_ENG_CONTENT_TYPE = "vnd.android.cursor.dir/middle_english_konwledge_convert";
	public static final String MIDDLE_ENG_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/middle_english_konwledge_convert";
	public static final String PRIMARY_MATH_CONTENT_TYPE = "vnd.android.cursor.dir/primary_math_konwledge_convert";
	public static final String PRIMARY_MATH_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/primary_math_konwledge_convert";
	public static final String MIDDLE_MATH_CONTENT_TYPE = "vnd.android.cursor.dir/middle_math_konwledge_convert";
	public static final String MIDDLE_MATH_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/middle_math_konwledge_convert";
	public static final String MIDDLE_PHYSICS_CONTENT_TYPE = "vnd.android.cursor.dir/middle_physics_konwledge_convert";
	public static final String MIDDLE_PHYSICS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/middle_physics_konwledge_convert";
	public static final String MIDDLE_CHEMISTRY_CONTENT_TYPE = "vnd.android.cursor.dir/middle_chemistry_konwledge_convert";
	public static final String MIDDLE_CHEMISTRY_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/middle_chemistry_konwledge_convert";
	public static final String KNOWLEDGE_PACKAGE_CONTENT_TYPE = "vnd.android.cursor.dir/knowledge_package";
	public static final String KNOWLEDGE_PACKAGE_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/knowledge_package";


	public static final Uri PRIMARY_ENG_CONTENT_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "primary_english_konwledge_convert");
	public static final Uri MIDDLE_ENG_CONTENT_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "middle_english_konwledge_convert");
	public static final Uri PRIMARY_MATH_CONTENT_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "primary_math_konwledge_convert");
	public static final Uri MIDDLE_MATH_CONTENT_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "middle_math_konwledge_convert");
	public final static Uri MIDDLE_PHYSICS_CONTENT_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "middle_physics_konwledge_convert");
	public final static Uri MIDDLE_CHEMISTRY_CONTENT_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "middle_chemistry_konwledge_convert");
	public final static Uri KNOWLEDGE_PACKAGE_CONTENT_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "knowledge_package");
}
