/*
 * Holds one lazily created, process-wide map from order state codes to their display text, filled
 * from OrderStateEnum. Callers obtain the instance with getInstance and read the texts through
 * getStateMap.
 */
package com.zenmetec.traveler.motorhome.singleton;

import com.zenmetec.traveler.motorhome.myenum.OrderStateEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单状态枚举单例
 */
public class OrderStateMapSingleton {
    /**
     * Keyed by each state's code; looking up a code with no entry yields null.
     */
    private Map<Integer, String> map;

    //静态内部类，保证线程安全
    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, that is on the first getInstance
         * call; JVM class initialization guarantees a single instance even with concurrent
         * callers.
         */
        private static final OrderStateMapSingleton INSTANCE = new OrderStateMapSingleton();
    }

    /**
     * Registers eleven states; if two constants shared a code, the later put would overwrite the
     * earlier text.
     */
    private OrderStateMapSingleton() {
        map = new HashMap<>();
        map.put(OrderStateEnum.STATE_ING.getState(), OrderStateEnum.STATE_ING.getStateText());
        map.put(OrderStateEnum.STATE_CANCEL.getState(), OrderStateEnum.STATE_CANCEL.getStateText());
        map.put(OrderStateEnum.STATE_EXPIRE.getState(), OrderStateEnum.STATE_EXPIRE.getStateText());
        map.put(OrderStateEnum.STATE_SUCCESS.getState(), OrderStateEnum.STATE_SUCCESS.getStateText());
        map.put(OrderStateEnum.STATE_UNDERWAY.getState(), OrderStateEnum.STATE_UNDERWAY.getStateText());
        map.put(OrderStateEnum.STATE_FINISH.getState(), OrderStateEnum.STATE_FINISH.getStateText());
        map.put(OrderStateEnum.REFUND_APPLY.getState(), OrderStateEnum.REFUND_APPLY.getStateText());
        map.put(OrderStateEnum.REFUND_REJECT.getState(), OrderStateEnum.REFUND_REJECT.getStateText());
        map.put(OrderStateEnum.REFUND_ING.getState(), OrderStateEnum.REFUND_ING.getStateText());
        map.put(OrderStateEnum.REFUND_SUCCESS.getState(), OrderStateEnum.REFUND_SUCCESS.getStateText());
        map.put(OrderStateEnum.REFUND_FAIL.getState(), OrderStateEnum.REFUND_FAIL.getStateText());
    }

    public static OrderStateMapSingleton getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Map<Integer, String> getStateMap() {
        // Returns the internal map itself, so any change one caller makes is seen by every other
        // caller.
        return map;
    }
}
