package com.lordara.video.search.view.focus;

/**
 * Marks a view that the focus frame follows when it gains focus; focus on any other view hides
 * the frame.
 */
public interface FocusTarget {
}
