package com.dortevio.noah_popo;

/**
 * The position of a knowledge bubble on the map.
 */
public class Coordinate {

	public float x;
	public float y;

	public Coordinate(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
