package com.dortevio.ttl.engine;

/**
 * An exercise (练习) item of the book, as the engine returns it (native_getExerciseByAddr). Nothing
 * reads its content yet.
 */
public class Exercise {
}
