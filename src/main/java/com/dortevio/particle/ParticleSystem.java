package com.dortevio.particle;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 粒子系统: holds the live particles and draws them from far (large z) to near, with the owner's
 * content drawn in between at a given depth. Dead particles are dropped while drawing. Wind is
 * applied by giving the particles of some classes a random acceleration within a range; ranges
 * are in pixels per second per millisecond, as the factories take them.
 */
public class ParticleSystem {

    /**
     * Draws the owner's content (its child views) at its depth among the particles.
     */
    public interface OnCallDrawBack {
        void onDraw(Canvas canvas);
    }

    private final List<Item> mItems = new ArrayList<>();
    private final Random mRandom = new Random();
    private boolean mStarted = false;

    private static final Comparator<Item> FAR_FIRST = new Comparator<Item>() {
        @Override
        public int compare(Item a, Item b) {
            return Float.compare(b.getZ(), a.getZ());
        }
    };

    /**
     * Adds a particle; it starts at once when the system runs.
     */
    public void add(Item item) {
        synchronized (mItems) {
            mItems.add(item);
        }
        if (item instanceof Particle) {
            ((Particle) item).setParticleSystem(this);
        }
        if (mStarted) {
            item.start();
        }
    }

    public void start() {
        mStarted = true;
        synchronized (mItems) {
            for (Item item : mItems) {
                item.start();
            }
        }
    }

    public void stop() {
        mStarted = false;
        synchronized (mItems) {
            for (Item item : mItems) {
                item.stop();
            }
        }
    }

    public void clear() {
        synchronized (mItems) {
            mItems.clear();
        }
    }

    /**
     * Drops the particles of one class.
     */
    public void clear(int classNum) {
        synchronized (mItems) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                if (mItems.get(i).getClassNum() == classNum) {
                    mItems.remove(i);
                }
            }
        }
    }

    /**
     * Draws the particles deeper than backZ, then the owner's content, then the nearer ones.
     */
    public void onDraw(Canvas canvas, OnCallDrawBack callBack, int backZ) {
        List<Item> items;
        synchronized (mItems) {
            for (int i = mItems.size() - 1; i >= 0; i--) {
                if (mItems.get(i).isDead()) {
                    mItems.remove(i);
                }
            }
            items = new ArrayList<>(mItems);
        }
        Collections.sort(items, FAR_FIRST);
        boolean contentDrawn = false;
        for (Item item : items) {
            if (!contentDrawn && item.getZ() <= backZ) {
                if (callBack != null) {
                    callBack.onDraw(canvas);
                }
                contentDrawn = true;
            }
            item.onDraw(canvas);
        }
        if (!contentDrawn && callBack != null) {
            callBack.onDraw(canvas);
        }
    }

    private float randomIn(float min, float max) {
        return (min + mRandom.nextFloat() * (max - min)) / 1000f;
    }

    private static boolean inClasses(int classNum, int[] classes) {
        for (int c : classes) {
            if (c == classNum) {
                return true;
            }
        }
        return false;
    }

    private interface Setter {
        void set(Particle p, float value);
    }

    private void setAcceleration(float min, float max, int[] classes, Setter setter) {
        synchronized (mItems) {
            for (Item item : mItems) {
                if (item instanceof Particle && inClasses(item.getClassNum(), classes)) {
                    setter.set((Particle) item, randomIn(min, max));
                }
            }
        }
    }

    private static final Setter ACC_H = new Setter() {
        @Override
        public void set(Particle p, float value) {
            p.setHAcceleration(value);
        }
    };

    private static final Setter ACC_V = new Setter() {
        @Override
        public void set(Particle p, float value) {
            p.setVAcceleration(value);
        }
    };

    private static final Setter ACC_Z = new Setter() {
        @Override
        public void set(Particle p, float value) {
            p.setZAcceleration(value);
        }
    };

    public void setAccelerationH(float min, float max, int classNum) {
        setAcceleration(min, max, new int[]{classNum}, ACC_H);
    }

    public void setAccelerationH(float min, float max, int[] classes) {
        setAcceleration(min, max, classes, ACC_H);
    }

    public void setAccelerationV(float min, float max, int classNum) {
        setAcceleration(min, max, new int[]{classNum}, ACC_V);
    }

    public void setAccelerationV(float min, float max, int[] classes) {
        setAcceleration(min, max, classes, ACC_V);
    }

    public void setAccelerationZ(float min, float max, int[] classes) {
        setAcceleration(min, max, classes, ACC_Z);
    }
}
