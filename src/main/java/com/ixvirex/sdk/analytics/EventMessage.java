package com.ixvirex.sdk.analytics;

/**
 * The header stored with an analytics packet: its parts joined by "|", e.g. "1|0|3|m05" (the news
 * SDK writes "1|1|-1|DROINEWS" the same way).
 */
class EventMessage {
    private final int first;
    private final int second;
    private final int third;
    private final String catalog;

    EventMessage(int first, int second, int third, String catalog) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.catalog = catalog;
    }

    @Override
    public String toString() {
        // The parts are joined as-is. The header splits back into exactly four parts only while
        // catalog contains no "|".
        return first + "|" + second + "|" + third + "|" + catalog;
    }
}
