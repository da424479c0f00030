package com.vungle.androidplugin;

/** A placement that can be loaded, shown and closed. */
public interface IVungleAd {
    void load();

    void show();

    void show(String options);

    void close();
}
