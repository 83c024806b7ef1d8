package com.dortevio.particle;

public class ParticleSystem {
}
