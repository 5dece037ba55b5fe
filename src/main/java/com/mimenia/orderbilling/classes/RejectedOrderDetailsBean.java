package com.mimenia.orderbilling.classes;

/**
 * One item line of a rejected order: the same fields as a confirmed order's line.
 */
public class RejectedOrderDetailsBean extends ConfirmOrderDetailBean {
}
