/*
 * Declares an empty class with no fields or methods.
 */
package com.zenravik.car.smart.response;

public class ServerResponse{

}
