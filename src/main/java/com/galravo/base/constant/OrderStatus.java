package com.galravo.base.constant;

/**
 * 订单列表类型，值即order/list接口的listType
 */
public enum OrderStatus {
    DEFAULT(0),//全部

    WAIT2RECORD(1),//待录制

    WAIT2AUDIT(2),//待审核

    REJECTED(3),//已驳回

    COMPLETED(4),//有效单

    REVOKED(5);//已撤销

    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
