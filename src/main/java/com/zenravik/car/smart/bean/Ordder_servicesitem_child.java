package com.zenravik.car.smart.bean;

/**
 * 订单里的一个服务项目 (Order_Details/Order_List.resource, Gson); the same service item record
 * as Night_Order_server, of which the order screens read res_name.
 */
public class Ordder_servicesitem_child extends Night_Order_server {
}
