package com.vungle.androidplugin;

/** A placement kept on screen, with a size code, a position code and an x/y offset. */
public interface IVungleFeed {
    void adjustOffset();

    int getSize();

    void pause();

    void resume();

    void setOffset(int x, int y);

    void setPosition(int position);
}
