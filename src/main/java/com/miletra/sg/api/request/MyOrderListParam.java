package com.miletra.sg.api.request;

/**
 * Paged order query. Only values passed through the setters reach the request, because they are
 * stored in the map.
 */
public class MyOrderListParam extends PageParam {

    /** 订单状态(1:已创建 2:已确认 3:已发货 4:退货中 5:异常处理中 6:已归还 7:申请退货 ,8:需求变更 9:订单已撤销 10:订单已关闭 20：等待完成 100：正常租期)*/
    private String orderStatus;
    
    // 起始日期
    private String startDate;
    
    // 截至日期
    private String endDate;
    
    // 订单号
    private String provOrderId;
    

    /**
     * Expects one of the status codes listed above, as a string, e.g. "3" for shipped.
     */
    public void setOrderStatus(String orderStatus) {
        put("orderStatus", orderStatus);
    }

    /**
     * Dates are passed through as given; no format is checked here.
     */
    public void setStartDate(String startDate) {
        put("startDate", startDate);
    }

    public void setEndDate(String endDate) {
        put("endDate", endDate);
    }

    public void setProvOrderId(String provOrderId) {
        put("provOrderId", provOrderId);
    }
}
