/*
 * Moves a fixed picture along the track points by linear interpolation between neighbouring
 * points. Progress is spread evenly over the segments whatever their lengths.
 */
package com.dortevio.dmplayer.engine.draw;

import com.dortevio.dmplayer.engine.EleTrack;

/**
 * Track animation: the picture moves along the track's points, evenly over the duration.
 */
public class InsTrackEx extends UninstantIns {

    @Override
    public void changePicId(int index) {
        if (data != null && mCurPicId != data.picId) {
            mCurPicId = data.picId;
            mIsPicChange = true;
        }
    }

    @Override
    public void changeMatrix() {
        if (data == null || data.tracks == null || data.tracks.length == 0) {
            return;
        }
        EleTrack[] tracks = data.tracks;
        // Scales progress to a segment position. For example, 4 points at progress 0.5 give 1.5,
        // halfway between points 1 and 2.
        float pos = progress() * (tracks.length - 1);
        int i = (int) pos;
        // Handles progress 1 and a single point, where i + 1 would be out of range.
        if (i >= tracks.length - 1) {
            mMatrix.setTranslate(tracks[tracks.length - 1].x, tracks[tracks.length - 1].y);
            return;
        }
        float t = pos - i;
        mMatrix.setTranslate(lerp(tracks[i].x, tracks[i + 1].x, t), lerp(tracks[i].y, tracks[i + 1].y, t));
    }
}
