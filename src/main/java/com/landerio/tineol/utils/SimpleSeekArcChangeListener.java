/*
 * Lets a caller override one SeekArc callback, such as onProgressChanged, and ignore the other
 * two.
 */
package com.landerio.tineol.utils;

import com.triggertrap.seekarc.SeekArc;

/**
 * SeekArc's listener whose methods do nothing until overridden.
 */
public class SimpleSeekArcChangeListener implements SeekArc.OnSeekArcChangeListener {

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
    }
}
