package com.dortevio.gameplatform.engine.travelparadise;

/**
 * Game information of a travel-paradise resource (paired with an IGame in GameData; no Java code
 * reads its fields yet).
 */
public class InfoGame {
}
