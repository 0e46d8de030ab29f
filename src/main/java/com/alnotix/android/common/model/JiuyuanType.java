/*
 * Lists the jiuyuan service kinds with integer codes 0 to 8. It converts codes back to constants
 * and gives each kind a fixed Chinese display label.
 */
package com.alnotix.android.common.model;

public enum JiuyuanType {
    NODEFINED(0),
    SHIP(1),
    TOW(2),
    BATTERY(3),
    TIRE(4),
    GAS(5),
    LOCKOUT(6),
    QUICK_FIX(7),
    WINCH(8);

    private int value;

    private JiuyuanType(int value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(int value) {
        // Changes the code on the shared constant, which also changes its label from getName and
        // which code fromInt matches for it.
        this.value = value;
    }

    public String getName() {
        // Switches on the stored code rather than on the constant, so the label follows any code
        // set through setValue. NODEFINED, and any code outside 1 to 8, returns an empty string,
        // not null.
        switch (value) {
            case 1:
                return "小板运车";
            case 2:
                return "拖车服务";
            case 3:
                return "电瓶搭电";
            case 4:
                return "换胎服务";
            case 5:
                return "应急送油";
            case 6:
                return "开锁服务";
            case 7:
                return "快修服务";
            case 8:
                return "汽车脱困";
            default:
                return "";
        }
    }

    /**
     * Returns null for codes outside 0 to 8. For example, fromInt(3) gives BATTERY.
     */
    public static JiuyuanType fromInt(int t) {
        for (JiuyuanType type : values()) {
            if (type.getValue() == t) {
                return type;
            }
        }
        return null;
    }
}
