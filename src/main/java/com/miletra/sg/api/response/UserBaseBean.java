package com.miletra.sg.api.response;

/**
 * Supplier base info; no field of it is read yet.
 */
public class UserBaseBean {

}
