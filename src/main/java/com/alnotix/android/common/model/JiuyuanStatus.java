/*
 * Maps the states of a jiuyuan request to the integer codes 0 to 4 and back.
 */
package com.alnotix.android.common.model;

public enum JiuyuanStatus {
    NODEFINED(0),
    NEW(1),
    ACCEPTED(2),
    CANCELED(3),
    COMPLETED(4);

    private int value;

    private JiuyuanStatus(int value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns null when no constant has the given code, for example 5.
     */
    public static JiuyuanStatus fromInt(int intVal) {
        for (JiuyuanStatus v : values()) {
            if (v.getValue() == intVal) {
                return v;
            }
        }
        return null;
    }
}
