// Stands in for CC's CCResult: what a component sends back; callers read only its data item.
package com.billy.cc.core.component;

public class CCResult {
    private final Object data;

    CCResult(Object data) {
        this.data = data;
    }

    public static CCResult success() {
        return new CCResult(null);
    }

    public static CCResult successWithNoKey(Object data) {
        return new CCResult(data);
    }

    public static CCResult errorUnsupportedActionName() {
        return new CCResult(null);
    }

    public Object getDataItemWithNoKey() {
        return data;
    }
}
