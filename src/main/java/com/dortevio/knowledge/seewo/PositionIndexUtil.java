/*
 * Preset layouts for one to seven items, one {x, y} row per item, given as fractions of the
 * drawing area's width and height and assigned in row order by
 * KnowledgeMapDrawManager.dealPositionIndex.
 */
package com.dortevio.knowledge.seewo;

public class PositionIndexUtil {
    public static final double[][] POSITION_INDEX_ONE = {{0.5d, 0.5d}};

    /**
     * Float literals widen to slightly inexact doubles, e.g. 0.3f becomes about 0.30000001; this
     * is harmless for pixel placement.
     */
    public static final double[][] POSITION_INDEX_TWO = {
            {0.3f, 0.65f},
            {0.7f, 0.25f}};

    public static final double[][] POSITION_INDEX_THREE = {
            {0.2f, 0.65f},
            {0.5f, 0.25f},
            {0.8f, 0.65f}};

    public static final double[][] POSITION_INDEX_FOUR = {
            {0.38f, 0.25f}, {0.85f, 0.25f},
            {0.15f, 0.65f}, {0.61f, 0.65f}};

    public static final double[][] POSITION_INDEX_FIVE = {
            {0.31f, 0.25f}, {0.69f, 0.25f},
            {0.12f, 0.65f}, {0.5f, 0.65f}, {0.88f, 0.65f}};

    public static final double[][] POSITION_INDEX_SIX = {
            {0.27f, 0.25f}, {0.57f, 0.25f}, {0.87f, 0.25f},
            {0.12f, 0.65f}, {0.42f, 0.65f}, {0.72f, 0.65f}};

    /**
     * Three rows at heights 0.17, 0.5 and 0.83 holding 2, 3 and 2 items.
     */
    public static final double[][] POSITION_INDEX_SEVEN = {
            {0.31f, 0.17f}, {0.69f, 0.17f},
            {0.12f, 0.5f}, {0.5f, 0.5f}, {0.88f, 0.5f},
            {0.31f, 0.83f}, {0.69f, 0.83f}
    };
}
