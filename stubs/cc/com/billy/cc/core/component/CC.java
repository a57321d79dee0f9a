// Stands in for CC (component caller): call() runs synchronously in the component of that name and
// answers the result it sent. In place of CC's build plugin, components are found with
// java.util.ServiceLoader: the app lists them in META-INF/services/com.billy.cc.core.component.IComponent.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    private static Map<String, IComponent> components;
    private static final Map<String, CCResult> results = new ConcurrentHashMap<>();
    private static final AtomicInteger lastId = new AtomicInteger();

    private final String componentName;
    private final String actionName;
    private final String callId = String.valueOf(lastId.incrementAndGet());
    final Map<String, Object> params;

    private CC(Builder b) {
        componentName = b.componentName;
        actionName = b.actionName;
        params = b.params;
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    private static synchronized IComponent component(String name) {
        if (components == null) {
            components = new HashMap<>();
            for (IComponent c : ServiceLoader.load(IComponent.class, CC.class.getClassLoader())) {
                components.put(c.getName(), c);
            }
        }
        return components.get(name);
    }

    /** A component that sends nothing, or a name that no component has, gives a result without data. */
    public CCResult call() {
        IComponent c = component(componentName);
        if (c != null) c.onCall(this);
        CCResult result = results.remove(callId);
        return result != null ? result : new CCResult(null);
    }

    public static void sendCCResult(String callId, CCResult result) {
        results.put(callId, result);
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private final Map<String, Object> params = new LinkedHashMap<>();

        Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
