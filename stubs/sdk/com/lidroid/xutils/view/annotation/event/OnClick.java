// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project: no registry serves xUtils 2.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method that ViewUtils.inject sets as the click handler of the views with these ids. The
 * method takes the clicked View.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
