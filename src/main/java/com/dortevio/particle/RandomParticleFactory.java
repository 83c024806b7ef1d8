package com.dortevio.particle;

public class RandomParticleFactory {
 public RandomParticleFactory(android.content.Context c, ParticleSystem p){}
}
