package com.dortevio.aifinger.data;

import android.graphics.Rect;

import java.util.List;

/**
 * Text areas found in a frame.
 */
public class TextRecognition {

    /**
     * One text area: its label, the detector's confidence and the box in preview pixels. Items
     * sort by confidence, highest first.
     */
    public static class Item implements Comparable<Item> {
        private final String label;
        private final float confidence;
        private final Rect rect;

        public Item(String label, float confidence, Rect rect) {
            this.label = label;
            this.confidence = confidence;
            this.rect = rect;
        }

        @Override
        public int compareTo(Item o) {
            return Float.compare(o.confidence, confidence);
        }

        @Override
        public String toString() {
            return "Item{label=" + label + ", confidence=" + confidence + ", rect=" + rect + "}";
        }
    }

    private final List<Item> items;

    public TextRecognition(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }
}
