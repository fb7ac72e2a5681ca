/*
 * Empty abstract class; extending it adds no fields or methods.
 */
package com.zalronia.shakequickly.common.base;

public abstract class BaseModel {

}
