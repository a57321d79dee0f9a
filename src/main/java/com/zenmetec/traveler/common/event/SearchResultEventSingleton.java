/*
 * Keeps one shared set of three flags telling whether the motorhome, scenic and news search
 * results are empty, as a LiveEvent type. getInstance lazily creates the single instance through a
 * holder class, so every caller reads and writes the same flags.
 */
package com.zenmetec.traveler.common.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class SearchResultEventSingleton implements LiveEvent {
    private boolean motorhomeIsEmpty = false;
    private boolean scenicIsEmpty = false;
    private boolean newsIsEmpty = false;

    public boolean isMotorhomeIsEmpty() {
        return motorhomeIsEmpty;
    }

    public void setMotorhomeIsEmpty(boolean motorhomeIsEmpty) {
        this.motorhomeIsEmpty = motorhomeIsEmpty;
    }

    public boolean isScenicIsEmpty() {
        return scenicIsEmpty;
    }

    public void setScenicIsEmpty(boolean scenicIsEmpty) {
        this.scenicIsEmpty = scenicIsEmpty;
    }

    public boolean isNewsIsEmpty() {
        return newsIsEmpty;
    }

    public void setNewsIsEmpty(boolean newsIsEmpty) {
        this.newsIsEmpty = newsIsEmpty;
    }

    private static class SearchResultEventSingletonHolder {
        private static SearchResultEventSingleton instance = new SearchResultEventSingleton();
    }

    public static SearchResultEventSingleton getInstance() {
        return SearchResultEventSingletonHolder.instance;
    }

    private SearchResultEventSingleton() {
        // While the holder is first initialized, this nested getInstance() still sees null, so
        // that first construction passes; any later construction, for example by reflection, finds
        // the instance set and throws.
        if (getInstance() != null) {
            throw new RuntimeException("单例不允许使用反射");
        }
    }
}
