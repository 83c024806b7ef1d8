/*
 * Mutable pair of an IGame and its InfoGame. Each getter returns whatever was last set, and null
 * until a setter is called.
 */
package com.dortevio.gameplatform;

import com.dortevio.gameplatform.engine.travelparadise.InfoGame;

public class GameData {
	private IGame game;
	private InfoGame infoGame;
	
	public IGame getGame(){
		return game;
	}
	
	public InfoGame getInfoGame(){
		return infoGame;
	}
	
	public void setGame(IGame game){
		this.game = game;
	}
	
	public void setInfoGame(InfoGame ig){
		this.infoGame = ig;
	}
}
